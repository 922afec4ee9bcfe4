package com.cymerex.world.travelplaces.tenerife.en;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesMapWithoutPlayServicesTest.ShadowMissingPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class PlacesMapWithoutPlayServicesTest extends GuideTestSupport {
    /** A device without Google Play services. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowMissingPlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return 1; // SERVICE_MISSING
        }
    }

    @Test
    public void mapTabWithoutPlayServicesShowsErrorAndKeepsCategoryFilter() throws Exception {
        Activity activity = launchWithFirstPage();
        selectTab(activity, 1);
        finishBackgroundWork();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        chooseCategory(activity, 1);
        finishBackgroundWork();
        assertEquals("Nature", activity.getTitle().toString());
    }
}
