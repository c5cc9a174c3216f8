/*
 * Keeps the app's SQLite schema as string constants (table names, column names and CREATE TABLE
 * statements) and opens the database through Android's SQLiteOpenHelper. The chat and invitation
 * classes build their inserts, deletes and queries from these same constants, so a name changed
 * here changes what they touch. The first time a connection is requested for a database that does
 * not exist yet, onCreate runs thirteen CREATE TABLE statements. When the stored version is lower
 * than DATABASE_VERSION, onUpgrade drops those thirteen tables and calls onCreate again,
 * discarding their rows. Each table keys rows by an autoincrementing _id, and the tables onCreate
 * makes store every other value as TEXT.
 */
package com.briveria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocateDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper opens a file of this name in the app's database directory. Renaming it
	 * makes the helper start a fresh empty file and run onCreate there, and rows in the old file
	 * are no longer read.
	 */
	private static final String DATABASE_NAME = "Locate_DataBase";
	/**
	 * The helper stores this number in the database. Raising it, say from 1 to 2, makes the next
	 * open of an existing database call onUpgrade, which here wipes and recreates the tables.
	 * Edits to the CREATE statements reach existing databases only that way, because CREATE TABLE
	 * IF NOT EXISTS leaves a table that already exists untouched.
	 */
	private static final int DATABASE_VERSION = 1;

	// ---------------------- TABLE NAMES ----------------------

	public static final String DATABASE_CHATGROUP_TABLE = "locate_chat_group";

	/**
	 * One row per group message. LocateGroupChat inserts into it, deletes by group_id, empties it
	 * and reads it back as a JSON array.
	 */
	public static final String DATABASE_GROUPCHAT_TABLE = "locate_group_chat";

	/**
	 * LocateGroupInvitation writes mobile and group id pairs here and into the invite-to table,
	 * and its deleteTable empties both in one call.
	 */
	public static final String DATABASE_INVITE_FROM_TABLE = "locate_invite_from";

	public static final String DATABASE_INVITE_TO_TABLE = "locate_invite_to";

	public static final String DATABASE_LOCATEUSER_TABLE = "locate_locate_user";

	/**
	 * Same three columns as the locate user table (mobile, name, date), but kept in a separate
	 * table, so rows in one never show up in queries on the other.
	 */
	public static final String DATABASE_LOCATORSUSER_TABLE = "locate_locators_user";

	public static final String DATABASE_PRIVATECHAT_TABLE = "locate_private_chat";

	public static final String DATABASE_SOS_REQUEST_TABLE = "locate_sos_request";

	/**
	 * Same eight columns as the SOS request table, all NOT NULL, so an insert into either needs a
	 * value for every column except _id.
	 */
	public static final String DATABASE_SOS_SENT_TABLE = "locate_sos_sent";

	public static final String DATABASE_USERLOCATION_TABLE = "locate_user_location";

	/**
	 * Every group place column is NOT NULL, so each inserted place must carry a group id, place
	 * id, coordinates, radius and flag.
	 */
	public static final String DATABASE_GROUPPLACES_TABLE = "locate_group_places";

	public static final String DATABASE_NOTIFICATIONS_TABLE = "locate_notifications";

	public static final String DATABASE_CONTACT_DETAIL = "user_contact_details";
	
	public static final String DATABASE_GROUP_MEMBERS_TABLE = "locate_group_members";
	
	// ---------------------- TABLE - CHATGROUP ----------------------

	public static final String KEY_CHATGROUP_ROWID = "_id";

	/**
	 * Column constants repeat the same strings across tables, such as "_id", "group_id" and
	 * "date". Each table has its own constant, so renaming one changes only that table's CREATE
	 * statement and the code using that constant.
	 */
	public static final String KEY_CHATGROUP_ROW_GROUPID = "group_id";

	public static final String KEY_CHATGROUP_ROW_GROUPNAME = "group_name";

	public static final String KEY_CHATGROUP_ROW_GROUPCREATEDBY = "created_by";

	/**
	 * Dates are TEXT in every table, so ORDER BY and comparisons on them compare strings. A
	 * zero-padded year-month-day format sorts in time order, while "10:05" sorts before "9:05".
	 */
	public static final String KEY_CHATGROUP_ROW_DATE_OF_GROUP_CREATION = "date";

	// ---------------------- TABLE - GROUPCHAT ----------------------

	public static final String KEY_GROUPCHAT_ROWID = "_id";

	public static final String KEY_GROUPCHAT_ROW_GROUPID = "group_id";

	public static final String KEY_GROUPCHAT_ROW_SENDERID = "sender_id";

	public static final String KEY_GROUPCHAT_ROW_MESSAGE = "message";

	public static final String KEY_GROUPCHAT_ROW_DATE_OF_MESSAGE = "date";

	// ---------------------- TABLE - PRIVATECHAT ----------------------

	public static final String KEY_PRIVATECHAT_ROWID = "_id";

	/**
	 * All four participant columns are NOT NULL along with message and date, so a private chat row
	 * missing any of them is rejected.
	 */
	public static final String KEY_PRIVATECHAT_ROW_SENDER1 = "sender1";

	public static final String KEY_PRIVATECHAT_ROW_RECEIVER1 = "receiver1";

	public static final String KEY_PRIVATECHAT_ROW_SENDER2 = "sender2";

	public static final String KEY_PRIVATECHAT_ROW_RECEIVER2 = "receiver2";

	public static final String KEY_PRIVATECHAT_ROW_MESSAGE = "message";

	public static final String KEY_PRIVATECHAT_ROW_DATE_OF_MESSAGE = "date";

	// ---------------------- TABLE - INVITE FROM ----------------------

	public static final String KEY_INVITE_FROM_ROWID = "_id";

	/**
	 * LocateGroupInvitation stores the invitation's mobile number in this column. The invite-to
	 * table takes the same value through its own constant below.
	 */
	public static final String KEY_INVITE_FROM_ROW_INVUITETO = "invite_from";

	public static final String KEY_INVITE_FROM_ROW_GROUPID = "group_id";

	// ---------------------- TABLE - INVITE TO ----------------------

	public static final String KEY_INVITE_TO_ROWID = "_id";

	public static final String KEY_INVITE_TO_ROW_INVUITETO = "invite_to";

	public static final String KEY_INVITE_TO_ROW_GROUPID = "group_id";

	// ---------------------- TABLE - LOCATEUSER ----------------------

	public static final String KEY_LOCATEUSER_ROWID = "_id";

	/**
	 * Mobile numbers are TEXT, so a value such as "0987" keeps its leading zero and a leading "+"
	 * survives. In an INTEGER column, "0987" would be stored as 987.
	 */
	public static final String KEY_LOCATEUSER_ROW_LOCATOR_MOBILE = "mobile";

	public static final String KEY_LOCATEUSER_ROW_LOCATOR_NAME = "name";

	public static final String KEY_LOCATEUSER_ROW_DATE = "date";

	// ---------------------- TABLE - LOCATORSUSER ----------------------

	public static final String KEY_LOCATORSUSER_ROWID = "_id";

	public static final String KEY_LOCATORSUSER_ROW_LOCATOR_MOBILE = "mobile";

	public static final String KEY_LOCATORSUSER_ROW_LOCATOR_NAME = "name";

	public static final String KEY_LOCATORSUSER_ROW_DATE = "date";

	// ---------------------- TABLE - SOS REQUEST ----------------------

	public static final String KEY_SOS_REQUEST_ROWID = "_id";

	public static final String KEY_SOS_REQUEST_ROW_MOBILE = "mobile";

	/**
	 * Coordinates are TEXT here and in the other location tables, so range checks and sorting in
	 * SQL are textual: "10.5" sorts before "9.2". Readers must parse the strings before doing
	 * arithmetic.
	 */
	public static final String KEY_SOS_REQUEST_ROW_LAT = "lat";

	public static final String KEY_SOS_REQUEST_ROW_LON = "lon";

	public static final String KEY_SOS_REQUEST_ROW_ADDRESS = "address";

	public static final String KEY_SOS_REQUEST_ROW_NAME = "name";

	public static final String KEY_SOS_REQUEST_ROW_DATE = "date";

	public static final String KEY_SOS_REQUEST_ROW_BY = "by";

	// ---------------------- TABLE - SOS SENT ----------------------

	public static final String KEY_SOS_SENT_ROWID = "_id";

	public static final String KEY_SOS_SENT_ROW_MOBILE = "mobile";

	public static final String KEY_SOS_SENT_ROW_LAT = "lat";

	public static final String KEY_SOS_SENT_ROW_LON = "lon";

	public static final String KEY_SOS_SENT_ROW_ADDRESS = "address";

	public static final String KEY_SOS_SENT_ROW_NAME = "name";

	public static final String KEY_SOS_SENT_ROW_DATE = "date";

	public static final String KEY_SOS_SENT_ROW_BY = "by";

	// ---------------------- TABLE - USER LOCATION ----------------------

	public static final String KEY_USERLOCATION_ROWID = "_id";

	/**
	 * All four user location values are NOT NULL, so a location is rejected unless an address
	 * value is supplied along with the coordinates and date.
	 */
	public static final String KEY_USERLOCATION_ROW_LAT = "lat";

	public static final String KEY_USERLOCATION_ROW_LON = "lon";

	public static final String KEY_USERLOCATION_ROW_ADDRESS = "address";

	public static final String KEY_USERLOCATION_ROW_DATE_OF_LOCATION = "date";

	// ---------------------- TABLE - GROUP PLACES ----------------------

	public static final String KEY_GROUPPLACES_ROWID = "_id";

	public static final String KEY_GROUPPLACES_ROW_GROUPID = "group_id";

	public static final String KEY_GROUPPLACES_ROW_PLACEID = "place_id";

	public static final String KEY_GROUPPLACES_ROW_PLACELAT = "lat";

	public static final String KEY_GROUPPLACES_ROW_PLACELON = "lon";

	/**
	 * Radius is TEXT as well, so anything that measures distance against it has to convert it to a
	 * number first.
	 */
	public static final String KEY_GROUPPLACES_ROW_PLACERADIUS = "radius";

	public static final String KEY_GROUPPLACES_ROW_FLAG = "flag";

	// ---------------------- TABLE - GROUP MEMBERS ----------------------
	
	public static final String KEY_GROUP_MEMBERS_ROWID = "_id";

	public static final String KEY_GROUP_MEMBERS_GROUP_ID = "group_id";

	/**
	 * Only group_id and member_id are NOT NULL in the members table. Name, location and profile
	 * may be left null.
	 */
	public static final String KEY_GROUP_MEMBERS_USER_ID = "member_id";

	public static final String KEY_GROUP_MEMBERS_USER_NAME = "member_name";

	public static final String KEY_GROUP_MEMBERS_LOCATION = "location";

	public static final String KEY_GROUP_MEMBERS_PROFILE = "profile";
		
	// ---------------------- TABLE - NOTIFICATIONS ----------------------

	public static final String KEY_NOTIFICATIONS_ROWID = "_id";

	public static final String KEY_NOTIFICATIONS_GROUPID = "group_id";

	public static final String KEY_NOTIFICATIONS_GROUPNAME = "group_name";

	public static final String KEY_NOTIFICATIONS_PLACEID = "place_id";

	public static final String KEY_NOTIFICATIONS_PLACENAME = "place_name";

	public static final String KEY_NOTIFICATIONS_PLACELOCATION = "place_location";

	public static final String KEY_NOTIFICATIONS_MESSAGE = "msg";

	/**
	 * In the notifications table, only msg and key are NOT NULL. Every other column may be null,
	 * so readers must handle missing group, place or user fields.
	 */
	public static final String KEY_NOTIFICATIONS_KEY = "key";

	public static final String KEY_NOTIFICATIONS_USERID = "user_id";

	public static final String KEY_NOTIFICATIONS_FRIENDID = "friend_id";

	public static final String KEY_NOTIFICATIONS_USERNAME = "user_name";

	public static final String KEY_NOTIFICATIONS_FRIENDNAME = "friend_name";

	public static final String KEY_NOTIFICATIONS_PROFILEURL = "profile_pic_url";

	public static final String KEY_NOTIFICATIONS_DATE = "date";

	public static final String KEY_NOTIFICATIONS_NOTIFICATIONBY = "notification_by";

	public static final String KEY_NOTIFICATIONS_ADDRESS = "address";

	// ---------------------- TABLE - CONTACT DETAIL ----------------------

	public static final String KEY_CONTACT_ROWID = "_id";

	/**
	 * Declared VARCHAR(50), which SQLite treats as TEXT affinity without enforcing the
	 * 50-character length.
	 */
	public static final String KEY_CONTACT_NUMBER = "number";

	public static final String KEY_CONTACT_NAME = "name";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_CONTACT_DETAIL ----------------------------------

	public static final String CREATE_QUERY_LOCATE_CONTACT_DETAIL =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_CONTACT_DETAIL + " (" + KEY_CONTACT_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CONTACT_NUMBER + " VARCHAR(50) NOT NULL, " + KEY_CONTACT_NAME + " TEXT );";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_NOTIFICATIONS ----------------------------------

	public static final String CREATE_QUERY_LOCATE_NOTIFICATIONS =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_NOTIFICATIONS_TABLE + " (" + KEY_NOTIFICATIONS_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NOTIFICATIONS_GROUPID + " TEXT, " + KEY_NOTIFICATIONS_GROUPNAME + " TEXT, " + KEY_NOTIFICATIONS_PLACEID + " TEXT, " + KEY_NOTIFICATIONS_PLACENAME + " TEXT, " + KEY_NOTIFICATIONS_PLACELOCATION + " TEXT, " + KEY_NOTIFICATIONS_MESSAGE + " TEXT NOT NULL, " + KEY_NOTIFICATIONS_KEY + " TEXT NOT NULL, " + KEY_NOTIFICATIONS_USERID + " TEXT, " + KEY_NOTIFICATIONS_FRIENDID + " TEXT, " + KEY_NOTIFICATIONS_USERNAME + " TEXT, " + KEY_NOTIFICATIONS_FRIENDNAME + " TEXT, " + KEY_NOTIFICATIONS_PROFILEURL + " TEXT, " + KEY_NOTIFICATIONS_DATE + " TEXT, " + KEY_NOTIFICATIONS_NOTIFICATIONBY + " TEXT, " + KEY_NOTIFICATIONS_ADDRESS + " TEXT );";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_GROUPPLACES ----------------------------------

	public static final String CREATE_QUERY_LOCATE_GROUPPLACES =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_GROUPPLACES_TABLE + " (" + KEY_GROUPPLACES_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_GROUPPLACES_ROW_GROUPID + " TEXT NOT NULL, " + KEY_GROUPPLACES_ROW_PLACEID + " TEXT NOT NULL, " + KEY_GROUPPLACES_ROW_PLACELAT + " TEXT NOT NULL, " + KEY_GROUPPLACES_ROW_PLACELON + " TEXT NOT NULL, " + KEY_GROUPPLACES_ROW_PLACERADIUS + " TEXT NOT NULL, " + KEY_GROUPPLACES_ROW_FLAG + " TEXT NOT NULL );";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_USER_LOCATION ----------------------------------

	public static final String CREATE_QUERY_LOCATE_USER_LOCATION =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_USERLOCATION_TABLE + " (" + KEY_USERLOCATION_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_USERLOCATION_ROW_LAT + " TEXT NOT NULL, " + KEY_USERLOCATION_ROW_LON + " TEXT NOT NULL," + KEY_USERLOCATION_ROW_ADDRESS + " TEXT NOT NULL, " + KEY_USERLOCATION_ROW_DATE_OF_LOCATION + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_SOS_SENT ----------------------------------

	public static final String CREATE_QUERY_LOCATE_SOS_SENT =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_SOS_SENT_TABLE + " (" + KEY_SOS_SENT_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_SOS_SENT_ROW_MOBILE + " TEXT NOT NULL, " + KEY_SOS_SENT_ROW_LAT + " TEXT NOT NULL, " + KEY_SOS_SENT_ROW_LON + " TEXT NOT NULL, " + KEY_SOS_SENT_ROW_ADDRESS + " TEXT NOT NULL, " + KEY_SOS_SENT_ROW_NAME + " TEXT NOT NULL, " + KEY_SOS_SENT_ROW_DATE + " TEXT NOT NULL, " + KEY_SOS_SENT_ROW_BY + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_SOS_REQUEST ----------------------------------

	public static final String CREATE_QUERY_LOCATE_SOS_REQUEST =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_SOS_REQUEST_TABLE + " (" + KEY_SOS_REQUEST_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_SOS_REQUEST_ROW_MOBILE + " TEXT NOT NULL, " + KEY_SOS_REQUEST_ROW_LAT + " TEXT NOT NULL, " + KEY_SOS_REQUEST_ROW_LON + " TEXT NOT NULL, " + KEY_SOS_REQUEST_ROW_ADDRESS + " TEXT NOT NULL, " + KEY_SOS_REQUEST_ROW_NAME + " TEXT NOT NULL, " + KEY_SOS_REQUEST_ROW_DATE + " TEXT NOT NULL, " + KEY_SOS_REQUEST_ROW_BY + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_LOCATORS_USER ----------------------------------

	public static final String CREATE_QUERY_LOCATE_LOCATORS_USER =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_LOCATORSUSER_TABLE + " (" + KEY_LOCATORSUSER_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_LOCATORSUSER_ROW_LOCATOR_MOBILE + " TEXT NOT NULL, " + KEY_LOCATORSUSER_ROW_LOCATOR_NAME + " TEXT NOT NULL, " + KEY_LOCATORSUSER_ROW_DATE + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_LOCATE_USER ----------------------------------

	public static final String CREATE_QUERY_LOCATE_LOCATE_USER =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_LOCATEUSER_TABLE + " (" + KEY_LOCATEUSER_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_LOCATEUSER_ROW_LOCATOR_MOBILE + " TEXT NOT NULL, " + KEY_LOCATEUSER_ROW_LOCATOR_NAME + " TEXT NOT NULL, " + KEY_LOCATEUSER_ROW_DATE + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_INVITE_TO ----------------------------------

	public static final String CREATE_QUERY_LOCATE_INVITE_TO =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_INVITE_TO_TABLE + " (" + KEY_INVITE_TO_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_INVITE_TO_ROW_INVUITETO + " TEXT NOT NULL, " + KEY_INVITE_TO_ROW_GROUPID + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_INVITE_FROM ----------------------------------

	public static final String CREATE_QUERY_LOCATE_INVITE_FROM =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_INVITE_FROM_TABLE + " (" + KEY_INVITE_FROM_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_INVITE_FROM_ROW_INVUITETO + " TEXT NOT NULL, " + KEY_INVITE_FROM_ROW_GROUPID + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_PRIVATE_CHAT ----------------------------------

	public static final String CREATE_QUERY_LOCATE_PRIVATE_CHAT =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_PRIVATECHAT_TABLE + " (" + KEY_PRIVATECHAT_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PRIVATECHAT_ROW_SENDER1 + " TEXT NOT NULL, " + KEY_PRIVATECHAT_ROW_RECEIVER1 + " TEXT NOT NULL, " + KEY_PRIVATECHAT_ROW_SENDER2 + " TEXT NOT NULL, " + KEY_PRIVATECHAT_ROW_RECEIVER2 + " TEXT NOT NULL, " + KEY_PRIVATECHAT_ROW_MESSAGE + " TEXT NOT NULL, " + KEY_PRIVATECHAT_ROW_DATE_OF_MESSAGE + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_GROUP_CHAT ----------------------------------

	public static final String CREATE_QUERY_LOCATE_GROUP_CHAT =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_GROUPCHAT_TABLE + " (" + KEY_GROUPCHAT_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_GROUPCHAT_ROW_GROUPID + " TEXT NOT NULL, " + KEY_GROUPCHAT_ROW_SENDERID + " TEXT NOT NULL, " + KEY_GROUPCHAT_ROW_MESSAGE + " TEXT NOT NULL, " + KEY_GROUPCHAT_ROW_DATE_OF_MESSAGE + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_CHAT_GROUP ----------------------------------

	public static final String CREATE_QUERY_LOCATE_CHAT_GROUP =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_CHATGROUP_TABLE + " (" + KEY_CHATGROUP_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CHATGROUP_ROW_GROUPID + " TEXT NOT NULL, " + KEY_CHATGROUP_ROW_GROUPNAME + " TEXT NOT NULL," + KEY_CHATGROUP_ROW_GROUPCREATEDBY + " TEXT NOT NULL, " + KEY_CHATGROUP_ROW_DATE_OF_GROUP_CREATION + " TEXT NOT NULL);";

	// ------------------------ QUERY - CREATE_QUERY_LOCATE_GROUP_MEMBERS ----------------------------------
	
	public static final String CREATE_QUERY_LOCATE_GROUP_MEMBERS =

	"CREATE TABLE IF NOT EXISTS " + DATABASE_GROUP_MEMBERS_TABLE + " (" + KEY_GROUP_MEMBERS_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_GROUP_MEMBERS_GROUP_ID + " TEXT NOT NULL, " + KEY_GROUP_MEMBERS_USER_ID + " TEXT NOT NULL, " + KEY_GROUP_MEMBERS_USER_NAME + " TEXT, " + KEY_GROUP_MEMBERS_LOCATION + " TEXT, " + KEY_GROUP_MEMBERS_PROFILE + " TEXT);";

	
	
	/**
	 * Passing a null cursor factory gives default cursors. No database is opened here: the helper
	 * opens or creates the file on the first getWritableDatabase or getReadableDatabase call.
	 */
	public LocateDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database has no stored version yet. The helper wraps this call in a
	 * transaction and records DATABASE_VERSION only after it returns. If any statement throws,
	 * nothing is kept and creation is retried on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The tables declare no foreign keys to one another, so the order of these statements does
		// not matter. IF NOT EXISTS makes each statement a no-op for a table that is already
		// there.
		db.execSQL(CREATE_QUERY_LOCATE_CHAT_GROUP);

		db.execSQL(CREATE_QUERY_LOCATE_GROUP_CHAT); 

		db.execSQL(CREATE_QUERY_LOCATE_INVITE_FROM);

		db.execSQL(CREATE_QUERY_LOCATE_INVITE_TO);

		db.execSQL(CREATE_QUERY_LOCATE_LOCATE_USER);

		db.execSQL(CREATE_QUERY_LOCATE_LOCATORS_USER);

		db.execSQL(CREATE_QUERY_LOCATE_PRIVATE_CHAT);

		db.execSQL(CREATE_QUERY_LOCATE_SOS_REQUEST);

		db.execSQL(CREATE_QUERY_LOCATE_SOS_SENT);

		db.execSQL(CREATE_QUERY_LOCATE_USER_LOCATION);

		db.execSQL(CREATE_QUERY_LOCATE_GROUPPLACES);

		db.execSQL(CREATE_QUERY_LOCATE_NOTIFICATIONS);
		
		db.execSQL(CREATE_QUERY_LOCATE_GROUP_MEMBERS);

	}

	/**
	 * Ignores oldVersion and newVersion. Any upgrade, for example 1 to 2 or 1 to 5, drops the
	 * thirteen tables onCreate makes and rebuilds them empty, so chats, invitations, SOS records,
	 * locations, places, notifications and members stored on the device are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// IF EXISTS keeps a missing table from making this statement throw, which would roll back
		// the whole upgrade transaction.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CHATGROUP_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_GROUPCHAT_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_INVITE_FROM_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_INVITE_TO_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LOCATEUSER_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LOCATORSUSER_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_PRIVATECHAT_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_SOS_REQUEST_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_SOS_SENT_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_USERLOCATION_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_GROUPPLACES_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NOTIFICATIONS_TABLE);

		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_GROUP_MEMBERS_TABLE);

		// Rebuilds the dropped tables. Without this call the upgraded database would have none of
		// them, and because the new version is then recorded, onCreate would not run on later
		// opens to restore them.
		onCreate(db);

	}

}
