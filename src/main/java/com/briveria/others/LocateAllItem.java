/*
 * Holds one entry's mobile number, image id, name and LatLng position, with plain getters and
 * setters and no validation.
 */
package com.briveria.others;

import com.google.android.gms.maps.model.LatLng;

public class LocateAllItem {
	private String name;
	private String imageId;
	private LatLng latLng;
	private String mobile;
	
	/**
	 * The parameters come in the order mobile, imageId, name, latLng, which differs from the field
	 * order, so callers must follow the parameter list.
	 */
	public LocateAllItem(String mobile, String imageId, String name, LatLng latLng) {
		super();
		this.imageId = imageId;
		this.name = name;
		this.latLng = latLng;
		this.mobile = mobile;
	}
	
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

}
