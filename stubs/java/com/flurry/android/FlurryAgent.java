/*
 * Stand-in for the Flurry analytics service, which can't be had here: the members the app calls,
 * each writing what it is given to the log instead of sending it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled = true;
    private static boolean logEvents = true;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        log("session started by " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        log("session ended by " + context.getClass().getName());
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void logEvent(String eventId) {
        if (logEvents) {
            log("event " + eventId);
        }
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
