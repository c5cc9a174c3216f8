/*
 * Downloads one JSON reply over HTTP on a background thread, then on the UI thread refills the
 * local tables chosen by the task number given to the constructor: 1 user members, 2 SOS requests
 * and user locations, 3 chat groups with their members, messages and places, 4 group invitations,
 * 5 private chats. Each entry method records success or failure through
 * sharedStorage.setIsDownload under that same number. When that number equals UtilData.isLast, it
 * calls changeActivity on SplashActivity or CompleteProfileActivity. While
 * SharedData.isOnSplashScreenSetting is set, each finished task also advances a shared progress
 * bar by 100 / UtilData.isRequestCount.
 */
package com.briveria.others;

import android.content.Context;
import android.os.AsyncTask;

import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateGroupChat;
import com.briveria.database.LocateGroupInvitation;
import com.briveria.database.LocateGroupLocation;
import com.briveria.database.LocateGroupMembers;
import com.briveria.database.LocatePrivateChat;
import com.briveria.database.LocateSOSRequest;
import com.briveria.database.LocateUserLocation;
import com.briveria.database.LocateUserMember;
import com.briveria.locate.CompleteProfileActivity;
import com.briveria.locate.SplashActivity;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundTask extends AsyncTask<String, Void, String> {

	/**
	 * Task numbers for the constructor; the same number is the slot passed to
	 * sharedStorage.setIsDownload and compared with UtilData.isLast, so the two must stay aligned.
	 */
	public static final int task1 = 1;
	public static final int task2 = 2;
	public static final int task3 = 3;
	public static final int task4 = 4;
	public static final int task5 = 5;
	public static final int task6 = 6;
	/**
	 * Set once in the constructor and read only by the switch in onPostExecute; 0 or a number
	 * without a case there leaves the reply unprocessed.
	 */
	private int taskType = 0;

	Context mContext;
	private SharedStorage sharedStorage;
	LocateChatGroup locateChatGroup;
	LocateGroupChat locateGroupChat;
	LocateGroupInvitation locateGroupInvitation;
	LocateGroupLocation locateGroupLocation;
	LocatePrivateChat locatePrivateChat;
	LocateSOSRequest locateSOSRequest;
	LocateUserLocation locateUserLocation;
	LocateUserMember locateUserMember;
	LocateGroupMembers locateGroupMembers;

	// Constructor
	public BackgroundTask(int taskId, Context context) {
		this.mContext = context;
		this.taskType = taskId;
		// One helper per local table is built for every task, whichever task number was given, all
		// from the same context.
		sharedStorage = SharedStorage.getInstance(context);
		locateChatGroup = new LocateChatGroup(context);
		locateGroupChat = new LocateGroupChat(context);
		locateGroupInvitation = new LocateGroupInvitation(context);
		locateGroupLocation = new LocateGroupLocation(context);
		locatePrivateChat = new LocatePrivateChat(context);
		locateSOSRequest = new LocateSOSRequest(context);
		locateUserLocation = new LocateUserLocation(context);
		locateUserMember = new LocateUserMember(context);
		locateGroupMembers = new LocateGroupMembers(context);
	}

	@Override
	protected String doInBackground(String... urls) {
		// Only the first URL is used; further arguments are ignored, and calling execute with no
		// URL throws ArrayIndexOutOfBoundsException here.
		System.out.println("background test 111111111111111111" + urls[0]);

		return GET(urls[0]);
	}

	// onPostExecute stores the downloaded results in the local tables.

	@Override
	protected void onPostExecute(String result) {

		// Each finished task moves the bar by one equal share of 100. With isRequestCount 5 the
		// share is 20, so a task finishing at 40 animates 40 to 60. Integer division drops the
		// remainder: with 3 requests the share is 33 and the bar ends at 99. An isRequestCount of
		// 0 throws ArithmeticException.
		if (SharedData.isOnSplashScreenSetting) {
			System.out.println("Progress Value : " + UtilData.isProgressValue
					+ "  ::  "
					+ (UtilData.isProgressValue + (100 / UtilData.isRequestCount)));
			SplashActivity.AnimateProgressBar(UtilData.isProgressValue,
					(UtilData.isProgressValue + (100 / UtilData.isRequestCount)));
			// Stored after the animation call so the next task to finish starts its animation
			// where this one ended.
			UtilData.isProgressValue = UtilData.isProgressValue
					+ (100 / UtilData.isRequestCount);

		}

		// Every branch reads the reply as JSON before it clears its tables, so a failed download
		// (an empty reply) keeps the stored rows. It then clears them, so stored rows reflect only
		// this response; if parsing throws after that, the tables stay empty. Either way the flag
		// is set false, and the isLast screen change still runs on that failure path.
		switch (taskType) {
		case task1:

			System.out.println("    ............................1");

			try {
				new JSONArray(result);
				locateUserMember.deleteTable();
				userMemberTableEntry(result);
			} catch (JSONException e) {
				sharedStorage.setIsDownload(1, false);
				e.printStackTrace();
				if (UtilData.isLast == 1) {

					if (!SharedData.isOnSplashScreenSetting) {
						CompleteProfileActivity.changeActivity();
					} else {
						SplashActivity.changeActivity();
					}

				}
			}
			break;
		case task2:

			try {

				new JSONArray(result);
				// One reply fills both the SOS and user location tables, so both are cleared
				// together.
				locateSOSRequest.deleteTable();
				locateUserLocation.deleteTable();

				SOSandUserLocationTableEntry(result);

			} catch (JSONException e) {
				e.printStackTrace();
				sharedStorage.setIsDownload(2, false);
				if (UtilData.isLast == 2) {

					if (!SharedData.isOnSplashScreenSetting) {
						CompleteProfileActivity.changeActivity();
					} else {
						SplashActivity.changeActivity();
					}

				}
			}
			break;

		case task3:
			try {
				new JSONArray(result);
				// Task 3 fills four tables from one reply: groups, group messages, group members
				// and group places.
				locateChatGroup.deleteTable();
				locateGroupChat.deleteTable();
				locateGroupMembers.deleteTable();
				locateGroupLocation.deleteTable();

				chatGroupAndGroupChatTableEntry(result);
			} catch (JSONException e) {
				e.printStackTrace();
				sharedStorage.setIsDownload(3, false);
				if (UtilData.isLast == 3) {

					if (!SharedData.isOnSplashScreenSetting) {
						CompleteProfileActivity.changeActivity();
					} else {
						SplashActivity.changeActivity();
					}

				}
			}
			break;
		case task4:
			try {
				new JSONArray(result);
				locateGroupInvitation.deleteTable();
				locateGroupInvitationTableEntry(result);
			} catch (JSONException e) {
				e.printStackTrace();
				sharedStorage.setIsDownload(4, false);
				if (UtilData.isLast == 4) {

					if (!SharedData.isOnSplashScreenSetting) {
						CompleteProfileActivity.changeActivity();
					} else {
						SplashActivity.changeActivity();
					}

				}
			}
			break;
		case task5:
			try {
				new JSONArray(result);
				locatePrivateChat.deleteTable();
				locatePrivateChatTableEntry(result);
			} catch (JSONException e) {
				e.printStackTrace();
				sharedStorage.setIsDownload(5, false);
				if (UtilData.isLast == 5) {

					if (!SharedData.isOnSplashScreenSetting) {
						CompleteProfileActivity.changeActivity();
					} else {
						SplashActivity.changeActivity();
					}

				}
			}
			break;
		

		default:
			break;
		}

		super.onPostExecute(result);
	}

	/**
	 * Opens a new client for each call with 100000 ms (100 seconds) limits for connecting and for
	 * waiting on data. The whole body comes back as one string. On any exception the trace is
	 * printed and result1 is returned as it stands, so the JSON parse in onPostExecute fails and
	 * takes the failure path.
	 */
	public String GET(String url) {

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpParams httpParams = httpclient.getParams();
			// Set the timeout in milliseconds until a connection is
			// established
			HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParams, 100000);
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			InputStream inputStream = response.getEntity().getContent();
			// "Did not work!" is not a JSON array, so this case also ends in the catch branch of
			// onPostExecute.
			if (inputStream != null)
				result1 = convertInputStreamToString(inputStream);
			else
				result1 = "Did not work!";

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike; the body has already been copied into a string by
			// then, so closing the client loses nothing.
			httpclient.getConnectionManager().shutdown();
		}

		return result1;
	}

	/**
	 * Holds the reply text for GET; being a field, it is set when the task is constructed, before
	 * GET runs.
	 */
	String result1 = "";

	/**
	 * readLine strips line breaks and the lines are joined with nothing between them. JSON still
	 * parses because raw line breaks may only appear between tokens. InputStreamReader decodes
	 * with the platform default charset.
	 */
	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		return result;

	}

	// JSON PARSING for UserMember, locaters and Locate
	// User...............................................
	private void userMemberTableEntry(String result) throws JSONException {

		JSONArray jarray = new JSONArray(result);
		// Only the first element of the top-level array is read; its "response" must be the string
		// "200" for any rows to be stored.
		JSONObject obj = jarray.getJSONObject(0);

		if (obj.getString("response").equals("200")) {

			// "locators" and "locate" are optional; a missing key just skips that section. A row
			// missing "mobile", "name" or "time" throws JSONException, which stops this method.
			// Rows inserted before it stay in the table, and the catch in onPostExecute marks slot
			// 1 as failed.
			if (obj.has("locators")) {

				JSONArray locatorsList = obj.getJSONArray("locators");
				for (int i = 0; i < locatorsList.length(); i++) {
					String mobile1 = locatorsList.getJSONObject(i).getString(
							"mobile");

					String name1 = locatorsList.getJSONObject(i)
							.getString("name");
					String time1 = locatorsList.getJSONObject(i).getString(
							"time");

					try {
						// The helper is opened and closed around each single row. An SQLException
						// on one row is printed and the loop goes on with the next.
						locateUserMember.open();

						locateUserMember
								.createLocatersRow(new LocateUserMember.LocateMembersRow(
										mobile1, name1, time1));

						locateUserMember.close();

					} catch (SQLException e) {
						e.printStackTrace();

					}

				}

			}

			if (obj.has("locate")) {

				JSONArray locateUserList = obj.getJSONArray("locate");
				for (int i = 0; i < locateUserList.length(); i++) {

					String mobile1 = locateUserList.getJSONObject(i).getString(
							"mobile");

					String name1 = locateUserList.getJSONObject(i).getString(
							"name");
					String time1 = locateUserList.getJSONObject(i).getString(
							"time");

					try {
						locateUserMember.open();

						locateUserMember
								.createLocateUserRow(new LocateUserMember.LocateMembersRow(
										mobile1, name1, time1));

						locateUserMember.close();

					} catch (SQLException e) {
						e.printStackTrace();

					}

				}

			}

			// Reached only after both sections finish without a JSONException.
			sharedStorage.setIsDownload(1, true);

		} else {
			sharedStorage.setIsDownload(1, false);
		}

		// Runs for both the "200" and the failed response, so the screen change does not depend on
		// success.
		if (UtilData.isLast == 1) {

			if (!SharedData.isOnSplashScreenSetting) {
				CompleteProfileActivity.changeActivity();
			} else {
				SplashActivity.changeActivity();
			}

		}

	}

	// ////SOS routines and user location
	private void SOSandUserLocationTableEntry(String result)
			throws JSONException {

		JSONArray jarray = new JSONArray(result);
		// Same shape as task 1: the first array element carries "response", and the data sits
		// under it.
		JSONObject obj1 = jarray.getJSONObject(0);

		if (obj1.getString("response").equals("200")) {
			// SOS Request received

			if (obj1.has("requests")) {

				JSONArray Requests = obj1.getJSONArray("requests");

				// Only the first object of "requests" is checked; it may hold a "received" array,
				// a "sent" array, or both.
				if (Requests.getJSONObject(0).has("received")) {
					JSONArray sosRequestReceive = Requests.getJSONObject(0)
							.getJSONArray("received");

					// Each received request needs all seven keys; a missing one throws and ends
					// the whole method, not just this row.
					for (int i = 0; i < sosRequestReceive.length(); i++) {

						String mobile = sosRequestReceive.getJSONObject(i)
								.getString("mobile");

						String lat = sosRequestReceive.getJSONObject(i)
								.getString("lat");

						String lon = sosRequestReceive.getJSONObject(i)
								.getString("lon");

						String address = sosRequestReceive.getJSONObject(i)
								.getString("address");

						String name = sosRequestReceive.getJSONObject(i)
								.getString("name");
						String date = sosRequestReceive.getJSONObject(i)
								.getString("date");
						String by = sosRequestReceive.getJSONObject(i)
								.getString("by");

						try {
							locateSOSRequest.open();
							// Received and sent requests share one SOSRequestRow type but are
							// written through different helper methods.
							locateSOSRequest
									.sosRequestReceiveRow(new LocateSOSRequest.SOSRequestRow(
											mobile, lat, lon, address, name,
											date, by));

							locateSOSRequest.close();

						} catch (SQLException e) {
							e.printStackTrace();

						}
					}
				}

				// SOS Request sent
				if (Requests.getJSONObject(0).has("sent")) {

					JSONArray sosRequestSent = Requests.getJSONObject(0)
							.getJSONArray("sent");

					for (int i = 0; i < sosRequestSent.length(); i++) {

						String mobile = sosRequestSent.getJSONObject(i)
								.getString("mobile");

						String lat = sosRequestSent.getJSONObject(i).getString(
								"lat");

						String lon = sosRequestSent.getJSONObject(i).getString(
								"lon");

						String address = sosRequestSent.getJSONObject(i)
								.getString("address");

						String name = sosRequestSent.getJSONObject(i)
								.getString("name");
						String date = sosRequestSent.getJSONObject(i)
								.getString("date");
						String by = sosRequestSent.getJSONObject(i).getString(
								"by");

						try {
							locateSOSRequest.open();
							locateSOSRequest
									.sosRequestSentRow(new LocateSOSRequest.SOSRequestRow(
											mobile, lat, lon, address, name,
											date, by));

							locateSOSRequest.close();

						} catch (SQLException e) {
							e.printStackTrace();

						}
					}
				}
			}
			// User Location
			if (obj1.has("locations")) {

				JSONArray userLocation = obj1.getJSONArray("locations");

				// Each location needs lat, lon, address, country and date, but only lat, lon,
				// address and date go into the row.
				for (int i = 0; i < userLocation.length(); i++) {

					String lat = userLocation.getJSONObject(i).getString("lat");

					String lon = userLocation.getJSONObject(i).getString("lon");

					String address = userLocation.getJSONObject(i).getString(
							"address");

					String country = userLocation.getJSONObject(i).getString(
							"country");

					String date = userLocation.getJSONObject(i)
							.getString("date");

					try {
						locateUserLocation.open();
						locateUserLocation
								.userLocationRow(new LocateUserLocation.LocateUserLocationRow(
										lat, lon, address, date));

						locateUserLocation.close();

					} catch (SQLException e) {
						e.printStackTrace();

					}
				}
			}

			// Slot 2 covers the SOS and location tables together; success is recorded only once
			// both are written.
			sharedStorage.setIsDownload(2, true);

		} else {
			sharedStorage.setIsDownload(2, false);
		}
		if (UtilData.isLast == 2) {

			if (!SharedData.isOnSplashScreenSetting) {
				CompleteProfileActivity.changeActivity();
			} else {
				SplashActivity.changeActivity();
			}

		}

	}

	// ///END SOS ROUTINS AND USER LOCATION

	// Chat group table entry

	public void chatGroupAndGroupChatTableEntry(String result)
			throws JSONException {

		JSONArray jarray = new JSONArray(result);
		JSONObject obj = jarray.getJSONObject(0);
		// A "response" other than "200" skips every table write but still records failure and
		// still runs the isLast check below.
		String response = obj.getString("response");

		if (response.equals("200")) {

			int i;

			JSONArray data;
			if (obj.has("data")) {
				data = obj.getJSONArray("data");

				for (i = 0; i < data.length(); i++) {

					// For each group, the creator's mobile and date come from the first element of
					// "created_by". The "message", "places" and "members" arrays must all be
					// present, or getJSONArray throws and the remaining groups are not stored.
					String group_id = data.getJSONObject(i)
							.getString("group_id");

					String group_name = data.getJSONObject(i).getString(
							"group_name");

					String mobile = data.getJSONObject(i)
							.getJSONArray("created_by").getJSONObject(0)
							.getString("mobile");

					String date = data.getJSONObject(i)
							.getJSONArray("created_by").getJSONObject(0)
							.getString("date");

					JSONArray messages = data.getJSONObject(i).getJSONArray(
							"message");

					JSONArray places = data.getJSONObject(i)
							.getJSONArray("places");

					JSONArray members = data.getJSONObject(i).getJSONArray(
							"members");

					try {

						// The group row is written before its members, messages and places, each
						// going to its own table keyed by group_id.
						locateChatGroup.open();

						locateChatGroup
								.createRow(new LocateChatGroup.LocateChatGroupRow(
										group_id, group_name, mobile, date));

						locateChatGroup.close();

					} catch (SQLException e) {
						e.printStackTrace();

					}

					for (int m = 0; m < members.length(); m++) {

						String member_id = members.getJSONObject(m).getString(
								"id");
						String member_name = members.getJSONObject(m)
								.getString("name");

						// Member coordinates are kept as one "lat,lon" string; lat "12.5" and lon
						// "77.6" give "12.5,77.6".
						String member_location = members.getJSONObject(m)
								.getString("lat")
								+ ","
								+ members.getJSONObject(m).getString("lon");
						String member_profile = members.getJSONObject(m)
								.getString("profile");

						try {

							locateGroupMembers.open();

							locateGroupMembers
									.createRow(new LocateGroupMembers.LocateGroupMembersRow(
											group_id, member_name, member_id,
											member_profile, member_location));

							locateGroupMembers.close();

						} catch (SQLException e) {
							e.printStackTrace();

						}

					}

					for (int j = 0; j < messages.length(); j++) {

						String mobile_sender = messages.getJSONObject(j)
								.getString("mobile");
						String msg_date = messages.getJSONObject(j).getString(
								"date");
						String message = messages.getJSONObject(j).getString(
								"message");

						try {

							locateGroupChat.open();

							locateGroupChat
									.createRow(new LocateGroupChat.LocateGroupChatRow(
											group_id, mobile_sender, message,
											msg_date));

							locateGroupChat.close();

						} catch (SQLException e) {
							e.printStackTrace();

						}

					}

					for (int j = 0; j < places.length(); j++) {
						// latitude and longitude are not stored as a seperate
						// entry got from server

						String place_id = places.getJSONObject(j).getString(
								"place_id");

						String place_name = places.getJSONObject(j).getString(
								"place_name");

						String place_location = places.getJSONObject(j)
								.getString("place_location");

						String place_range = places.getJSONObject(j).getString(
								"place_range");

						// place_location is split at its first comma, so "12.5,77.6" gives lat
						// 12.5 and lng 77.6. A value with no comma makes indexOf return -1, and
						// substring then throws StringIndexOutOfBoundsException, which is reported
						// as a JSONException.
						double lat;
						double lng;
						long range;
						try {
							lat = Double.parseDouble(place_location
									.substring(0, place_location.indexOf(",")));
							lng = Double.parseDouble(place_location
									.substring(place_location.indexOf(",") + 1,
											place_location.length()));
							// The range must be a whole number; "50.5" throws
							// NumberFormatException, which the catch below turns into a
							// JSONException.
							range = Long.parseLong(place_range);
						} catch (RuntimeException e) {
							// Rethrowing as JSONException lets the catch in onPostExecute mark
							// slot 3 as failed. The rows already inserted for earlier groups,
							// members, messages and places stay in their tables.
							throw new JSONException("Invalid place: " + place_location);
						}

						try {

							locateGroupLocation.open();

							locateGroupLocation
									.createRow(new GroupPlaces(group_id,
											place_id, lat, lng, range, false));

							locateGroupLocation.close();

						} catch (SQLException e) {
							e.printStackTrace();

						}

					}

				}
			}
			// Set only after every group in "data" was processed; a reply without "data" still
			// counts as success with empty tables.
			sharedStorage.setIsDownload(3, true);

		} else {
			sharedStorage.setIsDownload(3, false);
		}

		if (UtilData.isLast == 3) {

			if (!SharedData.isOnSplashScreenSetting) {
				CompleteProfileActivity.changeActivity();
			} else {
				SplashActivity.changeActivity();
			}

		}

	}

	// Chat group table entry end

	// Group Invitation table entry
	public void locateGroupInvitationTableEntry(String result)
			throws JSONException {

		JSONArray jarray = new JSONArray(result);
		JSONObject obj = jarray.getJSONObject(0);

		if (obj.getString("response").equals("200")) {

			// "data" and its first object must exist, with both "to" and "from" arrays; if either
			// is missing, JSONException is thrown before any row is written.
			JSONArray inviteToArray = obj.getJSONArray("data").getJSONObject(0)
					.getJSONArray("to");

			JSONArray inviteFromArray = obj.getJSONArray("data")
					.getJSONObject(0).getJSONArray("from");

			for (int i = 0; i < inviteToArray.length(); i++) {

				String mobile = inviteToArray.getJSONObject(i).getString(
						"mobile");
				String group_id = inviteToArray.getJSONObject(i).getString(
						"group_id");

				try {
					locateGroupInvitation.open();
					// "to" and "from" entries carry the same two fields and go into the same
					// helper, written through different row methods.
					locateGroupInvitation
							.groupInvitationToRow(new LocateGroupInvitation.LocateGroupInvitationRow(
									mobile, group_id));
					locateGroupInvitation.close();

				} catch (SQLException e) {
					e.printStackTrace();

				}

			}
			for (int i = 0; i < inviteFromArray.length(); i++) {

				String mobile = inviteFromArray.getJSONObject(i).getString(
						"mobile");
				String group_id = inviteFromArray.getJSONObject(i).getString(
						"group_id");

				try {
					locateGroupInvitation.open();
					locateGroupInvitation
							.groupInvitationFromRow(new LocateGroupInvitation.LocateGroupInvitationRow(
									mobile, group_id));
					locateGroupInvitation.close();

				} catch (SQLException e) {
					e.printStackTrace();

				}

			}
			sharedStorage.setIsDownload(4, true);

		} else {
			sharedStorage.setIsDownload(4, false);
		}

		if (UtilData.isLast == 4) {

			if (!SharedData.isOnSplashScreenSetting) {
				CompleteProfileActivity.changeActivity();
			} else {
				SplashActivity.changeActivity();
			}

		}

	}

	// Group Invitation table End

	// locate private msg table entry

	public void locatePrivateChatTableEntry(String result) throws JSONException {

		JSONArray jarray = new JSONArray(result);
		JSONObject obj = jarray.getJSONObject(0);

		if (obj.getString("response").equals("200")) {

			JSONArray privateMsgArray = obj.getJSONArray("data");

			// Each private message needs all six keys; a missing one throws and stops the loop,
			// keeping the rows inserted so far.
			for (int i = 0; i < privateMsgArray.length(); i++) {

				String sender1 = privateMsgArray.getJSONObject(i).getString(
						"sender1");

				String receiver1 = privateMsgArray.getJSONObject(i).getString(
						"receiver1");

				String sender2 = privateMsgArray.getJSONObject(i).getString(
						"sender2");

				String receiver2 = privateMsgArray.getJSONObject(i).getString(
						"receiver2");

				String message = privateMsgArray.getJSONObject(i).getString(
						"message");

				String date = privateMsgArray.getJSONObject(i)
						.getString("date");

				try {

					locatePrivateChat.open();

					locatePrivateChat
							.privateChatRow(new LocatePrivateChat.LocatePrivateChatRow(
									sender1, receiver1, sender2, receiver2,
									message, date));

					locatePrivateChat.close();

				} catch (SQLException e) {
					e.printStackTrace();

				}

			}

			sharedStorage.setIsDownload(5, true);

		} else {

			sharedStorage.setIsDownload(5, false);

		}

		if (UtilData.isLast == 5) {

			if (!SharedData.isOnSplashScreenSetting) {
				CompleteProfileActivity.changeActivity();
			} else {
				SplashActivity.changeActivity();
			}

		}

	}

	// locate private chat table entry end

	// Get check in details

	public void locateCheckinsTableEntry(String result) throws JSONException {

		// Check-ins are read in the same response and data layout as the other tasks, under slot
		// 6.
		JSONArray jarray = new JSONArray(result);
		JSONObject obj = jarray.getJSONObject(0);

		if (obj.getString("response").equals("200")) {

			JSONArray data = obj.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {

				String group_id = data.getJSONObject(i)
						.getString("group_id");
				JSONArray checkins = data.getJSONObject(i).getJSONArray(
						"checkins");
				for (int j = 0; j < checkins.length(); j++) {

					// lat and lon are parsed as doubles; a non-numeric value throws
					// NumberFormatException, which is not a JSONException and so is not covered by
					// this method's throws clause.
					double latitude = Double.parseDouble(checkins
							.getJSONObject(j).getString("lat"));
					double longitude = Double.parseDouble(checkins
							.getJSONObject(j).getString("lon"));

					String address = checkins.getJSONObject(j).getString(
							"address");
					String date = checkins.getJSONObject(j).getString("date");

				}
			}

			// Slot 6 and the isLast check below follow the same pattern as tasks 1 to 5.
			sharedStorage.setIsDownload(6, true);

		} else {

			sharedStorage.setIsDownload(6, false);

		}

		if (UtilData.isLast == 6) {

			if (!SharedData.isOnSplashScreenSetting) {
				CompleteProfileActivity.changeActivity();
			} else {
				SplashActivity.changeActivity();
			}

		}

	}

	// Get check in details end

}
