/*
 * One page of a paged list of places: the places, the number of that page and the total count of
 * pages, beside the inherited success flag.
 */
package com.cymerex.world.travelplaces.tenerife.en.domain.response;

import com.cymerex.world.travelplaces.tenerife.en.domain.Place;

import java.util.List;

public class PlaceListResponseModel extends BaseResponseModel {
    private int page;
    private int totalPages;
    private List<Place> places;

    public int getPage() {
        return page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<Place> getPlaces() {
        return places;
    }
}
