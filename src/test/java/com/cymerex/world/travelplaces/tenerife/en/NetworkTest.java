/*
 * Checks how the app behaves when the guide service can't be reached or sends something other than
 * JSON, how it caches categories, and when it shows the loading dialog. Each failing test
 * redirects the proxy port that GuideTestSupport set. The app's HTTP traffic then goes to a
 * refused port or to a local server that answers with an error page, instead of to the guide
 * service.
 */
package com.cymerex.world.travelplaces.tenerife.en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.cymerex.world.travelplaces.tenerife.en.domain.response.CategoryListResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.network.ResponseReceiver;
import com.cymerex.world.travelplaces.tenerife.en.network.WebService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends GuideTestSupport {
    /**
     * Binds a free port and closes it at once, leaving a port with nothing listening; pointing the
     * proxy port at it makes every request fail to connect, while the proxy host stays as
     * GuideTestSupport set it.
     */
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
    public void errorPageInsteadOfJsonShowsNoConnectionAlert() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers every path with status 502
        // and an HTML body.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPage.createContext("/", exchange -> {
            byte[] body = "<html><body>Bad Gateway</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(502, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        errorPage.start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(errorPage.getAddress().getPort()));
            Activity activity = launch();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && activity.getString(R.string.network_error_no_connection).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            // Stopped in finally so a failed wait doesn't leave the server holding its port.
            errorPage.stop(0);
        }
    }

    @Test
    public void failedCategoriesRequestReachesTheCallersFailureHandler() throws Exception {
        // WebService is a singleton that keeps the category list once fetched, as the last test
        // shows; clearing that field makes this call go to the network.
        ReflectionHelpers.setField(WebService.getInstance(), "categoryList", null);
        pointAtClosedPort();
        // The callback fills this holder, and waitFor polls it until onFailure has run.
        AtomicReference<Error> failure = new AtomicReference<Error>();
        WebService.getInstance().requestCategories(new ResponseReceiver<CategoryListResponseModel>() {
            @Override
            public void onSuccess(CategoryListResponseModel responseModel) {
            }

            @Override
            public void onFailure(Error error) {
                failure.set(error);
            }
        });
        waitFor(() -> failure.get() != null);
    }

    @Test
    public void firstListLoadShowsLoadingDialogUntilAnswered() throws Exception {
        Activity activity = launch();
        // The progress dialog appears during launch, before the first response, so it is the
        // latest dialog right after launch returns.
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

        // With the port refused, the dialog still lists four categories, so the second choice is
        // answered from the cached list.
        pointAtClosedPort();
        assertEquals(4, chooseCategory(activity, 0).getListView().getAdapter().getCount());
    }
}
