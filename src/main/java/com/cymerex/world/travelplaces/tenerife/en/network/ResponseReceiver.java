package com.cymerex.world.travelplaces.tenerife.en.network;

import android.app.AlertDialog;
import android.content.Context;

import com.cymerex.world.travelplaces.tenerife.en.R;
import com.cymerex.world.travelplaces.tenerife.en.TravelPlacesApplication;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.BaseResponseModel;

/**
 * Callback class which is responsible for call backs from WebApiCallAsyncTask about success and failure.
 * 
 * Provides an abstract success callback and an overridable failure callback.
 * 
 * Contains generic type to abstract from type of response received from a web service. It should be parametrized
 * with class that extends {@link BaseResponseModel}.
 *
 */
public abstract class ResponseReceiver<T extends BaseResponseModel> {
    
    /**
     * Notifies receiver about success of request.
     * 
     * @param responseModel parsed response model
     */
    public abstract void onSuccess(T responseModel);
    
    
    /**
     * Notifies receiver about failure of request. Takes an error as an argument.
     * 
     * Shows an alert dialog with "No connection available" message
     * 
     * @param error cause of the failure
     */
    public void onFailure(Error error) {
        if (shouldShowErrorAlert()) {
            Context context = TravelPlacesApplication.getMainActivity();
            if (context != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(context.getString(R.string.network_error_no_connection)).setPositiveButton(R.string.alert_ok, null).create();
                alertDialog.show();
            }
        }
    }
    
    /**
     * Hook method to indicate whether we should show an alert about network error 
     * 
     * @return by default the alert is shown
     */
    protected boolean shouldShowErrorAlert() {
        return true;
    }

}
