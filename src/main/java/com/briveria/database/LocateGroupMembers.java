/*
 * Stores the members of groups in the SQLite table locate_group_members and returns the members of
 * one group as a JSON array string. The constructor opens a writable database through
 * LocateDatabaseHelper, and every method shares that handle until close() is called. createRow
 * always inserts a new row. createIfRowNotExists instead updates an existing row for a (group_id,
 * member_id) pair, and inserts a new one only when no such row exists. LocateGroupMembersRow is
 * the value object from which both write paths take their column values.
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

public class LocateGroupMembers {
    Context mContext;
    LocateDatabaseHelper mHelper;
    SQLiteDatabase mDataBase;

    public LocateGroupMembers(Context mContext){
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

    public void createRow(LocateGroupMembersRow rowData){
        // The table is made on first use. IF NOT EXISTS leaves an existing table and its rows
        // untouched.
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_group_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT NOT NULL, member_id TEXT NOT NULL, member_name TEXT, location TEXT, profile TEXT);");

        ContentValues cv = new ContentValues();
        cv.put("group_id", rowData.getGroupId());
        cv.put("member_name", rowData.getMemberName());
        cv.put("member_id", rowData.getMemberID());
        cv.put("location", rowData.getMemberLocation());
        cv.put("profile", rowData.getMemberProfile());
        mDataBase.insert("locate_group_members", null, cv);
    }

    /**
     * The arguments choose which row to update, while an insert takes its ids from rowData.
     * Callers should therefore pass the same ids in both places. String.valueOf turns a null
     * argument into the text "null".
     */
    public void createIfRowNotExists(String group_id, String member_id, LocateGroupMembersRow rowData){
        Cursor c = mDataBase.rawQuery("SELECT * FROM locate_group_members WHERE group_id = ? AND member_id = ?",
                new String[]{String.valueOf(group_id), String.valueOf(member_id)});
        // On a cursor that has just been opened, moveToNext moves onto the first row. It therefore
        // returns true exactly when at least one matching row exists.
        if(c.moveToNext()){ // exists
            // A null value is stored as SQL NULL here, as createRow does for the same input.
            mDataBase.execSQL("UPDATE locate_group_members SET location = ?, member_name = ?, profile = ? WHERE group_id = ? AND member_id = ?",
                    new Object[]{rowData.getMemberLocation(), rowData.getMemberName(),
                            rowData.getMemberProfile(), String.valueOf(group_id), String.valueOf(member_id)});
        } else { // create new one
            createRow(rowData);
        }
        c.close();
    }

    public void deleteTable(){
        mDataBase.execSQL("DELETE FROM locate_group_members");
    }

    /**
     * Removes every member row of the group in one call. The two-argument overload removes just
     * one member.
     */
    public void deleteRow(String group_id){
        mDataBase.delete("locate_group_members", "group_id=?", new String[]{ group_id });
    }

    public void deleteRow(String group_id, String member_id){
        mDataBase.delete("locate_group_members", "group_id=? AND member_id=?", new String[]{ group_id, member_id });
    }

    public void updateGroup(String group_id, String group_name){

    }

    public String getData(String group_id){
        String[] columns = new String[]{"group_id", "member_id","member_name", "location", "profile"};
        // The query selects all columns and filters only by group_id. Each column is then found by
        // name through getColumnIndex.
        Cursor c = mDataBase.rawQuery("SELECT * FROM locate_group_members WHERE group_id = ?", new String[]{String.valueOf(group_id)});
        int igroupId = c.getColumnIndex("group_id");
        int iMemberName = c.getColumnIndex("member_name");
        int iMemberId = c.getColumnIndex("member_id");
        int iMemberLocation = c.getColumnIndex("location");
        int iMemberProfile = c.getColumnIndex("profile");
        JSONObject object;
        JSONArray jsonArray = new JSONArray();
        // If no rows match, the loop never runs and the method returns "[]".
        c.moveToFirst();
        while(!c.isAfterLast()){
            // create json obj
            try {
                object = new JSONObject();
                object.put("group_id", c.getString(igroupId));
                object.put("member_name", c.getString(iMemberName));
                object.put("member_id", c.getString(iMemberId));
                // The JSON keys differ from the column names here: profile becomes member_profile
                // and location becomes member_location. A NULL column gives a null string, and
                // putting null removes the key, so that key is left out of the object.
                object.put("member_profile", c.getString(iMemberProfile));
                object.put("member_location", c.getString(iMemberLocation));
                jsonArray.put(object);
            } catch (JSONException e) {
                // The catch sits inside the loop, so an error drops only this row's object and the
                // loop goes on to the next row.
                e.printStackTrace();
            }
            c.moveToNext();
        }
        c.close();
        return  jsonArray.toString();
    }

    public static class LocateGroupMembersRow
    {
        private String groupId = "";
        private String memberName = "";
        private String memberID = "";
        private String memberLocation = "";
        private String memberProfile = "";

        /**
         * The argument order is memberProfile before memberLocation, which is not the order used
         * in the getters or the table. Swapping the two would store each value in the other's
         * column.
         */
        public LocateGroupMembersRow(String groupId, String memberName, String memberID, String memberProfile, String memberLocation)
        {
            this.groupId = groupId;
            this.memberName = memberName;
            this.memberID = memberID;
            this.memberProfile = memberProfile;
            this.memberLocation = memberLocation;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberID() {
            return memberID;
        }

        public String getMemberProfile() {
            return memberProfile;
        }

        public String getMemberLocation() {
            return memberLocation;
        }
    }
}
