/*
 * Holds the values shown in one row of a notification list: a type, a time, a profile picture
 * string, a user name, an address and a map position. The constructor fills all six fields, and
 * the setters and getters then read or replace the five string fields one at a time.
 */
package com.briveria.utils;

import com.google.android.gms.maps.model.LatLng;

public class NotificationListItemRowData {
    /*
     * Object holding the values for each item in notification list.
     */
	private String notificationType;
	private String notificationTime;
	private String userProfilePic;
	private String userName;
	private String address;
	
	private LatLng position;
	
	/**
	 * Stores each argument exactly as given, with no null or format checks. The time and picture
	 * are kept as plain strings, and the LatLng is held by reference.
	 */
	public NotificationListItemRowData(
			String notificationType,
			String notificationTime,
			String userProfilePic,
			String userName,
			String address,
			LatLng position
			)
	{
		this.notificationType = notificationType;
		this.notificationTime = notificationTime;
		this.userProfilePic = userProfilePic;
		this.userName = userName;
		this.address = address;
		this.position = position;
	}
	
	/**
	 * None of the setters validate their input, so a null or empty value simply replaces the
	 * current one.
	 */
	public void setNotificationType(String notificationType)
	{
		this.notificationType = notificationType;
	}
	
	public String getNotificationType()
	{
		return this.notificationType;
	}
	
	public void setNotificationTime(String notificationTime)
	{
		this.notificationTime = notificationTime;
	}
	
	public String getNotificationTime()
	{
		return this.notificationTime;
	}
	
	public void setUserProfilePic(String userProfilePic)
	{
		this.userProfilePic = userProfilePic;
	}
	
	public String getUserProfilePic()
	{
		return this.userProfilePic;
	}
	
	public void setUserName(String user_name)
	{
		this.userName = user_name;
	}
	
	public String getUserName()
	{
		return this.userName;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public String getAddress()
	{
		return this.address;
	}
	
}
