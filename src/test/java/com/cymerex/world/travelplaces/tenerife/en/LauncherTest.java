/*
 * Launches the app in Robolectric against the local guide service and checks the first screen:
 * four tabs in tab navigation, the first page of places under the all-categories title, and on the
 * about tab the version text and, under a non-English locale, its typeface.
 */
package com.cymerex.world.travelplaces.tenerife.en;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends GuideTestSupport {
    @Test
    public void launcherShowsTabsAndFillsPlacesListFromService() throws Exception {
        Activity activity = launch();
        // The application keeps the launched activity as its main one.
        assertSame(activity, TravelPlacesApplication.getMainActivity());
        ActionBar actionBar = ((SherlockFragmentActivity) activity).getSupportActionBar();
        assertEquals(4, actionBar.getTabCount());
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());

        final ListView list = placesList(activity);
        // Places arrive from a background request, so the list is polled; five is the size of the
        // first page.
        waitFor(() -> titles(list).size() == 5);
        assertEquals("Teide National Park", titles(list).get(0));
        assertEquals(activity.getString(R.string.all_categories), activity.getTitle().toString());
    }

    @Test
    public void aboutTabShowsManifestVersion() throws Exception {
        Activity activity = launch();
        // Tab index 3 is the about screen, which sets the activity title and shows the version.
        selectTab(activity, 3);
        assertEquals(activity.getString(R.string.settings_about_app), activity.getTitle().toString());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.settings_version)).getText().toString());
    }

    @Test
    public void nonEnglishLocaleAppliesArabicFont() throws Exception {
        Locale english = Locale.getDefault();
        // The default locale is changed before launch so the app reads it while choosing fonts,
        // and restored in finally because it is JVM-wide and would reach later tests.
        Locale.setDefault(new Locale("es"));
        try {
            Activity activity = launch();
            selectTab(activity, 3);
            TextView version = activity.findViewById(R.id.settings_version);
            assertSame(FontsService.instance().getTraditionalArabicFont(), version.getTypeface());
        } finally {
            Locale.setDefault(english);
        }
    }
}
