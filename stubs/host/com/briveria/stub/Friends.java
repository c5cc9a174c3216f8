/*
 * Part of the stub server (see StubServer): the endpoints of the app's backend for a friend's screens: the
 * friend's last location and live location, "where are you", sharing my location, private messages and the
 * friend's location history. The backend's pushes to the friend's phone are not rebuilt: an ask for a
 * location is kept in the store, where the friend's phone would be told of it.
 */
package com.briveria.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Friends {

	private final Store store;

	Friends(StubServer server, Store store) {
		this.store = store;
		server.api("GetFriendsLocation", (p, r) -> friendsLocation(p.get("uMobile"), p.get("fMobile")));
		server.api("getLocation", (p, r) -> askLocation(p.get("uMobile"), p.get("fMobile")));
		server.api("ShareYourLocation", (p, r) -> shareLocation(p));
		server.api("SendPrivateMessage", (p, r) -> sendPrivateMessage(p));
		server.api("getUserLocation", (p, r) -> locationHistory(p.get("mobile")));
		server.api("GetUserRealTimeLocation", (p, r) -> liveLocation(p.get("mobile")));
	}

	/** The friend's picture and last known location: 102 I am unknown, 103 the friend is, 104 no location yet. */
	private Object friendsLocation(String me, String friendMobile) throws JSONException {
		synchronized (store) {
			Store.User friend = store.user(friendMobile);
			if (store.user(me) == null) {
				return Accounts.reply(102);
			}
			if (friend == null) {
				return Accounts.reply(103);
			}
			if (friend.lat == null) {
				return Accounts.reply(104);
			}
			return Accounts.reply(new JSONObject().put("response", 200).put("profile", friend.image)
					.put("location", new JSONArray().put(new JSONObject().put("lat", String.valueOf(friend.lat))
							.put("lon", String.valueOf(friend.lon)).put("date", friend.locationTime))));
		}
	}

	/** "Where are you": the ask is kept for the friend's phone. */
	private Object askLocation(String me, String friendMobile) throws JSONException {
		synchronized (store) {
			if (store.user(me) == null) {
				return Accounts.reply(102);
			}
			if (store.user(friendMobile) == null) {
				return Accounts.reply(103);
			}
			Map<String, String> ask = new LinkedHashMap<String, String>();
			ask.put("from", me);
			ask.put("to", friendMobile);
			ask.put("date", Store.now());
			store.locationAsks.add(ask);
			return Accounts.reply(200);
		}
	}

	/** I send my location to a friend: it becomes my last known location, which the friend then sees. */
	private Object shareLocation(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.User me = store.user(p.get("uMobile"));
			if (me == null) {
				return Accounts.reply(102);
			}
			if (store.user(p.get("fMobile")) == null) {
				return Accounts.reply(103);
			}
			me.lat = Double.valueOf(p.get("lat"));
			me.lon = Double.valueOf(p.get("lon"));
			me.locationTime = Store.now();
			return Accounts.reply(200);
		}
	}

	private Object sendPrivateMessage(Map<String, String> p) throws JSONException {
		synchronized (store) {
			if (store.user(p.get("uMobile")) == null) {
				return Accounts.reply(102);
			}
			if (store.user(p.get("fMobile")) == null) {
				return Accounts.reply(103);
			}
			Map<String, String> chat = new LinkedHashMap<String, String>();
			chat.put("from", p.get("uMobile"));
			chat.put("to", p.get("fMobile"));
			chat.put("message", p.get("message"));
			chat.put("date", p.get("t"));
			store.privateChats.add(chat);
			return Accounts.reply(200);
		}
	}

	/** Where a person has been: {address, date, lat, lon}, oldest first. */
	private Object locationHistory(String mobile) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null) {
				return Accounts.reply(102);
			}
			JSONArray data = new JSONArray();
			for (Map<String, String> location : user.locations) {
				data.put(new JSONObject().put("address", location.get("address")).put("date", location.get("date"))
						.put("lat", location.get("lat")).put("lon", location.get("lon")));
			}
			return Accounts.reply(new JSONObject().put("response", 200).put("data", data));
		}
	}

	/** A person's last known location with their name and picture: 102 unknown or no location yet. */
	private Object liveLocation(String mobile) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null || user.lat == null) {
				return Accounts.reply(102);
			}
			return Accounts.reply(new JSONObject().put("response", 200).put("lat", String.valueOf(user.lat))
					.put("lon", String.valueOf(user.lon)).put("image", user.image).put("fname", user.first)
					.put("lname", user.last).put("date", user.locationTime));
		}
	}
}
