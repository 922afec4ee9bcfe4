package com.cymerex.world.travelplaces.tenerife.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import guideservice.GuideService;

/**
 * Starts the guide-service stand-in, points the app at it and opens the app as a user would. Each
 * test class extends it: every test starts with the app pointed at the stand-in and ends when its
 * background work has ended.
 */
public abstract class GuideTestSupport {
    private static HttpServer server;

    @Before
    public void pointAppAtGuideService() throws IOException {
        startGuideService();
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

    /** Starts the launcher and waits for the first page of places. */
    public static Activity launchWithFirstPage() throws Exception {
        Activity activity = launch();
        waitFor(() -> titles(placesList(activity)).size() == 5);
        return activity;
    }

    /** Runs the main looper, its clock and its frames until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the requests and image loads under way end and deliver, so that none reaches the next test. */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        BooleanSupplier idle = () -> pool.getCompletedTaskCount() == pool.getTaskCount();
        do {
            waitFor(idle);
            ShadowLooper.idleMainLooper();
        } while (!idle.getAsBoolean());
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

    /** The texts of the text views under this view, in order: for a map, its marker titles. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the text view under this view that shows this text, such as a map's marker. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the list's cell of the place with this title. */
    public static void clickPlace(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Place && ((Place) list.getItemAtPosition(i)).getTitle().equals(title)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(title + " is not in the list");
    }

    /** The options menu that ActionBarSherlock shows in the action bar now. */
    public static Menu menu(Activity activity) {
        ShadowLooper.idleMainLooper();
        return ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(activity, "getSherlock"), "mMenu");
    }

    /** Submits a query in the search view of the screen's menu; an empty one clears the search. */
    public static void search(Activity activity, String query) {
        ((SearchView) menu(activity).findItem(2).getActionView()).setQuery(query, !query.isEmpty());
        ShadowLooper.idleMainLooper();
    }

    /** Opens the category filter of the screen's menu, chooses the item at this index and returns the dialog. */
    public static AlertDialog chooseCategory(Activity activity, int index) throws InterruptedException {
        ShadowAlertDialog.reset();
        menu(activity).performIdentifierAction(1, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    public static void selectTab(Activity activity, int index) {
        ActionBar actionBar = ((SherlockFragmentActivity) activity).getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(index));
        ShadowLooper.idleMainLooper();
    }
}
