/*
 * Part of the stub server (see StubServer): stand-ins for Google's Places nearby search and Directions web
 * services, which cannot be had here. The nearby search answers from the small list of places below (made
 * up, around Bengaluru's centre), those within the radius of the given point and, when a type is asked for,
 * of that type, nearest first. Directions answers with a straight line between the two points: its length,
 * the time it takes at a set speed, and one step.
 */
package com.briveria.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleMaps {

	public static final String PLACES_PATH = "/maps/api/place/nearbysearch/json";
	public static final String DIRECTIONS_PATH = "/maps/api/directions/json";
	/** The speed of the straight-line route, in km/h. */
	public static final double SPEED = 40;

	/** name, rating ("" for none), types, lat, lng. */
	private static final String[][] PLACES = {
			{"City General Hospital", "4.1", "hospital,health,establishment", "12.9790", "77.6010"},
			{"Lakeside Clinic", "", "doctor,health,establishment", "12.9701", "77.6120"},
			{"Central Police Station", "3.8", "police,establishment", "12.9745", "77.6085"},
			{"Brigade Corner Cafe", "4.5", "cafe,food,establishment", "12.9722", "77.6070"},
			{"Residency Road ATM", "", "atm,finance,establishment", "12.9680", "77.6040"},
			{"Garden City Bank", "3.9", "bank,atm,finance,establishment", "12.9770", "77.5960"},
			{"Spice Route Restaurant", "4.3", "restaurant,food,establishment", "12.9810", "77.6090"},
			{"Cubbon Park Lodge", "3.6", "lodging,establishment", "12.9760", "77.5920"},
			{"Majestic Bus Station", "3.5", "bus_station,transit_station,establishment", "12.9770", "77.5720"},
			{"City Railway Station", "4.0", "train_station,transit_station,establishment", "12.9780", "77.5690"},
			{"Hill Road Pharmacy", "", "pharmacy,health,store,establishment", "12.9660", "77.6110"},
			{"Northern Airport", "4.2", "airport,establishment", "13.1990", "77.7060"},
	};

	GoogleMaps(StubServer server) {
		server.on(PLACES_PATH, (p, r) -> nearby(p));
		server.on(DIRECTIONS_PATH, (p, r) -> directions(p));
	}

	private Object nearby(Map<String, String> p) throws JSONException {
		double[] at = point(p.get("location"));
		// This stub ignores any key parameter, whereas the Places web service answers a request
		// without a valid key with REQUEST_DENIED.
		if (at == null || p.get("radius") == null) {
			return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
		}
		double radius = Double.parseDouble(p.get("radius"));
		String type = p.get("types") != null ? p.get("types") : p.get("type");
		List<String[]> found = new ArrayList<String[]>();
		for (String[] place : PLACES) {
			boolean ofType = type == null || type.isEmpty() || ("," + place[2] + ",").contains("," + type + ",");
			if (ofType && metres(at, position(place)) <= radius) {
				found.add(place);
			}
		}
		// Here results always come nearest first; the Places nearby search ranks by prominence
		// unless rankby=distance is asked for, and this stub ignores rankby.
		found.sort((a, b) -> Double.compare(metres(at, position(a)), metres(at, position(b))));
		JSONArray results = new JSONArray();
		for (String[] place : found) {
			// Each result carries only a name, types, geometry and an optional rating, without the
			// place_id and vicinity the real service returns.
			JSONObject result = new JSONObject().put("name", place[0]).put("types", new JSONArray(place[2].split(",")))
					.put("geometry", new JSONObject().put("location", new JSONObject()
							.put("lat", Double.parseDouble(place[3])).put("lng", Double.parseDouble(place[4]))));
			if (!place[1].isEmpty()) {
				result.put("rating", Double.parseDouble(place[1]));
			}
			results.put(result);
		}
		return new JSONObject().put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
	}

	private Object directions(Map<String, String> p) throws JSONException {
		double[] from = point(p.get("origin")), to = point(p.get("destination"));
		// Only "lat,lng" text is accepted here, so an address or place name, which the Directions
		// service would geocode, gives INVALID_REQUEST.
		if (from == null || to == null) {
			return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
		}
		long metres = Math.round(metres(from, to));
		// The travel mode and any waypoints are ignored, so every route is one straight step timed
		// at SPEED, unlike the road routes of the Directions service.
		long seconds = Math.round(metres / (SPEED * 1000 / 3600));
		String[] heading = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
		double bearing = Math.toDegrees(Math.atan2((to[1] - from[1]) * Math.cos(Math.toRadians(from[0])), to[0] - from[0]));
		String towards = heading[(int) Math.round(((bearing + 360) % 360) / 45) % 8];
		JSONObject distance = new JSONObject().put("text", metres < 1000 ? metres + " m"
				: String.format(Locale.US, "%.1f km", metres / 1000.0)).put("value", metres);
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		JSONObject duration = new JSONObject().put("text", minutes >= 60 ? (minutes / 60) + " hours " + (minutes % 60) + " mins"
				: minutes + (minutes == 1 ? " min" : " mins")).put("value", seconds);
		long[] start = {Math.round(from[0] * 1e5), Math.round(from[1] * 1e5)};
		String line = encode(start) + encode(new long[] {Math.round(to[0] * 1e5) - start[0], Math.round(to[1] * 1e5) - start[1]});
		JSONObject step = new JSONObject().put("html_instructions", "Head <b>" + towards + "</b> to your destination")
				.put("distance", distance).put("duration", duration).put("polyline", new JSONObject().put("points", line))
				.put("start_location", latLng(from)).put("end_location", latLng(to));
		JSONObject leg = new JSONObject().put("distance", distance).put("duration", duration)
				.put("start_location", latLng(from)).put("end_location", latLng(to)).put("steps", new JSONArray().put(step));
		JSONObject route = new JSONObject().put("legs", new JSONArray().put(leg))
				.put("overview_polyline", new JSONObject().put("points", line));
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
	}

	private static JSONObject latLng(double[] point) throws JSONException {
		return new JSONObject().put("lat", point[0]).put("lng", point[1]);
	}

	/** "lat,lng", or null. */
	private static double[] point(String text) {
		try {
			String[] parts = text.split(",");
			return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double[] position(String[] place) {
		return new double[] {Double.parseDouble(place[3]), Double.parseDouble(place[4])};
	}

	/** Great-circle distance between two points, in metres. */
	private static double metres(double[] from, double[] to) {
		double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
		double dLat = lat2 - lat1, dLng = Math.toRadians(to[1] - from[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** One point (or its change from the one before, in 1e-5 degrees) of an encoded polyline, as Directions encodes it. */
	private static String encode(long[] change) {
		StringBuilder out = new StringBuilder();
		for (long value : change) {
			value = value < 0 ? ~(value << 1) : value << 1;
			while (value >= 0x20) {
				out.append((char) ((0x20 | (value & 0x1f)) + 63));
				value >>= 5;
			}
			out.append((char) (value + 63));
		}
		return out.toString();
	}
}
