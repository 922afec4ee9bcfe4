/*
 * The success flag common to the list and place responses, with a setter but no getter.
 */
package com.cymerex.world.travelplaces.tenerife.en.domain.response;

public class BaseResponseModel {
    private boolean success;

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
