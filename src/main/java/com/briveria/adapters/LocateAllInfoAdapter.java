/*
 * Supplies the info window for map markers from one view, inflated once in the constructor and
 * rewritten on each getInfoWindow call, so all markers share it. The window shows the marker's
 * title, plus a "Tap to locate me" line on every marker except the one whose snippet equals the
 * stored mobile number.
 */
package com.briveria.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.briveria.locate.R;
import com.briveria.utils.SharedStorage;

public class LocateAllInfoAdapter implements GoogleMap.InfoWindowAdapter {

    private View view;
    TextView addressTextView, locationTextView;
    SharedStorage sharedStorage;

    public LocateAllInfoAdapter(Activity activity) {
        view = activity.getLayoutInflater()
                .inflate(R.layout.layout_custom_infowindow, null);
        sharedStorage = SharedStorage.getInstance(activity);
        String fontPath1 = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath1);
        addressTextView = (TextView) view.findViewById(R.id.address);
        addressTextView.setTypeface(tf);
        locationTextView = (TextView) view.findViewById(R.id.location);
        locationTextView.setTypeface(tf);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Because getInfoWindow returns a view, the map uses it as the whole window and does not
        // ask for contents.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        addressTextView.setText(marker.getTitle());
        locationTextView.setText("Tap to locate me");
        // Every marker shown through this adapter needs a non-null snippet for this comparison.
        if(!marker.getSnippet().equals(sharedStorage.getMobileNumber()))
            locationTextView.setVisibility(View.VISIBLE);
        else
            locationTextView.setVisibility(View.GONE);
        return view;
    }
}
