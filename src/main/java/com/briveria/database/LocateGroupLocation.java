/*
 * Keeps place records for groups (a group id, a place id, latitude, longitude, radius and a flag)
 * in the SQLite table locate_group_places and reads them back as GroupPlaces objects. The
 * constructor opens a writable database through LocateDatabaseHelper, and every method then uses
 * that shared handle until close() is called. Every column is declared TEXT, so numbers and the
 * flag are turned into strings when written and parsed again in getdata. Updates and deletes pick
 * rows by place_id alone.
 */
package com.briveria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briveria.others.GroupPlaces;

import java.sql.SQLException;
import java.util.ArrayList;

public class LocateGroupLocation {
    Context mContext;
    LocateDatabaseHelper mHelper;
    SQLiteDatabase mDataBase;

    public LocateGroupLocation(Context mContext){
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
     * The table is created here with IF NOT EXISTS, so an existing table is left as it is. Each
     * value is written as the text form of what the getter returns, and getdata parses it back, so
     * that text has to fit Double.parseDouble, Long.parseLong and Boolean.parseBoolean.
     */
    public void createRow(GroupPlaces rowData){
        // Create Table for Group Places
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_group_places (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT NOT NULL, place_id TEXT NOT NULL, lat TEXT NOT NULL, lon TEXT NOT NULL, radius TEXT NOT NULL, flag TEXT NOT NULL );");
        ContentValues cv = new ContentValues();
        cv.put("group_id", rowData.getGroupId());
        cv.put("place_id", rowData.getPlaceId());
        cv.put("lat", "" + rowData.getLat());
        cv.put("lon", "" + rowData.getLon());
        cv.put("radius", "" + rowData.getRadius());
        cv.put("flag", "" + rowData.getIsEnter() );
        mDataBase.insert("locate_group_places", null, cv);
    }

    public ArrayList<GroupPlaces> getdata(){
        ArrayList<GroupPlaces> list;
        String[] columns = new String[]{"group_id", "place_id", "lat", "lon","radius", "flag"};
        Cursor c = mDataBase.query("locate_group_places", columns, null, null, null, null, null);
        String result = "";
        list = new ArrayList<GroupPlaces>();
        int igroupId = c.getColumnIndex("group_id");
        int iplaceID = c.getColumnIndex("place_id");
        int ilat = c.getColumnIndex("lat");
        int ilon = c.getColumnIndex("lon");
        int iradius = c.getColumnIndex("radius");
        int iflag = c.getColumnIndex("flag");
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs and
        // an empty list is returned.
        c.moveToFirst();
        while(!c.isAfterLast()){
            result = result + c.getString(igroupId) + "  " + c.getString(iplaceID) + "  " + c.getString(ilat) + "  " + c.getString(ilon)+   "  " + c.getString(iflag)
                    + "\n";
            // Flag text other than "true" (in any letter case) becomes false. Latitude, longitude
            // or radius text that does not parse throws NumberFormatException out of this method.
            list.add(new GroupPlaces(c.getString(igroupId), c.getString(iplaceID), Double.parseDouble(c.getString(ilat)), Double.parseDouble(c.getString(ilon)), Long.parseLong(c.getString(iradius)), Boolean.parseBoolean(c.getString(iflag))));
            c.moveToNext();
        }
        c.close();
        return list;
    }

    public void deleteTable(){
        mDataBase.execSQL("DELETE FROM locate_group_places");
    }

    public void DeletePlace(String place_id){
        mDataBase.delete("locate_group_places", "place_id=?", new String[]{place_id});
    }

    public void UpdatePlaceSetting(String place_id, String place_lat, String place_lng, String radius)
    {
        // The WHERE clause holds only place_id, so every row with that place_id is changed,
        // whatever its group_id.
        mDataBase.execSQL("UPDATE locate_group_places SET lat=?, lon=?, radius=? WHERE place_id=?",
                new Object[]{String.valueOf(place_lat), String.valueOf(place_lng), String.valueOf(radius), String.valueOf(place_id)});
    }

    /**
     * For getdata to read the flag back as true, status must be the text "true" (in any letter
     * case). Any other text reads back as false.
     */
    public void UpdateStatus(String place_id, String status) throws SQLException
    {
        mDataBase.execSQL("UPDATE locate_group_places SET flag=? WHERE place_id=?",
                new Object[]{String.valueOf(status), String.valueOf(place_id)});
    }
}
