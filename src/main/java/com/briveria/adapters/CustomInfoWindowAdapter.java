/*
 * Supplies a custom marker info window showing the marker's title and its latitude and longitude
 * on two lines. One view is inflated in the constructor and refilled on every getInfoWindow call.
 */
package com.briveria.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.briveria.locate.R;
import com.briveria.others.CustomTextView;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Google Maps calls this only when getInfoWindow returns null, which it does not do here.
     */
    public View getInfoContents(Marker marker) {
        return null;
    }

    private View view;
    CustomTextView addressTextView,locationTextView;

    public CustomInfoWindowAdapter(Activity activity){
        view = activity.getLayoutInflater().inflate(R.layout.layout_custom_infowindow, null);

        String fontPath = "fonts/centurygothic.ttf";

        // Loading Font Face
        Typeface.createFromAsset(activity.getAssets(), fontPath);

        addressTextView = (CustomTextView) view.findViewById(R.id.address);

         locationTextView = (CustomTextView) view.findViewById(R.id.location);

    }

    public View getInfoWindow(Marker marker) {

        addressTextView.setText(marker.getTitle());
        // Puts latitude and longitude on separate lines, e.g. "Lat: 12.5" then "Lng: 77.6".
        locationTextView.setText("Lat: " + marker.getPosition().latitude + "\n" +
                "Lng: " + marker.getPosition().longitude);
        return view;
    }
}
