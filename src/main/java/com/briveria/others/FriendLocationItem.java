/*
 * Pairs a friend's image id and name with a map position for display; all three values can be
 * replaced through setters.
 */
package com.briveria.others;

import com.google.android.gms.maps.model.LatLng;

public class FriendLocationItem {
    private String imageId;
    private String name;
    private LatLng latLng;

    public FriendLocationItem(String imageId,String name,LatLng latLng){
        this.imageId = imageId;
        this.name = name;
        this.latLng = latLng;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String id) {
        this.imageId = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Despite its parameter name, this stores the friend's name, not the image id.
     */
    public void setName(String id) {
        this.name = id;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
