/*
 * Shows one place as a titled marker on a Google map, centred on its coordinates at zoom level 15.
 * Setup runs from onActivityCreated, once the map fragment's view exists. While the map is shown,
 * the fragment empties the options menu.
 */
package com.cymerex.world.travelplaces.tenerife.en.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockMapFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;
import com.cymerex.world.travelplaces.tenerife.en.services.FontsService;

import java.util.Locale;

@EFragment
public class PlaceOnMapFragment extends SherlockMapFragment {

    @FragmentArg
    protected Place place;

    protected GoogleMap mapView;

    protected void initialization() {
        FlurryAgent.logEvent(this.getClass().getName());
        if (!Locale.getDefault().getLanguage().equals("en")) {
            FontsService.instance().applyFontsRecursive(getView(),
                    FontsService.Fonts.TRADITIONAL_ARABIC_REGULAR);
        }
        // The camera first jumps to the place, then animates the zoom to level 15. Nothing is
        // drawn when place is null.
        mapView = getMap();
        if (place != null) {
            showPlaceOnMap(place);
            mapView.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(place.getLatitude(), place.getLongitude())));
            mapView.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    private void showPlaceOnMap(Place place) {
        final LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
        mapView.addMarker(new MarkerOptions().position(position).title(place.getTitle()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialization();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu hides the share and map items that PlaceDetailFragment added while
        // this map sits on top of it.
        menu.clear();
    }
}
