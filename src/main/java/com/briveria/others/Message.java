package com.briveria.others;

/**
 * One row of a chat (sender, text, time, sent or not) or one member on a map (id, name, position,
 * picture, initials). Each constructor fills its own group of fields; note that the chat one takes
 * the name before the id and the member one the id before the name.
 */
public class Message {
	private String fromName, fromId, message, createdDate;
	private boolean isSelf, status;

	private double lat, lng;
	private String fName, profile, tag;
	private boolean isAdmin;

	public Message(String fromName, String fromId, String message, String createdDate, boolean isSelf, boolean status) {
		this.fromName = fromName;
		this.fromId = fromId;
		this.message = message;
		this.createdDate = createdDate;
		this.isSelf = isSelf;
		this.status = status;
	}

	/**
	 * isAdmin tells whether the user may manage this member (view the profile, remove).
	 */
	public Message(String fromId, String fromName, double lat, double lng, String fName, boolean isAdmin, String profile, String tag) {
		this.fromId = fromId;
		this.fromName = fromName;
		this.lat = lat;
		this.lng = lng;
		this.fName = fName;
		this.isAdmin = isAdmin;
		this.profile = profile;
		this.tag = tag;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromId() {
		return fromId;
	}

	public String getMessage() {
		return message;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getFName() {
		return fName;
	}

	public boolean getIsAdmin() {
		return isAdmin;
	}

	public String getProfile() {
		return profile;
	}

	public String getTag() {
		return tag;
	}
}
