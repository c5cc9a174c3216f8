/*
 * Records SOS requests in two SQLite tables, one for received and one for sent requests, both with
 * the same seven text columns. The constructor opens a writable database through
 * LocateDatabaseHelper. Each insert method first creates its own table if it is missing, then
 * copies an SOSRequestRow into it. deleteTable clears both tables in one call.
 */
package com.briveria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class LocateSOSRequest {
    LocateDatabaseHelper mHelper;
    SQLiteDatabase mDataBase;
    Context mContext;

    /**
     * If open throws SQLException it is printed and not rethrown, so mDataBase stays unset.
     */
    public LocateSOSRequest(Context context) {
        mContext = context;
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

    /** Stores a received SOS request */
    public void sosRequestReceiveRow(SOSRequestRow rowData) throws SQLException {
        // Created on demand before each insert; the statement does nothing once the table exists.
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_sos_request " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " mobile TEXT NOT NULL," +
                " lat TEXT NOT NULL," +
                " lon TEXT NOT NULL," +
                " address TEXT NOT NULL," +
                " name TEXT NOT NULL," +
                " date TEXT NOT NULL," +
                " by TEXT NOT NULL);");

        // Columns and row fields map one to one; a null field breaks the NOT NULL rule, and insert
        // then returns -1 instead of throwing.
        ContentValues cv = new ContentValues();
        cv.put("mobile", rowData.getMobile());
        cv.put("lat", rowData.getLat());
        cv.put("lon", rowData.getLon());
        cv.put("address", rowData.getAddress());
        cv.put("name", rowData.getName());
        cv.put("date", rowData.getDate());
        cv.put("by", rowData.getBy());
        mDataBase.insert("locate_sos_request", null, cv);

    }

    /** Stores a sent SOS request */
    public void sosRequestSentRow(SOSRequestRow rowData) throws SQLException {
        // Same schema as locate_sos_request but a separate table, so received and sent requests
        // are stored apart.
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_sos_sent " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " mobile TEXT NOT NULL," +
                " lat TEXT NOT NULL," +
                " lon TEXT NOT NULL," +
                " address TEXT NOT NULL," +
                " name TEXT NOT NULL," +
                " date TEXT NOT NULL," +
                " by TEXT NOT NULL);");

        ContentValues cv = new ContentValues();
        cv.put("mobile", rowData.getMobile());
        cv.put("lat", rowData.getLat());
        cv.put("lon", rowData.getLon());
        cv.put("address", rowData.getAddress());
        cv.put("name", rowData.getName());
        cv.put("date", rowData.getDate());
        cv.put("by", rowData.getBy());
        mDataBase.insert("locate_sos_sent", null, cv);
    }

    /**
     * Only the two insert methods here create these tables; execSQL throws on error, so the second
     * DELETE runs only if the first succeeds.
     */
    public void deleteTable() {
        mDataBase.execSQL("DELETE FROM locate_sos_request");
        mDataBase.execSQL("DELETE FROM locate_sos_sent");
    }


    /**
     * Carries one SOS record; the constructor stores its byMe argument in by, and lat and lon stay
     * text exactly as given.
     */
    public static class SOSRequestRow {
        private String mobile, lat, lon, address, name, date, by;

        public SOSRequestRow(String mobile, String lat, String lon, String address, String name, String date, String byMe) {
            this.mobile = mobile;
            this.lat = lat;
            this.lon = lon;
            this.address = address;
            this.name = name;
            this.date = date;
            this.by = byMe;
        }

        public String getMobile() {
            return this.mobile;
        }
        public String getName() {
            return this.name;
        }
        public String getDate() {
            return this.date;
        }
        public String getLat() {
            return this.lat;
        }
        public String getLon() {
            return this.lon;
        }
        public String getAddress() {
            return this.address;
        }
        public String getBy() {
            return this.by;
        }

    }
}
