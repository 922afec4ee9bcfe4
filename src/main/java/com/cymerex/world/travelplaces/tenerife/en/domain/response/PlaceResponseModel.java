/*
 * A response holding a single place beside the inherited success flag; the place has no setter.
 */
package com.cymerex.world.travelplaces.tenerife.en.domain.response;

import com.cymerex.world.travelplaces.tenerife.en.domain.Place;

public class PlaceResponseModel extends BaseResponseModel {
    private Place place;

    public Place getPlace() {
        return place;
    }
}
