/*
 * Part of the stub server (see StubServer): the start and account endpoints of the app's backend
 * (version, register, fetch and complete the profile, restore, download all data, profile picture) and the
 * OTP SMS gateway, which keeps each message it is asked to send and shows them at /otp/messages. A new
 * number registered from a phone whose push id holds an account takes that account over: the app registers
 * a changed number so.
 */
package com.briveria.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Accounts {

	public static final String OTP_PATH = "/otp/sendotp.php";

	public final Store store = new Store();
	/** The latest app version the backend announces; the app compares it with its own. */
	public volatile String version = "2.1.5";
	public volatile String promoImage = "", promoUrl = "", promoStatus = "0";
	/** Every SMS the OTP gateway was asked to send: {mobile, message, otp}. */
	public final List<Map<String, String>> smsSent = new ArrayList<Map<String, String>>();
	private final StubServer server;

	Accounts(StubServer server) {
		this.server = server;
		server.api("GetVersionApp", (p, r) -> new JSONObject().put("resp_code", "200").put("version", version)
				.put("promoimage", promoImage).put("promourl", promoUrl).put("promostatus", promoStatus));
		server.api("registerUser", (p, r) -> registerUser(p));
		server.api("fetchuserdetails", (p, r) -> fetchUserDetails(p.get("mob")));
		server.api("completeUserProfile", (p, r) -> completeProfile(p));
		server.api("RestoreData", (p, r) -> restore(p.get("mobile")));
		server.api("DownloadData", (p, r) -> download(p));
		server.api("ProfilePicUpload", (p, r) -> uploadPicture(p.get("mob"), r));
		server.on(OTP_PATH, (p, r) -> sendOtp(p));
		server.on("/otp/messages", (p, r) -> otpMessages(p.get("mobile")));
	}

	public static JSONArray reply(int code) throws JSONException {
		return new JSONArray().put(new JSONObject().put("response", code));
	}

	public static JSONArray reply(JSONObject object) {
		return new JSONArray().put(object);
	}

	private Object registerUser(Map<String, String> p) throws JSONException {
		String mobile = p.get("mob");
		if (mobile == null || !mobile.matches("\\+[0-9]{7,16}")) {
			return reply(101);
		}
		String channelId = p.containsKey("channel_id") ? p.get("channel_id") : "";
		synchronized (store) {
			// A new number from a phone whose push id holds an account: that account's number was changed.
			Store.User holder = channelId.isEmpty() || store.user(mobile) != null ? null : store.holder(channelId);
			if (holder != null) {
				store.move(holder, mobile);
			}
			store.userOrNew(mobile).channelId = channelId;
		}
		return reply(200);
	}

	private Object fetchUserDetails(String mobile) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null || !user.hasProfile()) {
				return reply(102);
			}
			return reply(new JSONObject().put("response", 200).put("first", user.first).put("last", user.last)
					.put("gender", user.gender).put("dob", user.dob).put("image", user.image)
					.put("restore", user.restored ? "1" : "0"));
		}
	}

	private Object completeProfile(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(p.get("mob"));
			if (user == null) {
				return reply(102);
			}
			user.first = p.get("fname");
			user.last = p.get("lname");
			user.gender = p.get("gender");
			user.dob = p.get("dob");
			user.email = p.get("email");
			return reply(200);
		}
	}

	private Object restore(String mobile) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null || !user.hasProfile()) {
				return reply(102);
			}
			user.restored = true;
			return reply(200);
		}
	}

	private Object uploadPicture(String mobile, StubServer.Request request) throws JSONException {
		byte[] picture = Multipart.part(request, "media");
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null || picture == null) {
				return reply(102);
			}
			String path = "/pictures/" + mobile.replace("+", "") + "-" + System.nanoTime() + ".jpg";
			server.on(path, (p, r) -> picture);
			user.image = server.link(path);
			return reply(new JSONObject().put("response", 200).put("image", user.image));
		}
	}

	private Object sendOtp(Map<String, String> p) throws JSONException {
		synchronized (smsSent) {
			Map<String, String> sms = new java.util.LinkedHashMap<String, String>();
			sms.put("mobile", p.get("mobile"));
			sms.put("message", p.get("message"));
			sms.put("otp", p.get("otp"));
			smsSent.add(sms);
		}
		return new JSONObject().put("type", "success");
	}

	/** The messages sent to a number (all numbers when none is given), newest last, as a person reads them. */
	private Object otpMessages(String mobile) {
		StringBuilder out = new StringBuilder();
		synchronized (smsSent) {
			for (Map<String, String> sms : smsSent) {
				if (mobile == null || mobile.equals(sms.get("mobile"))) {
					out.append(sms.get("mobile")).append(": ").append(sms.get("message")).append('\n');
				}
			}
		}
		return out.toString();
	}

	/** The last code the gateway was asked to send to a number, or null. */
	public String lastCode(String mobile) {
		synchronized (smsSent) {
			for (int i = smsSent.size() - 1; i >= 0; i--) {
				if (smsSent.get(i).get("mobile").equals(mobile)) {
					return smsSent.get(i).get("otp");
				}
			}
		}
		return null;
	}

	private Object download(Map<String, String> p) throws JSONException {
		String mobile = p.get("mobile");
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null) {
				return reply(102);
			}
			JSONObject out = new JSONObject().put("response", 200);
			switch (p.get("index")) {
			case "1":
				JSONArray locators = new JSONArray(), locate = new JSONArray();
				for (Map.Entry<String, String> e : user.locators.entrySet()) {
					locators.put(person(e.getKey(), e.getValue()));
				}
				for (Store.User other : store.users.values()) {
					if (other.locators.containsKey(mobile)) {
						locate.put(person(other.mobile, other.locators.get(mobile)));
					}
				}
				out.put("locators", locators).put("locate", locate);
				break;
			case "2":
				JSONArray received = new JSONArray(), sent = new JSONArray(), locations = new JSONArray();
				for (Map<String, String> sos : store.sosRequests) {
					if (sos.get("to").equals(mobile)) {
						received.put(sosRow(sos, sos.get("from")));
					} else if (sos.get("from").equals(mobile)) {
						sent.put(sosRow(sos, sos.get("to")));
					}
				}
				for (Map<String, String> location : user.locations) {
					locations.put(new JSONObject(location).put("country", ""));
				}
				out.put("requests", new JSONArray().put(new JSONObject().put("received", received).put("sent", sent)))
						.put("locations", locations);
				break;
			case "3":
				if (store.groupsOf(mobile).isEmpty() && p.get("group_id") != null) {
					store.newGroup(p.get("group_id"), user.name(), mobile, p.get("time"));
				}
				JSONArray data = new JSONArray();
				for (Store.Group group : store.groupsOf(mobile)) {
					data.put(groupJson(group));
				}
				out.put("data", data);
				break;
			case "4":
				JSONArray to = new JSONArray(), from = new JSONArray();
				for (Store.Invitation invitation : store.invitations) {
					if (invitation.from.equals(mobile)) {
						to.put(new JSONObject().put("mobile", invitation.to).put("group_id", invitation.groupId));
					} else if (invitation.to.equals(mobile)) {
						from.put(new JSONObject().put("mobile", invitation.from).put("group_id", invitation.groupId));
					}
				}
				out.put("data", new JSONArray().put(new JSONObject().put("to", to).put("from", from)));
				break;
			case "5":
				JSONArray chats = new JSONArray();
				for (Map<String, String> chat : store.privateChats) {
					if (chat.get("from").equals(mobile) || chat.get("to").equals(mobile)) {
						chats.put(new JSONObject().put("sender1", chat.get("from")).put("receiver1", chat.get("to"))
								.put("sender2", chat.get("to")).put("receiver2", chat.get("from"))
								.put("message", chat.get("message")).put("date", chat.get("date")));
					}
				}
				out.put("data", chats);
				break;
			default:
				return reply(101);
			}
			return reply(out);
		}
	}

	private JSONObject person(String mobile, String time) throws JSONException {
		Store.User user = store.user(mobile);
		return new JSONObject().put("mobile", mobile).put("name", user == null ? mobile : user.name()).put("time", time);
	}

	private JSONObject sosRow(Map<String, String> sos, String other) throws JSONException {
		Store.User user = store.user(other);
		return new JSONObject().put("mobile", other).put("name", user == null ? other : user.name())
				.put("lat", sos.get("lat")).put("lon", sos.get("lon")).put("address", sos.get("address"))
				.put("date", sos.get("date")).put("by", sos.get("from"));
	}

	/** A group as DownloadData index 3 sends it: creator, messages, places and members. */
	public JSONObject groupJson(Store.Group group) throws JSONException {
		JSONArray messages = new JSONArray(), places = new JSONArray(), members = new JSONArray();
		for (Map<String, String> message : group.messages) {
			messages.put(new JSONObject(message));
		}
		for (Store.Place place : group.places) {
			places.put(new JSONObject().put("place_id", place.id).put("place_name", place.name)
					.put("place_location", place.lat + "," + place.lng).put("place_range", String.valueOf(place.range)));
		}
		for (String member : group.members.keySet()) {
			members.put(memberJson(member));
		}
		return new JSONObject().put("group_id", group.id).put("group_name", group.name)
				.put("created_by", new JSONArray().put(new JSONObject().put("mobile", group.createdBy).put("date", group.date)))
				.put("message", messages).put("places", places).put("members", members);
	}

	/** A member with the last position the backend knows: {id, name, lat, lon, profile}. */
	public JSONObject memberJson(String mobile) throws JSONException {
		Store.User user = store.userOrNew(mobile);
		return new JSONObject().put("id", mobile).put("name", user.name())
				.put("lat", user.lat == null ? "0" : String.valueOf(user.lat))
				.put("lon", user.lon == null ? "0" : String.valueOf(user.lon)).put("profile", user.image);
	}
}
