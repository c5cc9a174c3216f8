/*
 * Reverse-geocodes one map position on a background thread and shows the result as the title of a
 * marker. doInBackground asks Geocoder for a single address and joins its lines into one string,
 * or returns a fixed failure message. onPostExecute then sets that text on the marker and opens
 * its info window. Only the first LatLng passed to execute is read.
 */
package com.briveria.others;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressTask extends AsyncTask<LatLng, Void, String> {
    Marker currentMarker;
    Context localContext;

    public GetAddressTask(Context context, Marker marker) {
        super();
        localContext = context;
        currentMarker = marker;
    }
    @Override
    protected String doInBackground(LatLng... params) {

        Geocoder geocoder =
                new Geocoder(localContext, Locale.getDefault());
        // Get the current location from the input parameter list
        LatLng loc = params[0];
        // Create a list to contain the result address
        List<Address> addresses = null;
        String addressText = "";
        try {
            /*
             * Return 1 address.
             */
            addresses = geocoder.getFromLocation(loc.latitude,
                    loc.longitude, 1);
        } catch (IOException e1) {
            e1.printStackTrace();
            return ("Unable to get address");

        } catch (IllegalArgumentException e2) {

            // Error message to post in the log
            String errorString = "Unable to get address";
            e2.printStackTrace();
            return errorString;
        }
        // If the reverse geocode returned an address
        if (addresses != null && addresses.size() > 0) {/*generating of address*/
            // Get the first address
            Address address = addresses.get(0);

            // Example: with address lines "A", "B", "C" the max index is 2 and the loop yields "A,
            // B, C". With only one line the index is 0, so the loop is skipped and the next
            // statement adds that line. A negative index leaves the text empty.
            if (address.getMaxAddressLineIndex() > 0) {
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressText += (i == 0) ? "" : ", ";
                    addressText += address.getAddressLine(i);
                }
            } else {
                addressText = "";

            }
            addressText += (address.getMaxAddressLineIndex() == 0 && address.getAddressLine(0) != null)
                    ? address.getAddressLine(0) : "";
            System.out.println("addresss main activity pr get address teask======="+addressText);
        } else  {
            addressText = "Unable to get address";
        }

        return addressText;
    }
    @Override
    protected void onPostExecute(String address) {
        // Runs on the main thread, where the marker may be changed.
        currentMarker.setTitle(address);
        currentMarker.showInfoWindow();

    }
}
