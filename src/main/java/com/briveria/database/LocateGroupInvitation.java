/*
 * Writes group invitation rows, each a mobile number and a group id, into either the invite-to or
 * the invite-from table defined by LocateDatabaseHelper, and clears both tables together. The
 * constructor opens the writable connection that every method uses until close(). After close(),
 * open() must run again before further calls.
 */
package com.briveria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class LocateGroupInvitation {
	
	Context mContext;

	SQLiteDatabase mDataBase;

	LocateDatabaseHelper mHelper;

	public LocateGroupInvitation(Context context) {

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
	 * One invitation: a mobile number and a group id. Both invite tables take this same row type.
	 */
	public static class LocateGroupInvitationRow {

		private String mobile;

		private String group_id;

		public LocateGroupInvitationRow(String mobile, String group_id) {

			this.mobile = mobile;

			this.group_id = group_id;
		}

		public String getMobile() {
			return mobile;
		}

		public String getGroup_id() {
			return group_id;
		}

	}

	/**
	 * The DDL matches the helper's invite-to statement, so it is a no-op once the table exists.
	 * Both columns are NOT NULL, so a null mobile or group id makes the insert reject the row.
	 */
	public void groupInvitationToRow(LocateGroupInvitationRow rowData) throws SQLException {

		String create_query = "CREATE TABLE IF NOT EXISTS " + LocateDatabaseHelper.DATABASE_INVITE_TO_TABLE + " (" + LocateDatabaseHelper.KEY_INVITE_TO_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LocateDatabaseHelper.KEY_INVITE_TO_ROW_INVUITETO + " TEXT NOT NULL, " + LocateDatabaseHelper.KEY_INVITE_TO_ROW_GROUPID + " TEXT NOT NULL);";

		mDataBase.execSQL(create_query);

		ContentValues cv = new ContentValues();

		cv.put(LocateDatabaseHelper.KEY_INVITE_TO_ROW_INVUITETO, rowData.getMobile());

		cv.put(LocateDatabaseHelper.KEY_INVITE_TO_ROW_GROUPID, rowData.getGroup_id());

		mDataBase.insert(LocateDatabaseHelper.DATABASE_INVITE_TO_TABLE, null, cv);

	}

	/**
	 * Same steps as the method above, but the mobile number goes into the invite-from table's
	 * "invite_from" column.
	 */
	public void groupInvitationFromRow(LocateGroupInvitationRow rowData) throws SQLException {

		String create_query = "CREATE TABLE IF NOT EXISTS " + LocateDatabaseHelper.DATABASE_INVITE_FROM_TABLE + " (" + LocateDatabaseHelper.KEY_INVITE_FROM_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LocateDatabaseHelper.KEY_INVITE_FROM_ROW_INVUITETO + " TEXT NOT NULL, " + LocateDatabaseHelper.KEY_INVITE_FROM_ROW_GROUPID + " TEXT NOT NULL);";

		mDataBase.execSQL(create_query);

		ContentValues cv = new ContentValues();

		cv.put(LocateDatabaseHelper.KEY_INVITE_FROM_ROW_INVUITETO, rowData.getMobile());

		cv.put(LocateDatabaseHelper.KEY_INVITE_FROM_ROW_GROUPID, rowData.getGroup_id());

		mDataBase.insert(LocateDatabaseHelper.DATABASE_INVITE_FROM_TABLE, null, cv);

	}

	public void deleteTable() {

		String deleteQueryInvFrom = "DELETE FROM " + LocateDatabaseHelper.DATABASE_INVITE_FROM_TABLE;
		
		String deleteQueryInvTo = "DELETE FROM " + LocateDatabaseHelper.DATABASE_INVITE_TO_TABLE;

		// The invite-from table is cleared before the invite-to table. These are two separate
		// statements with no transaction, so if the second fails, the first table is already
		// empty.
		mDataBase.execSQL(deleteQueryInvFrom);
		
		mDataBase.execSQL(deleteQueryInvTo);
	}
}
