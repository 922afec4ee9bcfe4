package com.cymerex.world.travelplaces.tenerife.en.network;

import java.util.Map;

/**
 * The http-request library's request, with a flag telling WebApiCallAsyncTask whether to show
 * the loading dialog while it runs.
 */
public class HttpRequest extends com.github.kevinsawicki.http.HttpRequest {
    private boolean shouldShowProgressDialog;

    public HttpRequest(CharSequence url, String method) {
        super(url, method);
    }

    public static HttpRequest get(CharSequence baseUrl, Map<?, ?> params, boolean encode) {
        String url = append(baseUrl, params);
        return new HttpRequest(encode ? encode(url) : url, METHOD_GET);
    }

    public boolean shouldShowProgressDialog() {
        return shouldShowProgressDialog;
    }

    public void setShouldShowProgressDialog(boolean shouldShowProgressDialog) {
        this.shouldShowProgressDialog = shouldShowProgressDialog;
    }
}
