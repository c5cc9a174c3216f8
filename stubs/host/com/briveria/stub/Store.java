/*
 * The stub backend's state, in memory: users, trackers, groups with their members, chat and places,
 * invitations, private chats, SOS requests and location history. Part of the stub server (see StubServer).
 * Endpoint classes lock on the store while they read or change it.
 */
package com.briveria.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {

	public static class User {
		public String mobile;
		public String first, last, gender, dob, email, image = "", channelId = "";
		public boolean restored;
		public Double lat, lon;
		public String address = "", locationTime = "";
		/** The people I let track me (added with addMember.php), by mobile, with the date added. */
		public final Map<String, String> locators = new LinkedHashMap<String, String>();
		public final List<Map<String, String>> locations = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> checkins = new ArrayList<Map<String, String>>();
		public String sosStatus = "inactive", sosNumbers = "", sosNames = "";

		User(String mobile) {
			this.mobile = mobile;
		}

		public boolean hasProfile() {
			return first != null;
		}

		public String name() {
			return first == null ? mobile : (first + " " + (last == null ? "" : last)).trim();
		}
	}

	public static class Group {
		public final String id;
		public String name;
		public String createdBy;
		public final String date;
		/** Members by mobile, in the order they joined, with the date they joined. */
		public final Map<String, String> members = new LinkedHashMap<String, String>();
		public final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
		public final List<Place> places = new ArrayList<Place>();

		Group(String id, String name, String createdBy, String date) {
			this.id = id;
			this.name = name;
			this.createdBy = createdBy;
			this.date = date;
		}
	}

	public static class Place {
		public final String id;
		public String name;
		public double lat, lng;
		public long range;
		/** Each member's choice of alerts for this place: mobile to {"arrival": "1"/"0", "leave": "1"/"0"}. */
		public final Map<String, Map<String, String>> alerts = new LinkedHashMap<String, Map<String, String>>();
		/** The member who added the place, the only one who may change or delete it. */
		public String createdBy = "";
		/** The arrivals and leaves the group was told of: {mobile, type "arrival"/"leave", date}. */
		public final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();

		public Place(String id, String name, double lat, double lng, long range) {
			this.id = id;
			this.name = name;
			this.lat = lat;
			this.lng = lng;
			this.range = range;
		}
	}

	public static class Invitation {
		public final String groupId, from, to, date;

		public Invitation(String groupId, String from, String to, String date) {
			this.groupId = groupId;
			this.from = from;
			this.to = to;
			this.date = date;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public final List<Invitation> invitations = new ArrayList<Invitation>();
	/** Private messages: {from, to, message, date}. */
	public final List<Map<String, String>> privateChats = new ArrayList<Map<String, String>>();
	/** SOS alerts sent: {from, to, lat, lon, address, date}, one row for each contact alerted. */
	public final List<Map<String, String>> sosRequests = new ArrayList<Map<String, String>>();
	/** "Where are you" asks: {from, to, date}. */
	public final List<Map<String, String>> locationAsks = new ArrayList<Map<String, String>>();

	public synchronized User user(String mobile) {
		return users.get(mobile);
	}

	public synchronized User userOrNew(String mobile) {
		User user = users.get(mobile);
		if (user == null) {
			user = new User(mobile);
			users.put(mobile, user);
		}
		return user;
	}

	/** The account a phone's push id holds, or null. */
	public synchronized User holder(String channelId) {
		for (User user : users.values()) {
			if (user.channelId.equals(channelId)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * The user's account moves to a new number (its own number changed): the profile and SOS settings, the
	 * groups made and joined, the trackers both ways, the chats and the places with their alerts.
	 */
	public synchronized void move(User user, String mobile) {
		String old = user.mobile;
		users.remove(old);
		user.mobile = mobile;
		users.put(mobile, user);
		for (User other : users.values()) {
			renameKey(other.locators, old, mobile);
		}
		for (Group group : groups.values()) {
			group.createdBy = group.createdBy.equals(old) ? mobile : group.createdBy;
			renameKey(group.members, old, mobile);
			rename(group.messages, old, mobile);
			for (Place place : group.places) {
				place.createdBy = place.createdBy.equals(old) ? mobile : place.createdBy;
				renameKey(place.alerts, old, mobile);
				rename(place.notices, old, mobile);
			}
		}
		rename(privateChats, old, mobile);
		rename(sosRequests, old, mobile);
		rename(locationAsks, old, mobile);
	}

	/** The key old, where the map has it, becomes mobile, keeping its place in the order. */
	private static <V> void renameKey(Map<String, V> map, String old, String mobile) {
		if (map.containsKey(old)) {
			Map<String, V> copy = new LinkedHashMap<String, V>(map);
			map.clear();
			for (Map.Entry<String, V> e : copy.entrySet()) {
				map.put(e.getKey().equals(old) ? mobile : e.getKey(), e.getValue());
			}
		}
	}

	/** In each row, a "mobile", "from" or "to" of old becomes mobile. */
	private static void rename(List<Map<String, String>> rows, String old, String mobile) {
		for (Map<String, String> row : rows) {
			for (String key : new String[] {"mobile", "from", "to"}) {
				if (old.equals(row.get(key))) {
					row.put(key, mobile);
				}
			}
		}
	}

	public synchronized Group newGroup(String id, String name, String createdBy, String date) {
		Group group = new Group(id, name, createdBy, date);
		group.members.put(createdBy, date);
		groups.put(id, group);
		return group;
	}

	public synchronized List<Group> groupsOf(String mobile) {
		List<Group> result = new ArrayList<Group>();
		for (Group group : groups.values()) {
			if (group.members.containsKey(mobile)) {
				result.add(group);
			}
		}
		return result;
	}

	/** The app's own date format, "MM/dd/yyyy h:mm a". */
	public static String now() {
		return new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US).format(new Date());
	}
}
