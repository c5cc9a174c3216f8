/*
 * Part of the stub server (see StubServer): the place endpoints of the app's backend: a group's places
 * (list, add, edit, delete), a place's members with their arrival and leave alerts, and the arrival and
 * leave notices a member's phone sends. State is the store's groups and their places.
 */
package com.briveria.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Places {

	private final Store store;

	Places(StubServer server, Store store) {
		this.store = store;
		server.api("GetPlaces", (p, r) -> list(p));
		server.api("addPlace", (p, r) -> add(p));
		server.api("EditGroupPlaceDetailSetting", (p, r) -> edit(p));
		server.api("RemoveGroupPlaces", (p, r) -> remove(p));
		server.api("GetPlaceInfo", (p, r) -> info(p));
		server.api("EditGroupPlaceMemberSetting", (p, r) -> alerts(p));
		server.api("GroupPlaceNotify", (p, r) -> notice(p));
	}

	/** uMobile, group_id: 200 with places[] {place_location, place_name, place_id, place_range, created_by}; 102 not a member. */
	private Object list(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = groupOf(p);
			if (group == null) {
				return Accounts.reply(102);
			}
			JSONArray places = new JSONArray();
			for (Store.Place place : group.places) {
				places.put(placeJson(place).put("created_by", place.createdBy));
			}
			return Accounts.reply(new JSONObject().put("response", 200).put("places", places));
		}
	}

	/**
	 * uMobile, group_id, place_id, place_name, place_location "lat,lng", place_range (whole metres), t: 200
	 * with the place as kept; 102 not a member or the id is taken; 101 an empty name or a bad location or range.
	 */
	private Object add(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = groupOf(p);
			if (group == null || place(group, p.get("place_id")) != null) {
				return Accounts.reply(102);
			}
			Store.Place place = new Store.Place(p.get("place_id"), "", 0, 0, 0);
			if (!set(place, p)) {
				return Accounts.reply(101);
			}
			place.createdBy = p.get("uMobile");
			group.places.add(place);
			return Accounts.reply(placeJson(place).put("response", 200));
		}
	}

	/**
	 * uMobile, group_id, place_id, place_name, place_location, place_range, t: 200; 102 not a member, 103 no
	 * such place, 104 an empty name or a bad location or range, 105 not the member who added the place.
	 */
	private Object edit(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = groupOf(p);
			if (group == null) {
				return Accounts.reply(102);
			}
			Store.Place place = place(group, p.get("place_id"));
			if (place == null) {
				return Accounts.reply(103);
			}
			if (!place.createdBy.equals(p.get("uMobile"))) {
				return Accounts.reply(105);
			}
			Store.Place edited = new Store.Place(place.id, "", 0, 0, 0);
			if (!set(edited, p)) {
				return Accounts.reply(104);
			}
			place.name = edited.name;
			place.lat = edited.lat;
			place.lng = edited.lng;
			place.range = edited.range;
			return Accounts.reply(200);
		}
	}

	/** uMobile, group_id, place_id: 200; 102 not a member, no such place or not the member who added it. */
	private Object remove(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = groupOf(p);
			Store.Place place = group == null ? null : place(group, p.get("place_id"));
			if (place == null || !place.createdBy.equals(p.get("uMobile"))) {
				return Accounts.reply(102);
			}
			group.places.remove(place);
			return Accounts.reply(200);
		}
	}

	/**
	 * uMobile, group_id, place_id: 200 with member[] {id, name, arrival, leave}, one for each member of the
	 * group, the alerts "true"/"false" (on until a member's are changed); 102 not a member or no such place.
	 */
	private Object info(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = groupOf(p);
			Store.Place place = group == null ? null : place(group, p.get("place_id"));
			if (place == null) {
				return Accounts.reply(102);
			}
			JSONArray members = new JSONArray();
			for (String mobile : group.members.keySet()) {
				Store.User user = store.user(mobile);
				members.put(new JSONObject().put("id", mobile).put("name", user == null ? mobile : user.name())
						.put("arrival", String.valueOf(alert(place, mobile, "arrival")))
						.put("leave", String.valueOf(alert(place, mobile, "leave"))));
			}
			return Accounts.reply(new JSONObject().put("response", 200).put("member", members));
		}
	}

	/**
	 * uMobile, group_id, place_id, t, member_id, member_arrival, member_leave (comma-separated, in the same
	 * order; "true"/"false"): 200; 102 not a member or no such place, 103 lists of different lengths, 104 one
	 * of the ids is not a member of the group.
	 */
	private Object alerts(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = groupOf(p);
			Store.Place place = group == null ? null : place(group, p.get("place_id"));
			if (place == null) {
				return Accounts.reply(102);
			}
			String[] ids = p.get("member_id").split(",", -1), arrivals = p.get("member_arrival").split(",", -1),
					leaves = p.get("member_leave").split(",", -1);
			if (ids.length != arrivals.length || ids.length != leaves.length) {
				return Accounts.reply(103);
			}
			for (String id : ids) {
				if (!group.members.containsKey(id)) {
					return Accounts.reply(104);
				}
			}
			for (int i = 0; i < ids.length; i++) {
				Map<String, String> choice = new LinkedHashMap<String, String>();
				choice.put("arrival", Boolean.parseBoolean(arrivals[i]) ? "1" : "0");
				choice.put("leave", Boolean.parseBoolean(leaves[i]) ? "1" : "0");
				place.alerts.put(ids[i], choice);
			}
			return Accounts.reply(200);
		}
	}

	/**
	 * uMobile, group_id, place_id, type "arrival"/"leave", t: the member's phone found them inside or outside
	 * the place. When that member's alert of this type is on, the notice is kept for the group (the real
	 * backend pushes it on). 200; 102 not a member, no such place or an unknown type.
	 */
	private Object notice(Map<String, String> p) throws JSONException {
		String type = p.get("type");
		synchronized (store) {
			Store.Group group = groupOf(p);
			Store.Place place = group == null ? null : place(group, p.get("place_id"));
			if (place == null || !("arrival".equals(type) || "leave".equals(type))) {
				return Accounts.reply(102);
			}
			if (alert(place, p.get("uMobile"), type)) {
				Map<String, String> notice = new LinkedHashMap<String, String>();
				notice.put("mobile", p.get("uMobile"));
				notice.put("type", type);
				notice.put("date", p.get("t"));
				place.notices.add(notice);
			}
			return Accounts.reply(200);
		}
	}

	/** The group named by group_id when uMobile is one of its members, else null. */
	private Store.Group groupOf(Map<String, String> p) {
		Store.Group group = store.groups.get(p.get("group_id"));
		return group != null && group.members.containsKey(p.get("uMobile")) ? group : null;
	}

	private static Store.Place place(Store.Group group, String id) {
		for (Store.Place place : group.places) {
			if (place.id.equals(id)) {
				return place;
			}
		}
		return null;
	}

	/** Sets name, location and range from the request; false when the name is empty or one is malformed. */
	private static boolean set(Store.Place place, Map<String, String> p) {
		String name = p.get("place_name"), location = p.get("place_location");
		if (name == null || name.trim().isEmpty() || location == null || !p.containsKey("place_range")) {
			return false;
		}
		String[] latLng = location.split(",");
		try {
			place.lat = Double.parseDouble(latLng[0]);
			place.lng = Double.parseDouble(latLng[1]);
			place.range = Long.parseLong(p.get("place_range"));
		} catch (RuntimeException e) {
			return false;
		}
		place.name = name;
		return latLng.length == 2;
	}

	private static boolean alert(Store.Place place, String mobile, String type) {
		Map<String, String> choice = place.alerts.get(mobile);
		return choice == null || "1".equals(choice.get(type));
	}

	private static JSONObject placeJson(Store.Place place) throws JSONException {
		return new JSONObject().put("place_id", place.id).put("place_name", place.name)
				.put("place_location", place.lat + "," + place.lng).put("place_range", String.valueOf(place.range));
	}
}
