package com.briveria.others;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.briveria.locate.FindRoute;
import com.briveria.locate.NearbyActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches a route in the background through GMapV2Direction and hands its points to the screen
 * that asked: FindRoute draws them (or shows its error when there is no route), NearbyActivity
 * draws them on its map. The map gives the two ends and the travel mode.
 */
public class GetDirectionsAsyncTask extends AsyncTask<Map<String, String>, Object, ArrayList<LatLng>> {
	private Activity activity;

	public GetDirectionsAsyncTask(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected ArrayList<LatLng> doInBackground(Map<String, String>... params) {
		Map<String, String> paramMap = params[0];
		try {
			LatLng fromPosition = new LatLng(Double.parseDouble(paramMap.get("user_current_lat")),
					Double.parseDouble(paramMap.get("user_current_long")));
			LatLng toPosition = new LatLng(Double.parseDouble(paramMap.get("destination_lat")),
					Double.parseDouble(paramMap.get("destination_long")));
			return new GMapV2Direction().getDirection(activity, fromPosition, toPosition,
					paramMap.get("directions_mode"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<LatLng> result) {
		if (activity instanceof FindRoute) {
			if (result == null || result.isEmpty()) {
				((FindRoute) activity).errorFindingRoute();
			} else {
				((FindRoute) activity).handleGetDirectionsResult(result);
			}
		} else if (activity instanceof NearbyActivity && result != null) {
			NearbyActivity.handleGetDirectionsResult(result);
		}
	}
}
