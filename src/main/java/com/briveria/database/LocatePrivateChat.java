/*
 * Stores private chat messages in a SQLite table through LocateDatabaseHelper and reads one
 * conversation back as a JSON string. The constructor opens a writable database, and every later
 * method uses it through mDataBase. Only privateChatRow issues CREATE TABLE IF NOT EXISTS; getData
 * and deleteTable expect the table to exist already. Each row holds two sender/receiver pairs, and
 * getData matches either pair against the given ids.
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

public class LocatePrivateChat {
    LocateDatabaseHelper mHelper;
    SQLiteDatabase mDataBase;
    Context mContext;

    /**
     * Opens the database at once; if open throws SQLException it is printed and not rethrown, and
     * mDataBase stays unset.
     */
    public LocatePrivateChat(Context context) {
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

    /**
     * Releases the database through the helper; call open again before using mDataBase after this.
     */
    public void close() {
        mHelper.close();
    }

    public void privateChatRow(LocatePrivateChatRow rowData) throws SQLException {
        // The table is created on first use and the statement does nothing afterward, so no
        // separate setup call is needed before inserting.
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_private_chat " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " sender1 TEXT NOT NULL," +
                " receiver1 TEXT NOT NULL," +
                " sender2 TEXT NOT NULL," +
                " receiver2 TEXT NOT NULL," +
                " message TEXT NOT NULL," +
                " date TEXT NOT NULL);");

        // Every column is NOT NULL, so a null getter value makes the row fail;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        ContentValues cv = new ContentValues();
        cv.put("sender1", rowData.getSender1());
        cv.put("receiver1", rowData.getReceiver1());
        cv.put("sender2", rowData.getSender2());
        cv.put("receiver2", rowData.getReceiver2());
        cv.put("message", rowData.getMessage());
        cv.put("date", rowData.getDate());
        mDataBase.insert("locate_private_chat", null, cv);
    }

    /**
     * Removes all rows but keeps the table; with AUTOINCREMENT, new ids keep counting up from the
     * highest id used before.
     */
    public void deleteTable() {
        mDataBase.execSQL("DELETE FROM locate_private_chat");
    }

    /**
     * Returns a JSON array string of matching rows, or "[]" when none match.
     */
    public String getData(String fId, String uId) {
        String[] ss = {"sender1","receiver1","message","date"};

        // AND binds tighter than OR, so the filter reads (sender1=uId AND receiver1=fId) OR
        // (sender2=uId AND receiver2=fId); with uId "5" and fId "9", a row matches through either
        // pair 5→9.
        Cursor c = mDataBase.rawQuery("SELECT * FROM locate_private_chat " +
                "WHERE sender1=? AND receiver1=? OR sender2=? AND receiver2=?",
                new String[]{String.valueOf(uId), String.valueOf(fId), String.valueOf(uId), String.valueOf(fId)});

        // Column indices are looked up once by name; only the first pair is exported, under the
        // keys sender and receiver.
        int iSender = c.getColumnIndex("sender1");
        int iReceiver = c.getColumnIndex("receiver1");
        int iMessage = c.getColumnIndex("message");
        int iMDate = c.getColumnIndex("date");

        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();

        // On an empty cursor moveToFirst leaves isAfterLast true, so the body never runs.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
            jsonObject = new JSONObject();
            try {
                jsonObject.put("sender", c.getString(iSender));
                jsonObject.put("receiver", c.getString(iReceiver));
                jsonObject.put("message", c.getString(iMessage));
                jsonObject.put("date", c.getString(iMDate));
                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed here because the rows are already copied into jsonArray.
        c.close();
        return jsonArray.toString();
    }

    /**
     * Holds one message row; its fields are set once in the constructor and read by
     * privateChatRow.
     */
    public static class LocatePrivateChatRow {
        private String sender1, receiver1, sender2, receiver2, message, date;

        public LocatePrivateChatRow(String sen1, String rec1, String sen2, String rec2, String msg, String date) {
            this.sender1 = sen1;
            this.receiver1= rec1;
            this.sender2 = sen2;
            this.receiver2 = rec2;
            this.message = msg;
            this.date = date;
        }

        public String getSender1() {
            return this.sender1;
        }
        public String getReceiver1() {
            return this.receiver1;
        }
        public String getSender2() {
            return this.sender2;
        }
        public String getReceiver2() {
            return this.receiver2;
        }
        public String getMessage() {
            return this.message;
        }
        public String getDate() {
            return this.date;
        }
    }
}
