/*
 * A mutable holder for one list row, with constructors that each fill a different subset of
 * fields: picture entries with tag, position, address and date; group entries tied to a member;
 * member entries with admin and owner flags; and address-and-date entries. Fields a constructor
 * does not set stay null, and the two flags stay false, so getters may return null depending on
 * which constructor built the row.
 */
package com.briveria.others;

public class RowItem {
	private String imageId;
	private String name;
	private String tag;
	private Double lat;
	private Double lng;
	private String address;
	private String date;
	private String imagePath;
	private String by;
	private String group_id;
	private String group_name;
	private String group_message;

	private String fid;
	private String fname;
	private boolean isAdmin;
	private boolean isOwner;
	

	public RowItem(String group_id, String group_name,String group_message,String fid, String fname) {
		this.group_id = group_id;
		this.group_name = group_name;
		this.group_message=group_message;
		this.fid = fid;
		this.fname = fname;
	}
	/**
	 * Member row: only fname, fid and the two flags are set, so name is null and toString returns
	 * null.
	 */
	public RowItem(boolean isAdmin,String fname,String fid, boolean owner) {
		this.fname=fname;
		this.fid=fid;
		this.isAdmin=isAdmin;
		this.isOwner=owner;
	}

	/**
	 * Address-and-date row: isNewLocationAvailable is not stored. The double coordinates are
	 * autoboxed into the Double fields, and name stays null.
	 */
	public RowItem(String add,String date, boolean isNewLocationAvailable,double lat,double lng) {
		this.date=date;
		this.address=add;
		this.lat=lat;
		this.lng=lng;
	}

	/**
	 * Full picture row; the ImagePath parameter fills imagePath and by records the extra by value.
	 */
	public RowItem(String imageId, String name,String tag, Double lat,
			Double lng,String address,String date,String ImagePath, String by) {
		this.imageId = imageId;
		this.name = name;
		this.tag = tag;
		this.lat = lat;
		this.lng = lng;
		this.address=address;
		this.date=date;
		this.imagePath=ImagePath;
		this.by=by;
	}

	
	/**
	 * Same as the nine-argument constructor but without by, which stays null.
	 */
	public RowItem(String imageId, String name,String tag, Double lat,
			Double lng,String address,String date,String ImagePath) {
		this.imageId = imageId;
		this.name = name;
		this.tag = tag;
		this.lat = lat;
		this.lng = lng;
		this.address=address;
		this.date=date;
		this.imagePath=ImagePath;
		
	}

	public RowItem(String imageId, String name, String tag) {
		this.imageId = imageId;
		this.name = name;
		this.tag = tag;
	}
	public RowItem(String imageId, String name) {
		this.imageId = imageId;
		this.name = name;
		
	}

	
	public String getBy() {
		return by;
	}
	public void setBy(String by) {
		this.by = by;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getImageId() {
		return imageId;
	}


	public void setImageId(String imageId) {
		this.imageId = imageId;
	}


	/**
	 * The title is the name field; setTitle writes the same field that toString returns.
	 */
	public String getTitle() {
		return name;
	}


	public void setTitle(String title) {
		this.name = title;
	}


	public String getTag() {
		return tag;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}


	@Override
	public String toString() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String add){
		this.address=add;
	}
	
	public String getDate(){
		return date;
	}
	public void setDate(String dt){
		this.date=dt;
	}
	/**
	 * Returns a Double that is null for rows built without coordinates, so unboxing it into a
	 * double throws NullPointerException.
	 */
	public Double getLat(){
		return lat;
	}
	public void setLat(Double lat){
		this.lat=lat;
	}
	public Double getLng(){
		return lng;
	}
	
	public void setLng(Double lng){
		this.lng=lng;
	}

	public void setGroupID(String group_id) {
		this.group_id = group_id;
	}
	
	public String getGroupID() {
		return group_id;
	}
	
	public void setGroupName(String group_name) {
		this.group_name = group_name;
	}
	
	public String getGroupName() {
		return group_name;
	}
	
	public void setGroupMessage(String group_message) {
		this.group_message = group_message;
	}
	
	public String getGroupMessage() {
		return group_message;
	}

	public void setFID(String fid) {
		this.fid = fid;
	}
	
	public String getFID() {
		return fid;
	}

	public void setFName(String fname) {
		this.fname = fname;
	}
	
	public String getFName() {
		return fname;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	
	public boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}
	
	public boolean getIsOwner() {
		return isOwner;
	}

}
