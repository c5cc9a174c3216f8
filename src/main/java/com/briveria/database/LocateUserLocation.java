/*
 * Saves the user's location history, as coordinates, address and date, into one SQLite table
 * through LocateDatabaseHelper. The constructor opens a writable database. userLocationRow creates
 * the table when it is missing and inserts a row, and deleteTable empties it.
 */
package com.briveria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class LocateUserLocation {
    LocateDatabaseHelper mHelper;
    SQLiteDatabase mDataBase;
    Context mContext;

    /**
     * If open throws SQLException it is printed and not rethrown, leaving mDataBase unset.
     */
    public LocateUserLocation(Context context) {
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

    /** In charge to insert a user location to database */
    public void userLocationRow(LocateUserLocationRow rowData) throws SQLException {
        // In the joined SQL the comma before address already separates the columns, so the missing
        // leading space still gives a valid statement.
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_user_location " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " lat TEXT NOT NULL," +
                " lon TEXT NOT NULL," +
                "address TEXT NOT NULL," +
                " date TEXT NOT NULL);");

        // getUserLat and getUserLon fill the lat and lon columns; a null value breaks NOT NULL,
        // and insert returns -1.
        ContentValues cv = new ContentValues();
        cv.put("lat", rowData.getUserLat());
        cv.put("lon", rowData.getUserLon());
        cv.put("address", rowData.getAddress());
        cv.put("date", rowData.getDate());
        mDataBase.insert("locate_user_location", null, cv);

    }

    /**
     * Removes every stored location but keeps the table.
     */
    public void deleteTable() {
        mDataBase.execSQL("DELETE FROM locate_user_location");
    }


    /**
     * Coordinates are kept as strings to match the TEXT columns.
     */
    public static class LocateUserLocationRow {
        private String userLat, userLon, address, date;

        public LocateUserLocationRow(String lat, String lon, String address, String date) {
            this.userLat = lat;
            this.userLon = lon;
            this.address = address;
            this.date = date;
        }

        public String getUserLat() {
            return this.userLat;
        }
        public String getUserLon() {
            return this.userLon;
        }
        public String getAddress() {
            return this.address;
        }
        public String getDate() {
            return this.date;
        }
    }
}
