/*
 * Stores and reads group chat messages in the group chat table defined by LocateDatabaseHelper.
 * The constructor opens a writable connection into mDataBase, and every method uses it. After
 * close(), open() must run again before further calls. createRow inserts one message, deleteRow
 * removes a group's messages, deleteTable empties the table, and getData returns a group's
 * messages as a JSON array string.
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

public class LocateGroupChat {

	Context mContext;

	SQLiteDatabase mDataBase;

	LocateDatabaseHelper mHelper;

	public LocateGroupChat(Context context) {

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

	public void close() {
		mHelper.close();
	}

	/**
	 * Holds one message's four values. createRow copies them into NOT NULL columns, so a null
	 * field makes SQLite reject the row.
	 */
	public static class LocateGroupChatRow {

		private String groupId;

		private String senderId;

		private String message;

		private String date;

		public LocateGroupChatRow(String groupId, String senderId, String message, String date) {

			this.groupId = groupId;

			this.senderId = senderId;

			this.message = message;

			this.date = date;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getSenderId() {
			return senderId;
		}

		public String getMessage() {
			return message;
		}

		public String getDate() {
			return date;
		}

	}

	public void createRow(LocateGroupChatRow rowData) {

		// Repeats the helper's group chat DDL. It is a no-op when the table exists and otherwise
		// creates it so the insert has a target. The two statements must stay identical, or the
		// table's shape depends on which one runs first.
		String create_query = "CREATE TABLE IF NOT EXISTS " + LocateDatabaseHelper.DATABASE_GROUPCHAT_TABLE + " (" + LocateDatabaseHelper.KEY_GROUPCHAT_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LocateDatabaseHelper.KEY_GROUPCHAT_ROW_GROUPID + " TEXT NOT NULL, " + LocateDatabaseHelper.KEY_GROUPCHAT_ROW_SENDERID + " TEXT NOT NULL, " + LocateDatabaseHelper.KEY_GROUPCHAT_ROW_MESSAGE + " TEXT NOT NULL, " + LocateDatabaseHelper.KEY_GROUPCHAT_ROW_DATE_OF_MESSAGE + " TEXT NOT NULL);";

		mDataBase.execSQL(create_query);

		ContentValues cv = new ContentValues();

		cv.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_GROUPID, rowData.getGroupId());

		cv.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_SENDERID, rowData.getSenderId());

		cv.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_MESSAGE, rowData.getMessage());

		cv.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_DATE_OF_MESSAGE, rowData.getDate());

		mDataBase.insert(LocateDatabaseHelper.DATABASE_GROUPCHAT_TABLE, null, cv);
	}

	public void deleteTable() {

		// Removes every row but keeps the table. AUTOINCREMENT keeps counting, so the next _id
		// follows the highest one ever issued.
		String deleteQuery = "DELETE FROM " + LocateDatabaseHelper.DATABASE_GROUPCHAT_TABLE;

		mDataBase.execSQL(deleteQuery);
	}

	public void deleteRow(String group_id) {

		// Deletes all messages of the given group, not a single row. If nothing matches, nothing
		// is deleted.
		mDataBase.delete(LocateDatabaseHelper.DATABASE_GROUPCHAT_TABLE, LocateDatabaseHelper.KEY_GROUPCHAT_ROW_GROUPID + "=?", new String[] { group_id });

	}

	public String getData(String group_id, String mobile_no) {

		String[] columns = new String[] { LocateDatabaseHelper.KEY_GROUPCHAT_ROW_GROUPID, LocateDatabaseHelper.KEY_GROUPCHAT_ROW_SENDERID, LocateDatabaseHelper.KEY_GROUPCHAT_ROW_MESSAGE, LocateDatabaseHelper.KEY_GROUPCHAT_ROW_DATE_OF_MESSAGE };

		String query = "SELECT * FROM " + LocateDatabaseHelper.DATABASE_GROUPCHAT_TABLE + " WHERE " + LocateDatabaseHelper.KEY_GROUPCHAT_ROW_GROUPID + "=?";

		// group id is bound as an argument; null is matched as the text "null"
		Cursor c = mDataBase.rawQuery(query, new String[] { String.valueOf(group_id) });

		int iGROUPID = c.getColumnIndex(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_GROUPID);
		int iSENDERID = c.getColumnIndex(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_SENDERID);
		int iGROUPMESSAGE = c.getColumnIndex(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_MESSAGE);
		int iGROUPMESSAGEDATE = c.getColumnIndex(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_DATE_OF_MESSAGE);
		
		JSONArray jsonArray = new JSONArray();

		// On an empty result, moveToFirst leaves the cursor after the last row, so the body never
		// runs and "[]" is returned.
		for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {

			JSONObject jsonObject = new JSONObject();

			// Each row becomes an object keyed by column name, e.g.
			// {"group_id":"g1","sender_id":"s1","message":"hi","date":"d1"}. The object joins the
			// array only after all four puts, so a JSONException drops just that row.
			try {
				jsonObject.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_GROUPID, c.getString(iGROUPID));
				jsonObject.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_SENDERID, c.getString(iSENDERID));
				jsonObject.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_MESSAGE, c.getString(iGROUPMESSAGE));
				jsonObject.put(LocateDatabaseHelper.KEY_GROUPCHAT_ROW_DATE_OF_MESSAGE, c.getString(iGROUPMESSAGEDATE));

				jsonArray.put(jsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
		c.close();
		return jsonArray.toString();
	}

}
