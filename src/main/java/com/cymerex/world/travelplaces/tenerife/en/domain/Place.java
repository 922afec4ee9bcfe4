package com.cymerex.world.travelplaces.tenerife.en.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A place of the guide, as the web service sends it. Serializable, so it travels in fragment
 * arguments and intent extras.
 */
public class Place implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String content;
    private String pictureUrl;
    private String wikipediaUrl;
    private double latitude;
    private double longitude;
    private List<PlaceImage> images;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getWikipediaUrl() {
        return wikipediaUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<PlaceImage> getImages() {
        return images;
    }

    /**
     * The service sends 0,0 for a place it has no position for.
     */
    public boolean hasValidCoordinates() {
        return (latitude != 0 || longitude != 0) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }
}
