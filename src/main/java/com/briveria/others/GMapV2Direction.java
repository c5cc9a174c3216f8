package com.briveria.others;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import com.google.android.gms.maps.model.LatLng;
import com.briveria.locate.R;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the Google Directions service for a route between two points. The first route's distance,
 * duration and step texts are kept in the static fields for the route screen, and the points of its
 * steps' lines are returned for drawing.
 */
public class GMapV2Direction {

	/** The Directions service; the "locate.directions" setting replaces it. */
	public static String DIRECTIONS_LINK = System.getProperty("locate.directions",
			"https://maps.googleapis.com/maps/api/directions/json");

	public static ArrayList<FindRouteItem> listDirectionText = new ArrayList<FindRouteItem>();
	public static String distance = "", duration = "";

	/**
	 * Blocking network call: run it off the UI thread. Throws when the request fails or the reply
	 * holds no route.
	 */
	public ArrayList<LatLng> getDirection(Context context, LatLng start, LatLng end, String mode)
			throws Exception {
		String URL = Uri.parse(DIRECTIONS_LINK).buildUpon()
				.appendQueryParameter("origin", start.latitude + "," + start.longitude)
				.appendQueryParameter("destination", end.latitude + "," + end.longitude)
				.appendQueryParameter("mode", mode)
				.appendQueryParameter("key", context.getString(R.string.places_api_key_release))
				.build().toString();
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		String response;
		try {
			HttpResponse responsePost = httpClient.execute(httpGet);
			HttpEntity responseEntity = responsePost.getEntity();
			response = EntityUtils.toString(responseEntity);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		JSONObject leg = new JSONObject(response).getJSONArray("routes").getJSONObject(0)
				.getJSONArray("legs").getJSONObject(0);
		ArrayList<FindRouteItem> steps = new ArrayList<FindRouteItem>();
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		JSONArray stepArray = leg.getJSONArray("steps");
		for (int i = 0; i < stepArray.length(); i++) {
			JSONObject step = stepArray.getJSONObject(i);
			steps.add(new FindRouteItem(Html.fromHtml(step.getString("html_instructions")).toString()));
			points.addAll(decodePoly(step.getJSONObject("polyline").getString("points")));
		}
		distance = leg.getJSONObject("distance").getString("text");
		duration = leg.getJSONObject("duration").getString("text");
		listDirectionText = steps;
		return points;
	}

	/**
	 * Decodes an encoded polyline: each point is the latitude and longitude change from the one
	 * before, in 1e-5 degrees, zig-zag signed, in 5-bit groups plus 63.
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] change = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				change[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += change[0];
			lng += change[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
