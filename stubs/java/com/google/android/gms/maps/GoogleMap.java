/*
 * Stand-in for Google's map: it keeps the markers and the last camera update, and shows each
 * marker as a row with its title; a tap on a row stands for a tap on that marker's info window.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final ViewGroup markerRows;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private CameraUpdate camera;

    GoogleMap(ViewGroup markerRows) {
        this.markerRows = markerRows;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView row = new TextView(markerRows.getContext());
        row.setText(marker.getTitle());
        row.setTextSize(18);
        row.setPadding(24, 24, 24, 24);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        markerRows.addView(row);
        return marker;
    }

    public void clear() {
        markerRows.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
