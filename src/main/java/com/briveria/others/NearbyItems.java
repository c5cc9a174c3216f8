/*
 * Holds one nearby place: its name, type, position, rating as text and a marker type string, with
 * plain accessors. The last constructor argument, markerimage, is stored as markerType. The rating
 * accessors are named getPlaceRating and setPlaceRating, while the field itself is rating.
 */
package com.briveria.others;

import com.google.android.gms.maps.model.LatLng;

public class NearbyItems {
	LatLng position;
	String placeName;
	String placeType;
	String rating;
	String markerType;
	
	
	public NearbyItems (String placeName, String placeType, LatLng position, String rating, String markerimage)
	{
		this.placeName = placeName;
		this.placeType = placeType;
		this.position =  position;
		this.rating = rating;
		this.markerType = markerimage;
	}
	
	public String getMarkerType() {
		return markerType;
	}


	public void setMarkerType(String markerType) {
		this.markerType = markerType;
	}


	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getPlaceRating() {
		return rating;
	}
	public void setPlaceRating(String rating) {
		this.rating = rating;
	}
	public String getPlaceType() {
		return placeType;
	}
	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}
	public LatLng getPosition() {
		return position;
	}
	public void setPosition(LatLng position) {
		this.position = position;
	}
	
	

}
