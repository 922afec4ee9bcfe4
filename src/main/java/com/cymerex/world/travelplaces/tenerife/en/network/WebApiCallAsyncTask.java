/*
 * Runs one prepared HTTP request off the UI thread, parses its body with Gson into the given model
 * class and reports the result to a ResponseReceiver. onPreExecute may show a progress dialog on
 * the main activity. doInBackground fills responseModel or requestException. onPostExecute, back
 * on the UI thread, calls onSuccess or onFailure and then closes the dialog.
 */
package com.cymerex.world.travelplaces.tenerife.en.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.TravelPlacesApplication;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.BaseResponseModel;

/**
 * Asynchronous task for calling Web API.
 *
 * @param <T> type of response model received from Web API.
 *
 */
public class WebApiCallAsyncTask<T extends BaseResponseModel> extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "WebApiCallAsyncTask";
    
    private HttpRequest httpRequest;
    private ResponseReceiver<T> responseReceiver;
    private ProgressDialog loadingAlertDialog;
    /**
     * Set only when the request itself fails; on a JSON parse error it stays null, so the Error
     * given to onFailure then has no cause.
     */
    private HttpRequest.HttpRequestException requestException;
    private T responseModel;
    
    /**
     * Gson needs the concrete class because the generic T is not available at runtime.
     */
    private Class<T> responseModelClass;
    
    public WebApiCallAsyncTask(HttpRequest request, ResponseReceiver<T> receiver, Class<T> responseModelClass) {
        httpRequest = request;
        responseReceiver = receiver;
        this.responseModelClass = responseModelClass;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = TravelPlacesApplication.getMainActivity();
        if (context != null) {
            // Shown only when an activity exists and the request asked for it; otherwise
            // loadingAlertDialog stays null and is skipped at dismissal.
            if (httpRequest.shouldShowProgressDialog()) {
                loadingAlertDialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            int code = httpRequest.code();
            String response = httpRequest.body();
            Log.i(TAG, "response  " + code + " = " + response);
            Gson gson = new Gson();
            responseModel = gson.fromJson(response, responseModelClass);
        } catch (HttpRequest.HttpRequestException e) {
            requestException = e;
            Log.e(TAG, e.getLocalizedMessage() + "\n" + e.getCause().getLocalizedMessage());
        } catch (JsonParseException e) {
            Log.e(TAG, "response is not JSON: " + e.getLocalizedMessage());
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A null model covers a failed request, a body that is not JSON, and a body Gson maps to
        // null, such as an empty string; all of these go to onFailure.
        if (responseModel != null) {
            responseReceiver.onSuccess(responseModel);
        } else {
            Error error = new Error("Web API call failed", requestException);
            responseReceiver.onFailure(error);
        }
        
        // Closed only after the receiver has been called.
        if (loadingAlertDialog != null) {
            loadingAlertDialog.dismiss();
        }
    }

}
