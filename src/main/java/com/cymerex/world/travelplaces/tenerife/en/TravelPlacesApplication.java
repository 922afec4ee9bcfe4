/*
 * Keeps process-wide static state, filled once in onCreate: the application context, the screen
 * size, and loaded fonts. The main activity reference is set later, by the activity itself.
 */
package com.cymerex.world.travelplaces.tenerife.en;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;

/**
 * Loads the fonts and keeps the screen size, the application context and the main activity, on
 * which the network layer shows its dialogs.
 */
public class TravelPlacesApplication extends Application {

    /**
     * Null until onCreate runs, so getResourceString throws a NullPointerException if it is called
     * before then.
     */
    private static Context sContext;
    private static Activity sMainActivity;
    private static int sDeviceWidth;
    private static int sDeviceHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        FontsService.initialize(getAssets());
        // Read once at start-up, in pixels for the orientation at that moment, and not updated on
        // rotation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        sDeviceWidth = metrics.widthPixels;
        sDeviceHeight = metrics.heightPixels;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getMainActivity() {
        return sMainActivity;
    }

    public static void setMainActivity(Activity activity) {
        sMainActivity = activity;
    }

    public static int getDeviceWidth() {
        return sDeviceWidth;
    }

    public static int getDeviceHeight() {
        return sDeviceHeight;
    }

    public static String getResourceString(int resId) {
        return sContext.getString(resId);
    }
}
