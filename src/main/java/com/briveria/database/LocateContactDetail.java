/*
 * Keeps a local SQLite table of contacts as number and name pairs. The constructor opens a
 * writable database through LocateDatabaseHelper at once. Each method that touches the table first
 * runs CREATE TABLE IF NOT EXISTS, so it works on a database where the table was never made.
 * getContactPersonName maps a number to its stored name, and getData returns every row as a JSON
 * array string.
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

public class LocateContactDetail {
	
	SQLiteDatabase mDataBase;
	Context mContext;
	LocateDatabaseHelper mHelper;

	public LocateContactDetail(Context context) {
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
    
    public void createRow(LocateContactDetailRow rowData) {
    	// number must not be null, while name may be. Nothing stops the same number from being
    	// stored twice.
    	mDataBase.execSQL("CREATE TABLE IF NOT EXISTS user_contact_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, number VARCHAR(50) NOT NULL, name TEXT );");
    	ContentValues cv = new ContentValues();
        cv.put("number", rowData.getNumber());
        cv.put("name", rowData.getName());
        mDataBase.insert("user_contact_details", null, cv);
    }
    
    public int getContactCount(){
    	mDataBase.execSQL("CREATE TABLE IF NOT EXISTS user_contact_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, number VARCHAR(50) NOT NULL, name TEXT );");
    	// Counts rows by building a cursor over the whole table and asking for its size.
    	Cursor c = mDataBase.rawQuery("SELECT * FROM user_contact_details", null);
    	int count = c.getCount();
    	c.close();
    	return count;
    }
    
    public void deleteTable() {
    	mDataBase.execSQL("CREATE TABLE IF NOT EXISTS user_contact_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, number VARCHAR(50) NOT NULL, name TEXT );");
    	mDataBase.execSQL("DELETE FROM user_contact_details");
    }
    
    public String getContactPersonName(String number){
    	mDataBase.execSQL("CREATE TABLE IF NOT EXISTS user_contact_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, number VARCHAR(50) NOT NULL, name TEXT );");
    	Cursor c = mDataBase.rawQuery("SELECT * FROM user_contact_details WHERE number = ?",
    			new String[]{ String.valueOf(number) });
    	boolean moveToNext = c.moveToNext();
    	// Index 2 is name because SELECT * returns _id, number and name in table order. With
    	// duplicate numbers the first row returned is used, and no match gives an empty string.
    	String name = moveToNext ? c.getString(2) : "";
    	c.close();
    	return name;
    }
    
    public String getData(){
    	// An empty table yields "[]". _id is emitted as a string under the key "id".
    	mDataBase.execSQL("CREATE TABLE IF NOT EXISTS user_contact_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, number VARCHAR(50) NOT NULL, name TEXT );");
    	String[] columns = new String[] { "_id", "number", "name" };
        Cursor c = mDataBase.query("user_contact_details", columns, null, null, null, null, null);
        int iId = c.getColumnIndex("_id");
        int iNumber = c.getColumnIndex("number");
        int iName = c.getColumnIndex("name");
       
        JSONArray jsonArray = new JSONArray();
       
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
        	try {
				JSONObject object = new JSONObject();
				object.put("id", c.getString(iId));
				object.put("number", c.getString(iNumber));
				object.put("name", c.getString(iName));
				jsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        c.close();
        return jsonArray.toString();
    }
    
    /**
     * Value holder for one contact, set once in the constructor and read through getters.
     */
    public static class LocateContactDetailRow {
    	
    	private String number;
    	private String name;

    	public LocateContactDetailRow(String number, String name) {
			this.number = number;
			this.name = name;
		}

		public String getNumber() {
			return number;
		}

		public String getName() {
			return name;
		}
    }
}
