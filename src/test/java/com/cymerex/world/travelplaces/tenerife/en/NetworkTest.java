package com.cymerex.world.travelplaces.tenerife.en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends GuideTestSupport {
    private static void pointAtClosedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    @Test
    public void failedRequestShowsNoConnectionAlert() throws Exception {
        pointAtClosedPort();
        Activity activity = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.network_error_no_connection).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void firstListLoadShowsLoadingDialogUntilAnswered() throws Exception {
        Activity activity = launch();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertEquals(activity.getString(R.string.loading), shadowOf((AlertDialog) loading).getMessage().toString());
        waitFor(() -> !titles(placesList(activity)).isEmpty());
        assertFalse(loading.isShowing());
    }

    @Test
    public void categoriesAreAskedOnceThenAnsweredFromCache() throws Exception {
        Activity activity = launchWithFirstPage();
        assertEquals(4, chooseCategory(activity, 0).getListView().getAdapter().getCount());

        pointAtClosedPort();
        assertEquals(4, chooseCategory(activity, 0).getListView().getAdapter().getCount());
    }
}
