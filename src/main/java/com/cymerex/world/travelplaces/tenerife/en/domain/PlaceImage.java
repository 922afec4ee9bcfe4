package com.cymerex.world.travelplaces.tenerife.en.domain;

import java.io.Serializable;

/**
 * One image of a place, in a middle size for the detail screen and a full size for the gallery.
 */
public class PlaceImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String middleUrl;
    private String fullUrl;

    public String getMiddleUrl() {
        return middleUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }
}
