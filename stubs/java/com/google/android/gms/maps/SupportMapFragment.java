/*
 * Stand-in for Google's map fragment, whose renderer can't be had here: its view is a plain list
 * with a row per marker, kept by the GoogleMap stand-in.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markerRows = new LinearLayout(getActivity());
        markerRows.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(markerRows);
        ScrollView view = new ScrollView(getActivity());
        view.setBackgroundColor(0xFFE3F2FD);
        view.addView(markerRows);
        return view;
    }

    public final GoogleMap getMap() {
        return map;
    }
}
