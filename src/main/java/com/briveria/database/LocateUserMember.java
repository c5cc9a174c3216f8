/*
 * Keeps two lists of contacts in separate SQLite tables, locate_locators_user and
 * locate_locate_user, each row a mobile number, name and date. Both insert methods take a
 * LocateMembersRow, use the same schema and create their table on first use. deleteTable clears
 * both tables. The database is opened in the constructor and released with close.
 */
package com.briveria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class LocateUserMember {
    LocateDatabaseHelper mHelper;
    SQLiteDatabase mDataBase;
    Context mContext;

    /**
     * If open throws SQLException it is printed and not rethrown, so mDataBase stays unset.
     */
    public LocateUserMember(Context context) {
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

    /**
     * Writes to locate_locators_user; no check for an existing mobile is made, so inserting the
     * same contact twice gives two rows.
     */
    public void createLocatersRow(LocateMembersRow rowData) throws SQLException {
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_locators_user " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " mobile TEXT NOT NULL," +
                " name TEXT NOT NULL," +
                " date TEXT NOT NULL);");

        ContentValues cv = new ContentValues();
        cv.put("mobile", rowData.getMobile());
        cv.put("name", rowData.getName());
        cv.put("date", rowData.getDate());
        mDataBase.insert("locate_locators_user", null, cv);

    }

    /**
     * Same as createLocatersRow except that the target is locate_locate_user.
     */
    public void createLocateUserRow(LocateMembersRow rowData) throws SQLException {
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS locate_locate_user " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " mobile TEXT NOT NULL," +
                " name TEXT NOT NULL," +
                " date TEXT NOT NULL);");

        ContentValues cv = new ContentValues();
        cv.put("mobile", rowData.getMobile());
        cv.put("name", rowData.getName());
        cv.put("date", rowData.getDate());
        mDataBase.insert("locate_locate_user", null, cv);

    }

    /**
     * execSQL throws on error, so the second table is cleared only if the first DELETE succeeds.
     */
    public void deleteTable() {
        mDataBase.execSQL("DELETE FROM locate_locators_user");
        mDataBase.execSQL("DELETE FROM locate_locate_user");
    }




    /**
     * Carries one contact; the same class feeds both tables.
     */
    public static class LocateMembersRow {
        private String mobile, name, date;

        public LocateMembersRow(String mobile, String name, String date) {
            this.mobile = mobile;
            this.name = name;
            this.date = date;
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

    }
}
