/*
 * Keeps the app's small persistent settings and user details in the Android default
 * SharedPreferences file, with one getter and one setter per fixed string key. Each setter opens
 * an Editor, writes a single key and calls commit(), which writes to storage before returning.
 * Each getter returns the stored value, or a default that differs from key to key: the text "null"
 * for most strings, a real Java null for the two status keys, an empty string for the push ID,
 * "0.0" for coordinates, 0, 1 or Integer.MIN_VALUE for ints, and false for booleans. A getter and
 * its setter must use the same key text, and some keys take an integer suffix so that one method
 * pair covers many entries. getInstance caches one shared object, but the public constructor can
 * build more, and every instance reads the same default file.
 */
package com.briveria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class SharedStorage {


	/**
	 * Stays null until the first getInstance call and is then reused for the life of the process,
	 * so the context of the first call is the one kept.
	 */
	private static SharedStorage instance = null;
	/**
	 * Set once by the constructor; every accessor below reads or edits the store through this
	 * handle.
	 */
	SharedPreferences sharedPrefrences;

	/** Instantiates a new shared storage. */
	public SharedStorage(Context context) {
		// Prints the context to standard output each time an instance is built, including builds
		// that bypass getInstance.
		System.out.println("call direct shared storage====" + context);
		// getDefaultSharedPreferences resolves the package-wide default file, so instances made
		// from different contexts still share one set of keys.
		sharedPrefrences = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/** Gets the single instance of SharedStorage. */
	public static SharedStorage getInstance(Context context) {
		if (instance == null) {
			// Only reached on the first call; later calls skip this and return the cached object
			// even when they pass a different context.
			instance = new SharedStorage(context);
			System.out.println("call if shared storage=======" + instance);
		} else {

			// Logs the cached instance each time it is handed out again.
			System.out.println("call else shared storage=======" + instance);
		}
		return instance;
	}

	/**
	 * The key is "isDownload" with the index appended, so i = 3 gives "isDownload3" and i = -1
	 * gives "isDownload-1"; each index is a separate flag. The boolean result of commit() is not
	 * checked.
	 */
	public void setIsDownload(int i, boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isDownload" + i, flag);
		editor.commit();

	}
	
	/**
	 * Overwrites the whole count under one key; any increment has to be worked out first by
	 * reading getIsNotificationCount and then writing the new total here.
	 */
	public void setIsNotificationCount(int i) {
		Editor editor = sharedPrefrences.edit();
		editor.putInt("isNotificationCount", i);
		editor.commit();

	}
	public int getIsNotificationCount( ) {
		 // Returns 0 when no count has been stored yet.
		 return sharedPrefrences.getInt("isNotificationCount", 0);

	}
	/**
	 * Reads the same indexed key that setIsDownload writes; an index that was never set reads as
	 * false.
	 */
	public boolean isDownload(int i) {
		return sharedPrefrences.getBoolean("isDownload" + i, false);
	}
	


	
	/**
	 * Returns 0 when no width is stored, so 0 here means the value is unknown rather than a real
	 * size; SCREENHEIGHT behaves the same.
	 */
	public int SCREENWIDTH() {
		return sharedPrefrences.getInt("screenWidth", 0);
	}
	
	public int SCREENHEIGHT() {
		return sharedPrefrences.getInt("screenHeight", 0);
	}
	
	public void setSCREENWIDTH(int screenWidth) {
		Editor editor = sharedPrefrences.edit();
		editor.putInt("screenWidth", screenWidth);
		editor.commit();

	}
	
	public void setSCREENHEIGHT(int screenHeight) {
		Editor editor = sharedPrefrences.edit();
		editor.putInt("screenHeight", screenHeight);
		editor.commit();

	}
	
	
	
	public boolean isLocateSettingCompleted() {
		return sharedPrefrences.getBoolean("isLocateSettingCompleted", false);
	}

	public void setIsLocateSettingCompleted(boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isLocateSettingCompleted", flag);
		editor.commit();

	}
	
	public boolean isSOSSettingCheck() {
		return sharedPrefrences.getBoolean("isSOSSettingCheck", false);
	}

	public void setIsSOSSettingCheck(boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isSOSSettingCheck", flag);
		editor.commit();

	}

	
	public boolean isRestore() {
		return sharedPrefrences.getBoolean("isRestore", false);
	}

	public void setIsRestore(boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isRestore", flag);
		editor.commit();

	}
	
	
	
	

	/**
	 * Coordinates are kept as text; the "0.0" default means Double.parseDouble on an unset value
	 * yields 0.0 instead of throwing.
	 */
	public String getLastLocationLatitude() {
		return sharedPrefrences.getString("lastLatitude", "0.0");
	}

	public void setLastLocationLatitude(String latitude) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("lastLatitude", latitude);
		editor.commit();
	}

	public String getLastLocationLongitude() {
		return sharedPrefrences.getString("lastLongitude", "0.0");
	}

	public void setLastLocationLongitude(String longitude) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("lastLongitude", longitude);
		editor.commit();
	}

	/**
	 * When the key is unset this returns the four-letter text "null" and not a Java null, so a
	 * test for absence must compare with that text; most string getters below follow the same
	 * rule.
	 */
	public String getFacebookId() {
		return sharedPrefrences.getString("fb_ID", "null");
	}
	
	public String getParseObjectId() {
		return sharedPrefrences.getString("parseObj_ID", "null");
	}
	public String getEmail() {
		return sharedPrefrences.getString("email", "null");
	}
	
	public void setEmailID(String emailID) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("email", emailID);
		editor.commit();
	}
	
	
	public String getDeviceId() {
		return sharedPrefrences.getString("deviceId", "null");
	}

	public void setDeviceId(String deviceId) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("deviceId", deviceId);
		editor.commit();
	}
	
	public String getUStatus() {
		// Unlike most string getters here, this one returns a real null when the key is unset.
		return sharedPrefrences.getString("dUStatus", null);
	}
	
	public void setUStatus(String userStatus) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("dUStatus", userStatus);
		editor.commit();
	}

	
	public String getMobileNumber() {
		return sharedPrefrences.getString("mobile", "null");
	}

	public void setMobileNumber(String mobile) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("mobile", mobile);
		editor.commit();
	}

	
	public String getStatus() {
		// Reads "dStatus", the key that setDeviceStatus writes; returns a real null when unset.
		return sharedPrefrences.getString("dStatus", null);
	}

	public void setDeviceStatus(String deviceStatus) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("dStatus", deviceStatus);
		editor.commit();
	}

	public boolean getIsAdMobShown() {

		// The stored key text is "getIsAdMobShown", the same text setIsAdMobShown writes.
		return sharedPrefrences.getBoolean("getIsAdMobShown", false);
	}

	public void setIsAdMobShown(boolean check) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("getIsAdMobShown", check);
		editor.commit();
	}

	public boolean isOTP() {
		
		return sharedPrefrences.getBoolean("isOTP", false);
	}

	public void setIsOTP(boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isOTP", flag);
		editor.commit();
	}

	public boolean isVerify() {
		return sharedPrefrences.getBoolean("isVerify", false);
	}

	public void setIsVerify(boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isVerify", flag);
		editor.commit();
	}
	
	public boolean isAppOpened() {
		return sharedPrefrences.getBoolean("isAppOpened", false);
	}
	public void setIsAppOpened(boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isAppOpened", flag);
		editor.commit();
	}

	public String getImagePath() {
		return sharedPrefrences.getString("image", "null");
	}

	public void setImagePath(String imagePath) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("image", imagePath);
		editor.commit();
	}

	public boolean isCompleteProfile() {

		return sharedPrefrences.getBoolean("isCompleteProfile", false);
	}

	public void setIsCompleteProfile(boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isCompleteProfile", flag);
		editor.commit();
	}


	public void setGpsLocation(boolean location) {

		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isGpsSetting",location);
		editor.commit();
	}
	
	public boolean getGpsLocation() {
		return sharedPrefrences.getBoolean("isGpsSetting", false);
	}

	public void setFacebookId(String id) {

		Editor editor = sharedPrefrences.edit();
		editor.putString("fb_ID", id);
		editor.commit();
	}

	public void setParseObjectId(String objId) {

		Editor editor = sharedPrefrences.edit();
		editor.putString("parseObj_ID", objId);
		editor.commit();
	}
	public String getUsername() {

		// Reads "fb_Name", which setUsername writes; this key is separate from "name", used by
		// getName and setName.
		return sharedPrefrences.getString("fb_Name", "null");
	}

	public void setUsername(String name) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("fb_Name", name);
		editor.commit();
	}
	
	public String getName() {
		return sharedPrefrences.getString("name", "null");
	}

	public void setName(String name) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("name", name);
		editor.commit();
	}
	
	public String getTag() {
		return sharedPrefrences.getString("tag", "null");
	}

	public void setTag(String tag) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("tag", tag);
		editor.commit();
	}
	
	public String getFName() {
		return sharedPrefrences.getString("fName", "null");
	}

	public void setFName(String fName) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("fName", fName);
		editor.commit();
	}
	
	public String getLName() {
		return sharedPrefrences.getString("lName", "null");
	}

	public void setLName(String lName) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("lName", lName);
		editor.commit();
	}
	
	
	public String getGender() {
		return sharedPrefrences.getString("gender", "null");
	}

	public void setGender(String gender) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("gender", gender);
		editor.commit();
	}
	
	public String getDOB() {
		return sharedPrefrences.getString("dob", "null");
	}

	public void setDOB(String dob) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("dob", dob);
		editor.commit();
	}
	
	public String getAccessToken() {
		return sharedPrefrences.getString("accessToken", "null");
	}

	public void setAccessToken(String accessToken) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("accessToken", accessToken);
		editor.commit();
	}
/**
	 * Gets the push registration ID.
	 */
	public String getPushRegistrationID() {
		// Defaults to an empty string rather than the "null" text used elsewhere, so an unset ID
		// shows up as isEmpty().
		return sharedPrefrences.getString("push_id", "");
	}

	/**
	 * Sets the push registration ID.
	 */
	public void setPushRegistrationID(String regID) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("push_id", regID);
		editor.commit();
	}

	public int getApplicationVersion() {
		// Integer.MIN_VALUE marks that no version was ever stored, so it cannot match any real
		// version number passed to setApplicationVersion.
		return sharedPrefrences.getInt("appVersion", Integer.MIN_VALUE);
	}

	/** Sets the application version. */
	public void setApplicationVersion(int versionNo) {
		Editor editor = sharedPrefrences.edit();
		editor.putInt("appVersion", versionNo);
		editor.commit();
	}

	/** Gets the PIN. */
	public String getPIN() {
		return sharedPrefrences.getString("pin", "null");
	}

	/** Sets the PIN. */
	public void setPIN(String pin) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("pin", pin);
		editor.commit();
	}

	/** Gets the last updated time. */
	public String getLastUpdatedTime() {
		return sharedPrefrences.getString("lastUpdateTime", "null");
	}

	/** Sets the last updated time. */
	public void setLastUpdatedTime(String time) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("lastUpdateTime", time);
		editor.commit();
	}

	
	/** Background tracking */

	public boolean getBackgroundTrackingCheck() {

		// Returns false until setBackgroundTrackingCheck stores a value.
		return sharedPrefrences.getBoolean("backgroundTrackingCheck", false);
	}

	public void setBackgroundTrackingCheck(boolean check) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("backgroundTrackingCheck", check);
		editor.commit();
	}

	public boolean getVisibilityCheck() {

		return sharedPrefrences.getBoolean("visibilityCheck", false);
	}

	public void setVisibilityCheck(boolean check) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("visibilityCheck", check);
		editor.commit();
	}
	
	public boolean getNotificationCheck() {

		return sharedPrefrences.getBoolean("notificationCheck", false);
	}

	public void setNotificationCheck(boolean check) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("notificationCheck", check);
		editor.commit();
	}
	
	public boolean isPushIDSent() {

		// Returns false until setPushIDSent stores true.
		return sharedPrefrences.getBoolean("pushIDSent", false);
	}

	public void setPushIDSent(boolean check) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("pushIDSent", check);
		editor.commit();
	}

	public int getCount() {
		// Defaults to 1, not 0, when no count has been stored.
		return sharedPrefrences.getInt("appCount", 1);
	}

	public void setCount(int count) {
		Editor editor = sharedPrefrences.edit();
		editor.putInt("appCount", count);
		editor.commit();
	}
	
	public int getSakeTime() {
		// Defaults to 1 when unset, like getCount.
		return sharedPrefrences.getInt("sakeTime", 1);
	}

	public void setSakeTime(int sakeTime) {
		Editor editor = sharedPrefrences.edit();
		editor.putInt("sakeTime", sakeTime);
		editor.commit();
	}
	
	public boolean getSOSStatus() {
		return sharedPrefrences.getBoolean("sosStatus", false);
	}

	public void setSOSStatus(boolean sosStatus) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("sosStatus", sosStatus);
		editor.commit();
	}
	
	public String getPersonOne() {
		// Each of the three contact slots has its own key ("person_one", "person_two",
		// "person_three") and returns the text "null" when unset.
		return sharedPrefrences.getString("person_one", "null");
	}

	public void setPersonOne(String person_one) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("person_one", person_one);
		editor.commit();
	}
	
	public String getPersonTwo() {
		return sharedPrefrences.getString("person_two", "null");
	}

	public void setPersonTwo(String person_two) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("person_two", person_two);
		editor.commit();
	}
	
	public String getPersonThree() {
		return sharedPrefrences.getString("person_three", "null");
	}

	public void setPersonThree(String person_three) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("person_three", person_three);
		editor.commit();
	}
	

	/**
	 * Reads the flag that isSetPersonOne writes under "isPersonOneSet"; the same reader/writer
	 * naming holds for slots two and three.
	 */
	public boolean getPersonOneSet() {
		return sharedPrefrences.getBoolean("isPersonOneSet", false);
	}

	/**
	 * Despite its is-prefix, this method is the writer for the "isPersonOneSet" flag.
	 */
	public void isSetPersonOne(boolean isPersonOne) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isPersonOneSet", isPersonOne);
		editor.commit();
	}
	public boolean getPersonTwoSet() {
		return sharedPrefrences.getBoolean("isPersonTwoSet", false);
	}

	public void isSetPersonTwo(boolean isPersonTwo) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isPersonTwoSet", isPersonTwo);
		editor.commit();
	}
	public boolean getPersonThreeSet() {
		return sharedPrefrences.getBoolean("isPersonThreeSet", false);
	}

	public void isSetPersonThree(boolean isPersonThree) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("isPersonThreeSet", isPersonThree);
		editor.commit();
	}
	



	/**
	 * Writes "session_id"; storeSessionId1 and getSessionId1 use the separate key "session_id1",
	 * so the two values never overwrite each other.
	 */
	public void storeSessionId(String sessionId) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("session_id", sessionId);
		editor.commit();
	}

	public String getSessionId() {
		return sharedPrefrences.getString("session_id", "null");
	}

	public void storeSessionId1(String sessionId1) {
		Editor editor = sharedPrefrences.edit();
		editor.putString("session_id1", sessionId1);
		editor.commit();
	}

	public String getSessionId1() {
		return sharedPrefrences.getString("session_id1", "null");
	}
	
	

	/**
	 * The key is "instruction" with the index appended, so i = 2 gives "instruction2"; these keys
	 * are apart from the "isDownload" ones.
	 */
	public void setDrawInstructionCompleted(int i, boolean flag) {
		Editor editor = sharedPrefrences.edit();
		editor.putBoolean("instruction"+i, flag);
		editor.commit();

	}
	

	public boolean getDrawInstructionCompleted(int i ) {
		 // Reads the same indexed key; an index never set reads as false.
		 return sharedPrefrences.getBoolean("instruction"+i, false);

	}
}
