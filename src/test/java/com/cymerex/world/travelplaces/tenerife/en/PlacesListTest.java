package com.cymerex.world.travelplaces.tenerife.en;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlacesListTest extends GuideTestSupport {
    private Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        activity = launchWithFirstPage();
        list = placesList(activity);
    }

    @Test
    public void loadingCellLoadsNextPageUntilLastAndPullToRefreshReloadsFirstPage() throws Exception {
        list.setSelection(6); // the loading cell after page 1
        waitFor(() -> titles(list).size() == 9);
        assertEquals("Puerto de la Cruz", titles(list).get(8));
        assertEquals("no loading cell after the last page", 9, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() <= 1); // the first place, under the pull header
        pullDown(activity.findViewById(R.id.places_list));
        waitFor(() -> titles(list).size() == 5);
    }

    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void queryWithoutMatchShowsPlacesLack() throws Exception {
        search(activity, "nowhere-to-be-found");
        waitFor(() -> activity.findViewById(R.id.places_lack).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.places_list).getVisibility());

        search(activity, "");
        waitFor(() -> titles(list).size() == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.places_lack).getVisibility());
    }

    @Test
    public void queryAndCategoryNarrowTheList() throws Exception {
        search(activity, "beach");
        waitFor(() -> titles(list).equals(Arrays.asList("Playa de las Teresitas", "Playa del Duque")));
        search(activity, "");
        waitFor(() -> titles(list).size() == 5);

        AlertDialog dialog = chooseCategory(activity, 3);
        assertEquals(activity.getString(R.string.all_categories), dialog.getListView().getAdapter().getItem(0));
        waitFor(() -> titles(list).equals(Arrays.asList("San Cristobal de La Laguna", "Garachico", "Puerto de la Cruz")));
        assertEquals("Towns", activity.getTitle().toString());

        chooseCategory(activity, 0);
        waitFor(() -> titles(list).size() == 5);
        assertEquals(activity.getString(R.string.all_categories), activity.getTitle().toString());
    }

    @Test
    public void tapOnCellOpensThatPlacesDetail() throws Exception {
        clickPlace(list, "Masca Gorge");
        assertEquals("MASCA GORGE", ((TextView) activity.findViewById(R.id.place_detail_textview_title)).getText().toString());
    }

    @Test
    public void recentTabListsOpenedPlacesNewestFirstAndClearEmptiesIt() throws Exception {
        for (String title : Arrays.asList("Masca Gorge", "Teide National Park", "Masca Gorge")) {
            clickPlace(list, title);
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        selectTab(activity, 2);
        ListView recent = placesList(activity);
        assertEquals(Arrays.asList("Masca Gorge", "Teide National Park"), titles(recent));
        assertEquals(activity.getString(R.string.recent_title), activity.getTitle().toString());

        menu(activity).performIdentifierAction(1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), titles(recent));
    }
}
