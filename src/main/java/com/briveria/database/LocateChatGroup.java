/*
 * Keeps chat groups in a local SQLite table and answers queries about them. The constructor opens
 * a writable database through LocateDatabaseHelper at once, so every method uses mDataBase
 * directly; close releases it through the helper. Only createRow creates the table when it is
 * missing, so the other methods need the table to exist already. getData returns group id, name
 * and creator for all rows as a JSON array string.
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

public class LocateChatGroup {
	
	Context mContext;
	SQLiteDatabase mDataBase;
	LocateDatabaseHelper mHelper;
	
	/**
	 * An Android SQLiteException raised while opening is unchecked and is not the java.sql type
	 * caught here, so it reaches the caller.
	 */
	public LocateChatGroup(Context context) {
		this.mContext = context;
		mHelper = new LocateDatabaseHelper(mContext);
		try {
			open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void open() throws SQLException {
		mDataBase = mHelper.getWritableDatabase();
    }
	 
    public void close()  {
    	mHelper.close();
    }
    
    public void createRow(LocateChatGroupRow rowData) {
    	// There is no unique constraint, so each call adds a new row even when the group_id
    	// already exists. A null in any column breaks NOT NULL, and insert then returns -1 without
    	// adding a row.
    	mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_chat_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT NOT NULL, group_name TEXT NOT NULL,created_by TEXT NOT NULL, date TEXT NOT NULL);");
    	ContentValues cv = new ContentValues();
        cv.put("group_id", rowData.getGroupId());
        cv.put("group_name", rowData.getGroupName());
        cv.put("created_by", rowData.getCreatedBy());
        cv.put("date", rowData.getDate());
        mDataBase.insert("locate_chat_group", null, cv);
    }
    
    /**
     * Returns true when at least one row matches both the group id and the creator. String.valueOf
     * turns a null argument into the text "null", which is then matched literally.
     */
    public boolean checkIsAdmin(String group_id, String createBy) {
        Cursor c = mDataBase.rawQuery("SELECT * FROM locate_chat_group WHERE group_id = ? AND created_by = ?",
                new String[]{ String.valueOf(group_id), String.valueOf(createBy) });
        boolean moveToNext = c.moveToNext();
        c.close();
        return moveToNext;
	}
    
    public void deleteTable() {
    	// Empties the table but keeps it; this fails if the table has never been created.
    	mDataBase.execSQL("DELETE FROM locate_chat_group");
    }
    
    public void deleteRow(String group_id){
    	// Removes every row with this group id, duplicates included.
    	mDataBase.delete("locate_chat_group", "group_id=?", new String[]{ group_id });
    	
    }
    
    public void updateGroup(String group_id, String group_name) {
    	// The printed statement shows the values inlined, while the executed statement binds them
    	// as parameters; every row with the id is renamed.
    	System.out.println("UPDATE : UPDATE locate_chat_group SET group_name = '" + group_name + "' WHERE group_id = '" + group_id + "'");
    	mDataBase.execSQL("UPDATE locate_chat_group SET group_name = ? WHERE group_id = ?",
    			new Object[]{ String.valueOf(group_name), String.valueOf(group_id) });
    }
    
    public String getData(){
    	String[] columns = new String[] { "group_id", "group_name", "created_by" };
        Cursor c = mDataBase.query("locate_chat_group", columns, null, null, null, null, null);
        int igroupId = c.getColumnIndex("group_id");
        int igroupName = c.getColumnIndex("group_name");
        int iCreatedBy = c.getColumnIndex("created_by");
       
        JSONArray jsonArray = new JSONArray();
       
        // An empty table yields "[]". The creator is emitted under the key "createdBy", not the
        // column name, and date is not included.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
        	try {
				JSONObject object = new JSONObject();
				object.put("group_id", c.getString(igroupId));
				object.put("group_name", c.getString(igroupName));
				object.put("createdBy", c.getString(iCreatedBy));
				jsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        c.close();
        return jsonArray.toString();
    }
    
    /**
     * Value holder for one row, set once in the constructor and read through getters.
     */
    public static class LocateChatGroupRow {
    	
    	private String groupId;
    	private String groupName;
    	private String createdBy;
		private String date;
		
    	public LocateChatGroupRow(String groupId, String groupName, String createdBy, String date) {
			this.groupId = groupId;
			this.groupName = groupName;
			this.createdBy = createdBy;
			this.date = date;
		}
    	
		public String getGroupId() {
			return groupId;
		}
		
		public String getGroupName() {
			return groupName;
		}
		
		public String getCreatedBy() {
			return createdBy;
		}
		
		public String getDate() {
			return date;
		}
    	
    }

}
