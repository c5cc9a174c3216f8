/*
 * Describes one place of a group as a circle: a centre given by latitude and longitude, a radius,
 * and a flag for whether it has been entered. Ids and coordinates are fixed after construction;
 * only the radius and the entered flag have setters.
 */
package com.briveria.others;

public class GroupPlaces {
    private double lat = 0;
    private double lon = 0;
    private String groupId = "";
    private String placeId = "";
    private long radius = 0;
    private boolean isEnter = false;

    public GroupPlaces(String groupId,String placeId,double lat,double lon,long radius,boolean isEnter){
        this.groupId = groupId;
        this.placeId = placeId;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
        this.isEnter = isEnter;
    }

    public void setRadius(long radius) {
        this.radius = radius;
    }

    public void setIsEnter(boolean isEnter) {
        this.isEnter = isEnter;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public long getRadius() {
        return radius;
    }

    public boolean getIsEnter() {
        return isEnter;
    }
}
