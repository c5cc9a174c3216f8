package com.briveria.utils;

import android.content.Context;
import android.location.Location;

import com.briveria.database.LocateGroupLocation;
import com.briveria.locate.R;
import com.briveria.others.GroupPlaces;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines app-wide constants and utilities
 */
public final class LocationUtils {

    // Debugging tag for the application
    public static final String APPTAG = "LOCATE-ME";
    
    public static final String KEY_UPDATES_REQUESTED =
            "com.example.android.location.KEY_UPDATES_REQUESTED";
    
    public static final String EMPTY_STRING = new String();
    
    // Milliseconds per second
    public static final int MILLISECONDS_PER_SECOND = 1000;
    
    // Update frequency in seconds
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    
    // Update frequency in milliseconds
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    
    // The fastest update frequency, in seconds
    public static final int FAST_CEILING_IN_SECONDS = 1;
    
    // A fast frequency ceiling in milliseconds
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;
    
    /**
     * Get the latitude and longitude from the Location object returned by
     * Location Services.
     *
     * @param currentLocation A Location object containing the current location
     * @return The latitude and longitude of the current location, or an empty
     * string if no location is available.
     */
    public static String getLatLng(Context context, Location currentLocation) {
        // If the location is valid
        if (currentLocation != null) {

            // Return the latitude and longitude as strings
            return context.getString(
                    R.string.latitude_longitude,
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude());
        } else {
            // Otherwise, return the empty string
            return EMPTY_STRING;
        }
    }
    
    public final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    public static final String SHARED_PREFERENCES =
            "com.example.android.location.SHARED_PREFERENCES";

    /**
	 * fetching all places database information
	 */
	public static List<GroupPlaces> getPlacesInformation(Context mContext){
		LocateGroupLocation groupPlace=new LocateGroupLocation(mContext);
		List<GroupPlaces> list_places = new ArrayList<GroupPlaces>();
		
		try {
			groupPlace.open();
			list_places=groupPlace.getdata();
			groupPlace.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list_places;
		
	}
}
