/*
 * Part of the stub server (see StubServer): the backend's endpoints for group invitations (list, accept,
 * ignore, cancel), trackers (who tracks me and whom I track, add and remove one), the user's own history
 * (check-ins at a group's places and locations) and SOS requests sent and received.
 */
package com.briveria.stub;

import static com.briveria.stub.Accounts.reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class Members {

	private final Store store;

	Members(StubServer server, Store store) {
		this.store = store;
		server.api("GetInvitation", (p, r) -> invitations(p.get("mobile")));
		server.api("AcceptGroupInvitation", (p, r) -> answer(p, true));
		server.api("IgnoreGroupInvitation", (p, r) -> answer(p, false));
		server.api("CancelGroupInvitation", (p, r) -> cancel(p));
		server.api("getMembers", (p, r) -> members(p.get("mobile")));
		server.api("addMember", (p, r) -> addMember(p));
		server.api("removeMembers", (p, r) -> removeMember(p));
		server.api("GetUserHistory", (p, r) -> history(p.get("uMobile"), p.get("group_id")));
		server.api("GetSOSSentRequest", (p, r) -> sosRequests(p.get("mobile")));
	}

	/** "to": invitations the user sent, "from": those received; each {mobile, group_id, group_name, name}. */
	private Object invitations(String mobile) throws JSONException {
		synchronized (store) {
			if (store.user(mobile) == null) {
				return reply(102);
			}
			JSONArray to = new JSONArray(), from = new JSONArray();
			for (Store.Invitation invitation : store.invitations) {
				Store.Group group = store.groups.get(invitation.groupId);
				if (group != null && invitation.from.equals(mobile)) {
					to.put(invitationJson(invitation.to, group));
				} else if (group != null && invitation.to.equals(mobile)) {
					from.put(invitationJson(invitation.from, group));
				}
			}
			return reply(new JSONObject().put("response", 200).put("to", to).put("from", from));
		}
	}

	private JSONObject invitationJson(String other, Store.Group group) throws JSONException {
		return new JSONObject().put("mobile", other).put("group_id", group.id).put("group_name", group.name)
				.put("name", name(other));
	}

	/** The invitee (uMobile) accepts, joining the group, or ignores the inviter's (fMobile) invitation. */
	private Object answer(Map<String, String> p, boolean accept) throws JSONException {
		synchronized (store) {
			if (store.user(p.get("uMobile")) == null) {
				return reply(102);
			}
			Store.Invitation invitation = invitation(p.get("group_id"), p.get("fMobile"), p.get("uMobile"));
			Store.Group group = store.groups.get(p.get("group_id"));
			if (invitation == null || group == null) {
				return reply(104);
			}
			store.invitations.remove(invitation);
			if (accept) {
				group.members.put(p.get("uMobile"), p.get("t"));
			}
			return reply(200);
		}
	}

	/** The inviter (uMobile) takes back the invitation to fMobile. */
	private Object cancel(Map<String, String> p) throws JSONException {
		synchronized (store) {
			if (store.user(p.get("uMobile")) == null) {
				return reply(102);
			}
			Store.Invitation invitation = invitation(p.get("group_id"), p.get("uMobile"), p.get("fMobile"));
			if (invitation == null) {
				return reply(104);
			}
			store.invitations.remove(invitation);
			return reply(200);
		}
	}

	private Store.Invitation invitation(String groupId, String from, String to) {
		for (Store.Invitation invitation : store.invitations) {
			if (invitation.groupId.equals(groupId) && invitation.from.equals(from) && invitation.to.equals(to)) {
				return invitation;
			}
		}
		return null;
	}

	/** "locators": who may track the user {name, mobile}; "locate": who lets the user track them, with their last position. */
	private Object members(String mobile) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null) {
				return reply(102);
			}
			JSONArray locators = new JSONArray(), locate = new JSONArray();
			for (String locator : user.locators.keySet()) {
				locators.put(new JSONObject().put("name", name(locator)).put("mobile", locator));
			}
			for (Store.User other : store.users.values()) {
				if (other.locators.containsKey(mobile)) {
					locate.put(new JSONObject().put("name", other.name()).put("mobile", other.mobile)
							.put("profile", other.image).put("lat", other.lat == null ? "0" : String.valueOf(other.lat))
							.put("lon", other.lon == null ? "0" : String.valueOf(other.lon)));
				}
			}
			return reply(new JSONObject().put("response", 200).put("locators", locators).put("locate", locate));
		}
	}

	/** uMobile lets fMobile track them: 200, 201 when fMobile already may, 103 when fMobile has no account. */
	private Object addMember(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(p.get("uMobile"));
			Store.User tracker = store.user(p.get("fMobile"));
			if (user == null) {
				return reply(102);
			}
			if (tracker == null || !tracker.hasProfile() || tracker == user) {
				return reply(103);
			}
			if (user.locators.containsKey(tracker.mobile)) {
				return reply(201);
			}
			user.locators.put(tracker.mobile, p.get("t"));
			return reply(200);
		}
	}

	/** uMobile stops fMobile tracking them. */
	private Object removeMember(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(p.get("uMobile"));
			if (user == null) {
				return reply(102);
			}
			return reply(user.locators.remove(p.get("fMobile")) == null ? 104 : 200);
		}
	}

	/**
	 * The user's check-ins in the group (the arrivals at its places that the group was told of, with the
	 * place's name as the address) and the user's locations, oldest first, each {address, date, lat, lon}.
	 */
	private Object history(String mobile, String groupId) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null) {
				return reply(102);
			}
			JSONArray checkins = new JSONArray(), locations = new JSONArray();
			Store.Group group = store.groups.get(groupId);
			for (Store.Place place : group == null ? new ArrayList<Store.Place>() : group.places) {
				for (Map<String, String> notice : place.notices) {
					if (mobile.equals(notice.get("mobile")) && "arrival".equals(notice.get("type"))) {
						checkins.put(new JSONObject().put("address", place.name).put("date", notice.get("date"))
								.put("lat", String.valueOf(place.lat)).put("lon", String.valueOf(place.lng)));
					}
				}
			}
			for (Map<String, String> location : user.locations) {
				locations.put(historyJson(location));
			}
			return reply(new JSONObject().put("response", 200).put("checkins", checkins).put("location", locations));
		}
	}

	private static JSONObject historyJson(Map<String, String> row) throws JSONException {
		return new JSONObject().put("address", row.get("address")).put("date", row.get("date"))
				.put("lat", row.get("lat")).put("lon", row.get("lon"));
	}

	/** SOS alerts the user sent ("sent") and received ("received"), oldest first. */
	private Object sosRequests(String mobile) throws JSONException {
		synchronized (store) {
			if (store.user(mobile) == null) {
				return reply(102);
			}
			JSONArray sent = new JSONArray(), received = new JSONArray();
			for (Map<String, String> sos : store.sosRequests) {
				if (sos.get("to").equals(mobile)) {
					received.put(sosJson(sos, sos.get("from")));
				} else if (sos.get("from").equals(mobile)) {
					sent.put(sosJson(sos, sos.get("to")));
				}
			}
			return reply(new JSONObject().put("response", 200).put("sent", sent).put("received", received));
		}
	}

	private JSONObject sosJson(Map<String, String> sos, String other) throws JSONException {
		return new JSONObject().put("name", name(other)).put("mobile", other).put("lat", sos.get("lat"))
				.put("lon", sos.get("lon")).put("date", sos.get("date")).put("by", sos.get("from"))
				.put("address", sos.get("address"));
	}

	private String name(String mobile) {
		Store.User user = store.user(mobile);
		return user == null ? mobile : user.name();
	}
}
