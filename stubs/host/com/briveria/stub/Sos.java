/*
 * Part of the stub server (see StubServer): the SOS and location endpoints of the app's backend: save and
 * restore a user's SOS settings (status, contacts' numbers and names), send an SOS to those contacts, and the
 * location upload that keeps each user's last position and location history.
 */
package com.briveria.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Sos {

	private final Store store;

	Sos(StubServer server) {
		store = server.accounts.store;
		server.api("SaveSOSSettings", (p, r) -> save(p));
		server.api("RestoreSOSSettings", (p, r) -> restore(p.get("mobile")));
		server.api("SendSOS", (p, r) -> send(p));
		server.api("locationUpdate", (p, r) -> locationUpdate(p));
	}

	/** sos_numbers are comma-joined, sos_names joined with "~", in the same order; status is active or inactive. */
	private Object save(Map<String, String> p) throws JSONException {
		String numbers = p.getOrDefault("sos_numbers", ""), names = p.getOrDefault("sos_names", "");
		String status = p.get("status");
		if (!"active".equals(status) && !"inactive".equals(status)
				|| numbers.split(",").length != names.split("~").length) {
			return Accounts.reply(101);
		}
		synchronized (store) {
			Store.User user = store.user(p.get("mobile"));
			if (user == null) {
				return Accounts.reply(102);
			}
			user.sosStatus = status;
			user.sosNumbers = numbers;
			user.sosNames = names;
			return Accounts.reply(new JSONObject().put("response", 200).put("status", user.sosStatus));
		}
	}

	/** 102 while the user has saved no SOS settings; otherwise the status and the contacts as a JSON array text. */
	private Object restore(String mobile) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(mobile);
			if (user == null) {
				return Accounts.reply(101);
			}
			if (user.sosNumbers.isEmpty()) {
				return Accounts.reply(102);
			}
			String[] numbers = user.sosNumbers.split(","), names = user.sosNames.split("~");
			JSONArray members = new JSONArray();
			for (int i = 0; i < numbers.length; i++) {
				members.put(new JSONObject().put("name", names[i]).put("mobile", numbers[i]));
			}
			return Accounts.reply(new JSONObject().put("response", 200).put("status", user.sosStatus)
					.put("members", members.toString()));
		}
	}

	/** 102 without a position, 103 while SOS is off, 104 with no contacts; 200 after alerting every contact. */
	private Object send(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(p.get("mobile"));
			if (user == null) {
				return Accounts.reply(101);
			}
			double lat, lon;
			try {
				lat = Double.parseDouble(p.get("lat"));
				lon = Double.parseDouble(p.get("lon"));
			} catch (RuntimeException e) {
				return Accounts.reply(102);
			}
			if (!"active".equals(user.sosStatus)) {
				return Accounts.reply(103);
			}
			if (user.sosNumbers.isEmpty()) {
				return Accounts.reply(104);
			}
			for (String number : user.sosNumbers.split(",")) {
				Map<String, String> sos = new LinkedHashMap<String, String>();
				sos.put("from", user.mobile);
				sos.put("to", number);
				sos.put("lat", String.valueOf(lat));
				sos.put("lon", String.valueOf(lon));
				sos.put("address", user.address);
				sos.put("date", p.getOrDefault("t", Store.now()));
				store.sosRequests.add(sos);
			}
			return Accounts.reply(200);
		}
	}

	/** Keeps the position as the user's last one and adds it to the history; answers with the time it was taken. */
	private Object locationUpdate(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.User user = store.user(p.get("mobile"));
			double lat, lon;
			try {
				lat = Double.parseDouble(p.get("lat"));
				lon = Double.parseDouble(p.get("lon"));
			} catch (RuntimeException e) {
				return Accounts.reply(101);
			}
			if (user == null) {
				return Accounts.reply(101);
			}
			String time = p.getOrDefault("t", Store.now());
			user.lat = lat;
			user.lon = lon;
			user.locationTime = time;
			Map<String, String> location = new LinkedHashMap<String, String>();
			location.put("lat", String.valueOf(lat));
			location.put("lon", String.valueOf(lon));
			location.put("address", user.address);
			location.put("date", time);
			user.locations.add(location);
			return Accounts.reply(new JSONObject().put("response", 200).put("time", time));
		}
	}
}
