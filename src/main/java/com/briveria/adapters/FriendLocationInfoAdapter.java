/*
 * Supplies a marker info window that shows only the marker's title, in the Century Gothic asset
 * font. The view and font are set up once in the constructor, and getInfoWindow refills the same
 * view for each marker.
 */
package com.briveria.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.briveria.locate.R;

public class FriendLocationInfoAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Never consulted while getInfoWindow returns a non-null view.
     */
    public View getInfoContents(Marker marker) {
        return null;
    }

    private View view;
    TextView addressTextView,locationTextView;


    public FriendLocationInfoAdapter(Activity activity){
        view = activity.getLayoutInflater().inflate(R.layout.layout_custom_infowindow, null);

        String fontPath = "fonts/centurygothic.ttf";

        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);

       // Applying font
        addressTextView = (TextView) view.findViewById(R.id.address);
        // The font is applied once here; later calls change only the text.
        addressTextView.setTypeface(tf);

        locationTextView = (TextView) view.findViewById(R.id.location);
        locationTextView.setTypeface(tf);

    }

    public View getInfoWindow(Marker marker) {

        addressTextView.setText(marker.getTitle());
        // The layout's location line is left blank, so the window shows just the title.
        locationTextView.setText("");

        return view;
    }
}
