package com.cymerex.world.travelplaces.tenerife.en;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import guideservice.GuideService;

/** Starts the guide-service stand-in, points the app at it and opens the app as a user would. */
public final class GuideTestSupport {
    private static HttpServer server;

    private GuideTestSupport() {
    }

    public static synchronized void startGuideService() throws IOException {
        if (server == null) {
            server = GuideService.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    public static ListView placesList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.places_list)).getRefreshableView();
    }

    /** The titles of the places that the list shows, in its order. */
    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Place) {
                titles.add(((Place) list.getItemAtPosition(i)).getTitle());
            }
        }
        return titles;
    }

    public static boolean isShown(View view) {
        return view != null && view.isShown();
    }
}
