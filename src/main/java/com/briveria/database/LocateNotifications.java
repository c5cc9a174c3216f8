/*
 * Stores notifications in the SQLite table locate_notifications and returns them as one JSON array
 * string, newest first. Each row carries a key that names its kind, such as sos, share, gInvite,
 * GAccept, checkin, addPlace, removePlace, editPlace or gNameEdit. getData uses that key to decide
 * which columns go into the row's JSON object. The constructor opens a writable database through
 * LocateDatabaseHelper, and every method shares that handle until close() is called.
 * LocateNotificationRow is the value object that createNotificationRow reads its column values
 * from.
 */
package com.briveria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateNotifications {
    Context mContext;
    LocateDatabaseHelper mHelper;
    SQLiteDatabase mDataBase;

    public LocateNotifications(Context mContext){
        this.mContext = mContext;
        mHelper = new LocateDatabaseHelper(mContext);
        try {
            open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void open() throws SQLException
    {
        mDataBase = mHelper.getWritableDatabase();
    }
    public void close()
    {
        mHelper.close();
    }

    /**
     * The table is created on first use with IF NOT EXISTS. Only msg and key are NOT NULL. The
     * row's _id and tag fields are not written: the table assigns _id itself through
     * AUTOINCREMENT. SQLiteDatabase.insert reports a failure by returning -1 rather than throwing,
     * so a row whose message or key is null is not stored and no exception reaches the caller.
     */
    public void createNotificationRow(LocateNotificationRow rowData) throws SQLException{
        // Create Table for notification data
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, group_name TEXT, place_id TEXT, place_name TEXT, place_location TEXT, msg TEXT NOT NULL, key TEXT NOT NULL, user_id TEXT, friend_id TEXT, user_name TEXT, friend_name TEXT, profile_pic_url TEXT, date TEXT, notification_by TEXT, address TEXT );");

        ContentValues cv = new ContentValues();
        cv.put("group_id", rowData.getGroup_id());
        cv.put("group_name", rowData.getGroup_name());
        cv.put("place_id", rowData.getPlace_id());
        cv.put("place_name", rowData.getPlace_name());
        cv.put("place_location", rowData.getPlace_location());
        cv.put("friend_name", rowData.getFriend_name());
        cv.put("msg", rowData.getMessage());
        cv.put("key", rowData.getKey());
        cv.put("user_id", rowData.getUser_id());
        cv.put("friend_id", rowData.getFriend_id());
        cv.put("user_name", rowData.getUser_name());
        cv.put("profile_pic_url", rowData.getProfilepic_url());
        cv.put("date", rowData.getDate());
        cv.put("notification_by", rowData.getNotification_by());
        cv.put("address", rowData.getAddress());
        mDataBase.insert("locate_notifications", null, cv);
    }

    /**
     * Clears every notification. Because the table uses AUTOINCREMENT, SQLite does not reuse the
     * _id values of deleted rows, so later rows keep getting higher ids.
     */
    public void deleteData(){
        mDataBase.execSQL("DELETE FROM locate_notifications");
    }

    /**
     * row_Id is the value that getData puts under "id" in each JSON object. It matches a single
     * row, since _id is the primary key.
     */
    public void deleteRow(String row_Id){
        mDataBase.execSQL("DELETE FROM locate_notifications WHERE _id = ?", new Object[]{String.valueOf(row_Id)});
    }

    /**
     * member_id is compared against the user_id column. Only rows that match both the group and
     * that user are removed.
     */
    public void deleteRowById(String group_id, String member_id){
        mDataBase.execSQL("DELETE FROM locate_notifications WHERE group_id = ? AND user_id = ?",
                new Object[]{String.valueOf(group_id), String.valueOf(member_id)});
    }

    public String getData(){
        // These locals hold the cursor's column positions. They are looked up once by name, so the
        // order of the columns array does not matter.
        int _ID, KEY, MESSAGE, GROUP_ID, GROUP_NAME, PLACE_ID, PLACE_NAME, PLACE_LOCATION,
                ADDRESS, DATE, FRIEND_ID, USER_ID, FRIEND_NAME, USER_NAME, PROFILE_URL;

        String[] columns = new String[]{"_id", "group_id", "group_name", "place_id", "place_name", "place_location","address","key","msg","date","friend_id","user_id","friend_name","user_name","profile_pic_url"};
        // Sorting by _id in descending order puts the most recently inserted notifications first
        // in the array.
        Cursor c = mDataBase.query("locate_notifications", columns, null, null, null, null, "_id DESC");
        _ID = c.getColumnIndex("_id");
        KEY = c.getColumnIndex("key");
        MESSAGE = c.getColumnIndex("msg");
        GROUP_ID = c.getColumnIndex("group_id");
        GROUP_NAME = c.getColumnIndex("group_name");
        PLACE_ID = c.getColumnIndex("place_id");
        PLACE_NAME = c.getColumnIndex("place_name");
        PLACE_LOCATION = c.getColumnIndex("place_location");
        ADDRESS = c.getColumnIndex("address");
        DATE = c.getColumnIndex("date");
        FRIEND_ID = c.getColumnIndex("friend_id");
        USER_ID = c.getColumnIndex("user_id");
        FRIEND_NAME = c.getColumnIndex("friend_name");
        USER_NAME = c.getColumnIndex("user_name");
        PROFILE_URL = c.getColumnIndex("profile_pic_url");

        JSONArray jsonArray = new JSONArray();
        c.moveToFirst();
        while(!c.isAfterLast()){
            try {
                // The key match is exact and case-sensitive, for example "GAccept" but "gInvite".
                // Rows whose key matches no branch produce no object and are left out of the
                // result. Every branch writes id, key, message (from msg), address and date, plus
                // the fields of its kind. For example, a removePlace row with _id 7 and place_id
                // p1 gives {"id":"7","key":"removePlace",…,"place_id":"p1"}.
                if(c.getString(KEY).equals("sos")){
                    // SOS
                    JSONObject jsonObject = new JSONObject();
                    // An sos object is the only kind that carries place_location together with
                    // user_id, and it has no group fields.
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("friend_id", c.getString(FRIEND_ID));
                    jsonObject.put("friend_name", c.getString(FRIEND_NAME));
                    jsonObject.put("place_location", c.getString(PLACE_LOCATION));
                    jsonObject.put("user_id", c.getString(USER_ID));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                } else if(c.getString(KEY).equals("share")){
                    // A share object adds only the friend's id and name to the common fields.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("friend_id", c.getString(FRIEND_ID));
                    jsonObject.put("friend_name", c.getString(FRIEND_NAME));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                } else if(c.getString(KEY).equals("gInvite")){
                    // A gInvite object carries the group id and name, both user ids, and the user
                    // name, but no profile picture.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("group_id", c.getString(GROUP_ID));
                    jsonObject.put("group_name", c.getString(GROUP_NAME));
                    jsonObject.put("friend_id", c.getString(FRIEND_ID));
                    jsonObject.put("friend_name", c.getString(FRIEND_NAME));
                    jsonObject.put("user_id", c.getString(USER_ID));
                    jsonObject.put("user_name", c.getString(USER_NAME));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                } else if(c.getString(KEY).equals("GAccept")){
                    // GAccept is the only kind that outputs the profile_pic_url column, under the
                    // key "profile".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("group_id", c.getString(GROUP_ID));
                    jsonObject.put("group_name", c.getString(GROUP_NAME));
                    jsonObject.put("friend_id", c.getString(FRIEND_ID));
                    jsonObject.put("friend_name", c.getString(FRIEND_NAME));
                    jsonObject.put("user_id", c.getString(USER_ID));
                    jsonObject.put("profile", c.getString(PROFILE_URL));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                } else if(c.getString(KEY).equals("checkin")){
                    // A checkin object carries group and friend fields but no user id.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("group_id", c.getString(GROUP_ID));
                    jsonObject.put("group_name", c.getString(GROUP_NAME));
                    jsonObject.put("friend_id", c.getString(FRIEND_ID));
                    jsonObject.put("friend_name", c.getString(FRIEND_NAME));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                    // Writes each check-in object to standard output as it is built.
                    System.out.println("json obje of check in data is===="+jsonObject);
                } else if(c.getString(KEY).equals("addPlace")) {
                    // addPlace outputs the same field set as editPlace: the group, place id, place
                    // name and place location.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("group_id", c.getString(GROUP_ID));
                    jsonObject.put("group_name", c.getString(GROUP_NAME));
                    jsonObject.put("place_id", c.getString(PLACE_ID));
                    jsonObject.put("place_name", c.getString(PLACE_NAME));
                    jsonObject.put("place_location", c.getString(PLACE_LOCATION));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                } else if(c.getString(KEY).equals("removePlace")) {
                    // removePlace outputs only the place_id of the place, with no name or
                    // location.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("group_id", c.getString(GROUP_ID));
                    jsonObject.put("group_name", c.getString(GROUP_NAME));
                    jsonObject.put("place_id", c.getString(PLACE_ID));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                } else if(c.getString(KEY).equals("editPlace")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("group_id", c.getString(GROUP_ID));
                    jsonObject.put("group_name", c.getString(GROUP_NAME));
                    jsonObject.put("place_id", c.getString(PLACE_ID));
                    jsonObject.put("place_name", c.getString(PLACE_NAME));
                    jsonObject.put("place_location", c.getString(PLACE_LOCATION));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                } else if(c.getString(KEY).equals("gNameEdit")) {
                    // gNameEdit outputs only the group id and group name besides the common
                    // fields.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", c.getString(_ID));
                    jsonObject.put("key", c.getString(KEY));
                    jsonObject.put("message", c.getString(MESSAGE));
                    jsonObject.put("address", c.getString(ADDRESS));
                    jsonObject.put("group_id", c.getString(GROUP_ID));
                    jsonObject.put("group_name", c.getString(GROUP_NAME));
                    jsonObject.put("date", c.getString(DATE));
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                // Because the try block wraps only one row, a JSONException skips that row's
                // object and the loop moves on to the next row.
                e.printStackTrace();
            }
            c.moveToNext();

        }
        // The cursor is closed before the JSON is serialised. With no rows, or none with a known
        // key, the result is "[]".
        c.close();
        String jsonResponse = jsonArray.toString();
        // Writes the whole response to standard output before returning it.
        System.out.println("json response locate notification m======"+jsonResponse);
        return  jsonResponse;
    }



    /**
     * The value object for one notification. Each field starts as the empty string, so any field
     * left unset is stored as "" rather than NULL and passes the NOT NULL checks on msg and key.
     * The _id and tag fields are kept only in memory, because createNotificationRow writes neither
     * of them.
     */
    public static class LocateNotificationRow {
        private String _id = "";
        private String group_id = "";
        private String group_name = "";
        private String place_id = "";
        private String place_name = "";
        private String place_location = "";
        private String message = "";
        private String key = "";
        private String user_id = "";
        private String friend_id = "";
        private String user_name = "";
        private String friend_name  = "";
        private String profilepic_url = "";
        private String date = "";
        private String notification_by = "";
        private String address = "";
        private String tag = "";

        /**
         * Used with the setters. Any field that is never set stays "".
         */
        public LocateNotificationRow() {
        }

        /**
         * Fills every field except tag, which stays "". The _id passed in is not stored in the
         * table by createNotificationRow.
         */
        public LocateNotificationRow(String _id, String group_id, String group_name, String place_id, String place_name, String place_location,
                                     String message, String key, String user_id, String friend_id, String user_name,
                                     String friend_name, String profilepic_url, String date, String notification_by, String address) {
            this._id = _id;
            this.group_id = group_id;
            this.group_name = group_name;
            this.place_id = place_id;
            this.place_name = place_name;
            this.place_location = place_location;
            this.friend_name = friend_name;
            this.message = message;
            this.key = key;
            this.user_id = user_id;
            this.friend_id = friend_id;
            this.user_name = user_name;
            this.profilepic_url = profilepic_url;
            this.date = date;
            this.notification_by = notification_by;
            this.address = address;
        }

        /**
         * Setting _id has no effect on which row the database stores, because the table assigns
         * its own _id.
         */
        public void setID(String _id){
            this._id = _id;
        }

        public String getID(){
            return _id;
        }

        public void setGroup_id(String group_id) { this.group_id = group_id; }

        public void setGroup_name(String group_name) { this.group_name = group_name; }

        public void setPlace_id(String place_id) { this.place_id = place_id; }

        public void setPlace_name(String place_name) { this.place_name = place_name; }

        public void setPlace_location(String place_location) { this.place_location = place_location; }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setKey(String key) { this.key = key; }

        /**
         * tag exists only on this object. No method of the enclosing class reads it or writes it
         * to the table.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setUser_id(String user_id){ this.user_id = user_id; }

        public void setFriend_id(String friend_id){ this.friend_id = friend_id; }

        public void setUser_name(String user_name) { this.user_name = user_name; }

        public void setFriend_name(String friend_name){ this.friend_name = friend_name; }

        public void setProfilepic_url(String profilepic_url) { this.profilepic_url = profilepic_url; }

        public void setDate(String date){ this.date = date; }

        public void setNotification_by(String notification_by){ this.notification_by = notification_by; }

        public void setAddress(String address){ this.address = address; }

        public String getGroup_id() { return this.group_id; }

        public String getGroup_name() { return this.group_name; }

        public String getPlace_id() { return this.place_id; }

        public String getPlace_name() { return this.place_name; }

        public String getPlace_location() { return this.place_location; }

        public String getMessage() {
            return message;
        }

        public String getKey() { return key; }

        public String getTag() { return tag; }

        public String getUser_id(){ return user_id; }

        public String getFriend_id() { return friend_id; }

        public String getUser_name() { return user_name; }

        public String getFriend_name() { return friend_name; }

        public String getProfilepic_url() { return profilepic_url; }

        public String getDate() { return date; }

        public String getNotification_by() { return notification_by; }

        public String getAddress() { return address; }
    }
}
