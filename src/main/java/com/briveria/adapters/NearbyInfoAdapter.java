/*
 * Supplies a custom info window for map markers. One view is inflated in the constructor and
 * refilled from the marker each time a window is shown.
 */
package com.briveria.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.briveria.locate.R;

public class NearbyInfoAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * The same view is returned for every marker, so only the window being shown holds current
     * contents.
     */
    private View view = null;
    TextView addressTextView;
    TextView locationTextView;
    
    public NearbyInfoAdapter(Activity activity) {
    	view = activity.getLayoutInflater()
                .inflate(R.layout.layout_custom_infowindow,
                        null);
    	
        String fontPath = "fonts/centurygothic.ttf";
    	Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);
    	
    	addressTextView  = ((TextView)view.findViewById(R.id.address));
    	addressTextView.setTypeface(tf);
        
    	locationTextView  = ((TextView)view.findViewById(R.id.location));
    	locationTextView.setTypeface(tf);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The maps API uses this only when getInfoWindow returns null, and getInfoWindow here
        // always returns the view.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
    	
    	// Title and snippet go on two lines, so "Title" and "Snippet" show one above the other.
    	addressTextView.setText(marker.getTitle()+"\n"+marker.getSnippet());
    	locationTextView.setText("Tap to find route");
        
        return view;
    }
}
