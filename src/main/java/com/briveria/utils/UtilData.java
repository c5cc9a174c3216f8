/*
 * Holds app-wide static state and helpers that other screens call directly. initData must run
 * first: it stores screen size and density, which the percent and text-size helpers and the
 * button-size fields read. The loading dialog and the upload notification live in static fields,
 * so a show or create call must come before the matching close or complete call. downloadAllData
 * and ReadAllContactNumber use SharedStorage flags to skip finished downloads and to record the
 * contact import. The rest covers camera and gallery intents, distance and unit maths, time-based
 * ids, the notification badge and list and toolbar view lookups.
 */
package com.briveria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.briveria.customview.HorizontalListView;
import com.briveria.database.LocateContactDetail;
import com.briveria.database.LocateContactDetail.LocateContactDetailRow;
import com.briveria.locate.CompleteProfileActivity;
import com.briveria.locate.R;
import com.briveria.locate.SplashActivity;
import com.briveria.others.BackgroundTask;
import com.briveria.others.GetPlaceInfoRowItem;
import com.briveria.others.GroupPlaces;
import com.briveria.others.LoadingDialog;
import com.briveria.others.NotificationHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class UtilData {
	/**
	 * Set by createNotification; completeNotifcation and FailedNotification dereference it, so
	 * calling them first throws NullPointerException.
	 */
	public static NotificationHelper notification;
	public static int screenWith;
	public static int screenHeigth;
	public static float density;
	/**
	 * Screen height in density-independent pixels: a 1920 px tall screen at density 3 gives 640.
	 */
	public static float TEXTSIZE;
	/**
	 * Only the most recently shown loading dialog is held, so closeLoadingDialog can only dismiss
	 * that one.
	 */
	private static LoadingDialog loadingDialog;
	public static final int PERCENTHEIGHTOFBAR = 9;
	/**
	 * Both are reassigned on each call of downloadAllData or ReadAllContactNumber rather than
	 * built once.
	 */
	static LocateContactDetail locateContactDetail;
	static SharedStorage sharedStorage;
	public static String ARRIVAL = "arrival";
	public static String LEAVE = "leave";
	public static boolean isNotify = false;
	/**
	 * Set by downloadAllData to the highest download index it started, and left unchanged when no
	 * download starts.
	 */
	public static int isLast = 0;
	/**
	 * downloadAllData adds one per task it starts and never resets this value.
	 */
	public static int isRequestCount = 0;
	public static int isProgressValue = 0;
	public static int isPendingToAddMemberOnMap = 0;
	public static ArrayList<GetPlaceInfoRowItem> placeInfoRowItems = new ArrayList<GetPlaceInfoRowItem>();
	public static int selectedPlaceIndex;
	public static List<GroupPlaces> list = new ArrayList<GroupPlaces>();

	public static int COMMONBUTTONHEIGHT;
	public static int COMMONBUTTONWIDTH;

	public static void initData(Activity mActivity) {

		screenWith = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeigth = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		density = mActivity.getResources().getDisplayMetrics().density;
		TEXTSIZE = (screenHeigth) / density;
		// Integer percent truncates: 8% of 1920 is 15360 / 100 = 153, and 88% of 1080 is 950.
		COMMONBUTTONHEIGHT = getPercent(screenHeigth, 8);
		COMMONBUTTONWIDTH = getPercent(screenWith, 88);

	}

	/**
	 * The dialog cannot be cancelled by the user, so closeLoadingDialog must be called when the
	 * work ends or it stays on screen.
	 */
	public static void showLoadingDialog(FragmentManager fm, String msg) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("showLoading", true);
		bundle.putString("headingText", "Please Wait...");
		bundle.putString("messageText", msg);
		loadingDialog = new LoadingDialog();
		loadingDialog.setArguments(bundle);
		loadingDialog.setCancelable(false);
		loadingDialog.show(fm, "loadingDialog");
	}

	public static void closeLoadingDialog() {
		try {
			if (loadingDialog != null) {
				// If dismiss throws, for example IllegalStateException after the activity state is
				// saved, the next line is skipped and the reference stays set.
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (NullPointerException e) {

			e.printStackTrace();
		} catch (IllegalStateException i) {

			i.printStackTrace();
		}
	}

	public static void showToastMsg(Context con, String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Written by intentForCamera before the camera starts; the CAMERA_PIC_REQUEST result handler
	 * reads the photo from this Uri, because the full image is saved there.
	 */
	public static Uri uri1;
	/**
	 * The request codes passed to startActivityForResult; onActivityResult tells camera results
	 * from gallery results by these values.
	 */
	public static int CAMERA_PIC_REQUEST = 3001;
	public static int PICK_IMAGE = 3002;

	public static void createNotification(Context con) {

		notification = new NotificationHelper(con);
		notification.createNotification1("Uploading File");
	}

	public static int getPercent(int percentOf, int percent) {
		// The multiplication happens before the division, so small results keep their integer
		// part: getPercent(50, 3) is 150 / 100 = 1, not 0.
		return (percentOf * percent) / 100;

	}

	public static float getPercent(float percentOf, float percent) {
		return (percentOf * percent) / 100;

	}

	public static float getPercentTextSize(float percent) {
		// Depends on TEXTSIZE from initData: with TEXTSIZE 640, 5% gives 32; before initData it
		// gives 0.
		return (TEXTSIZE * percent) / 100;

	}

	// ---------------notification
	public static void completeNotifcation() {

		notification.completed("Updated successfully");
	}

	public static void FailedNotification() {

		notification.completed("Failed to upload profile picture");
	}

	public static void Alert(final Activity mActivity, final Context mContext) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		// Setting Dialog Title
		alertDialog.setTitle("Uploading");

		// Setting Dialog Message
		alertDialog
				.setMessage("Please check your notification bar");

		// Setting Positive "OK" Button
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					// The listener does nothing; the dialog closes by default when OK is tapped.
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	// ----------------intent for camera

	public static void intentForCamera(Activity mContext, Context con) {
		try {
			// An empty MediaStore row is inserted first so the camera has a target Uri to write
			// into; its title is a random UUID plus ".png".
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, UUID.randomUUID()
					.toString() + ".png");

			uri1 = con.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
			mContext.startActivityForResult(intent, CAMERA_PIC_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void intentForGallery(Activity mContext) {

		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// The chosen image comes back in the caller's onActivityResult as data under PICK_IMAGE.
		mContext.startActivityForResult(i, PICK_IMAGE);

	}

	public static double distance(double lat1, double lng1, double lat2,
			double lng2) {

		// The haversine formula with the Earth's radius in miles, so the result is in miles; two
		// equal points give 0.
		double earthRadius = 3958.75;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
				* Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;

		return dist;

	}
	public double meterToMiles(int meter) {
		  // 0.00062137119 miles per metre: 1000 m gives about 0.621 miles.
		  double miles=meter*0.00062137119;
		 
		 return miles;

	}
	public static double milesToMeters(double miles) {
		  // 1609.344 metres per mile: 2 miles give 3218.688 metres.
		  double meters=miles*1609.344;
		 
		 return meters;

	}
	public static void downloadAllData(Context mContext,String mobile) {
	 sharedStorage=SharedStorage.getInstance(mContext);
		String str = SharedData.DOWNLOAD_ALLDATA;

		// The five URLs differ only by the index parameter; index 3 also carries group_id and a
		// display time, and appendQueryParameter encodes the spaces and slashes in that time.
		String url1 = Uri.parse(SharedData.DOWNLOAD_ALLDATA).buildUpon()
				.appendQueryParameter("mobile", mobile)
				.appendQueryParameter("index", "1").build().toString();

		System.out.println("URL 1 " + url1);

		String url2 = Uri.parse(SharedData.DOWNLOAD_ALLDATA).buildUpon()
				.appendQueryParameter("mobile", mobile)
				.appendQueryParameter("index", "2").build().toString();
		System.out.println("URL 2 " + url2);

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
		// "HH" is a zero-padded 24-hour hour, so morning and afternoon times on the same day give
		// different group_ids, and the group_id is always 14 digits.
		SimpleDateFormat df1 = new SimpleDateFormat("MMddyyyyHHmmss");
		String currentTime = df.format(c.getTime());		
		String group_id = df1.format(c.getTime());

		String url3 = Uri.parse(str).buildUpon()
				.appendQueryParameter("mobile", mobile)
				.appendQueryParameter("index", "3")
				.appendQueryParameter("group_id", group_id)
				.appendQueryParameter("time", currentTime).build().toString();
		System.out.println("URL 3 " + url3);
		String url4 = Uri.parse(SharedData.DOWNLOAD_ALLDATA).buildUpon()
				.appendQueryParameter("mobile",mobile)

				.appendQueryParameter("index", "4").build().toString();

		System.out.println("URL 4 " + url4);

		String url5 = Uri.parse(str).buildUpon()
				.appendQueryParameter("mobile", mobile)
				.appendQueryParameter("index", "5").build().toString();

		System.out.println("URL 5 " + url5);
		// Each index not yet flagged as downloaded gets its own BackgroundTask with the same
		// number. SERIAL_EXECUTOR runs them one at a time in this order. Example: if 1 and 4 are
		// flagged, tasks 2, 3 and 5 start, isLast ends at 5 and isRequestCount rises by 3.
		if (!sharedStorage.isDownload(1)) {
			isLast = 1;
			isRequestCount++;
			BackgroundTask backgroundTask = new BackgroundTask(1, mContext);
			backgroundTask.executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR, url1);
		}
		if (!sharedStorage.isDownload(2)) {
			isLast = 2;
			isRequestCount++;
			BackgroundTask backgroundTask1 = new BackgroundTask(2, mContext);
			backgroundTask1.executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR, url2);
		}
		if (!sharedStorage.isDownload(3)) {
			isLast = 3;
			isRequestCount++;
			BackgroundTask backgroundTask2 = new BackgroundTask(3, mContext);
			backgroundTask2.executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR, url3);
		}

		if (!sharedStorage.isDownload(4)) {
			isLast = 4;
			isRequestCount++;
			BackgroundTask backgroundTask3 = new BackgroundTask(4, mContext);
			backgroundTask3.executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR, url4);
		}
		if (!sharedStorage.isDownload(5)) {
			isLast = 5;
			isRequestCount++;
			BackgroundTask backgroundTask4 = new BackgroundTask(5, mContext);
			backgroundTask4.executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR, url5);
		}
	}

	/** Downloads the user's groups again (index 3): each group with its members, chat and places. */
	public static void downloadGroups(Context mContext, String mobile) {
		// Unlike index 3 in downloadAllData, this skips the SharedStorage flag check, sends no
		// group_id or time, and leaves isLast and isRequestCount unchanged.
		new BackgroundTask(BackgroundTask.task3, mContext).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
				Uri.parse(SharedData.DOWNLOAD_ALLDATA).buildUpon().appendQueryParameter("mobile", mobile)
						.appendQueryParameter("index", "3").build().toString());
	}

	public static int ReadAllContactCount(Context mContext) {
		Uri uri = Phone.CONTENT_URI;
		final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		final String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
		final String[] PROJECTION = { DISPLAY_NAME, NUMBER };
		ContentResolver cr = mContext.getContentResolver();
		// Passing HAS_PHONE_NUMBER as the selection keeps rows where that column is non-zero.
		// Phone rows are per number, so a contact with two numbers counts twice.
		Cursor cur = cr
				.query(uri, PROJECTION, Phone.HAS_PHONE_NUMBER, null, null);
		int numberOfContacts = cur.getCount();
		cur.close();
		 return numberOfContacts;
	}
	public static void ReadAllContactNumber(Context mContext) {
		
		Uri uri = Phone.CONTENT_URI;
		final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		final String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
		final String[] PROJECTION = { DISPLAY_NAME, NUMBER };
		locateContactDetail=new LocateContactDetail(mContext);
		sharedStorage=SharedStorage.getInstance(mContext);
		
		
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = cr
				.query(uri, PROJECTION, Phone.HAS_PHONE_NUMBER, null, null);
		int numberOfContacts = cur.getCount();
		// The count is published before the rows are read, so it holds phone rows, not distinct
		// contacts.
		SplashActivity.contactCount=numberOfContacts;
		if (cur.moveToFirst()) {
			String number;
			String name;

			try {
				locateContactDetail.open();
				ArrayList<String> alContacts = new ArrayList<String>();
				do {

					number = cur
							.getString(cur.getColumnIndex(Phone.NUMBER));
					// Only spaces are removed: "12 34 56" becomes "123456", while dashes and
					// brackets stay.
					number = number.replaceAll(" ", "");
					name = cur
							.getString(cur
									.getColumnIndex(Contacts.DISPLAY_NAME));
					alContacts.add(number);
			
					// One row is written per phone row, so a name with several numbers is stored
					// several times.
					locateContactDetail.createRow(new LocateContactDetailRow(
							number,name));
					
				} while (cur.moveToNext());
				
				locateContactDetail.close();

				

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		cur.close();
		// Flag 7 is set even when the cursor was empty or the insert failed, and then the app
		// always moves on to the next screen.
		sharedStorage.setIsDownload(7, true);
		if(SharedData.isOnSplashScreenSetting==false)
		{
			 CompleteProfileActivity.changeActivity();
		}
		else
		{
			 SplashActivity.changeActivity();
		}
		
		
	}

	public static String makePlaceId() {
		String str = "";
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinuts = c.get(Calendar.MINUTE);
		int mSeconds=c.get(Calendar.SECOND);
		// The fields are joined without zero padding, so the id length changes with the values: a
		// minute of 9 adds "9", not "09".
		str = "" + mYear + mMonth + mDay + mHour + mMinuts+mSeconds;
		return str;
	}

	public static String getDate() {
		Calendar c = Calendar.getInstance();
		// The same 12-hour format with AM/PM that downloadAllData sends as the time parameter.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
		String currentTime = df.format(c.getTime());
		return currentTime;
	}
	public static void setNotificationCount(Context mContext,TextView tvNotificationCount)
	{
		// A null view is ignored. A count of 12 shows "9+", 3 shows "3", and zero or less hides
		// the badge.
		if(tvNotificationCount!=null)
		{
			SharedStorage sharedStorage=SharedStorage.getInstance(mContext);
			int  notiCount=sharedStorage.getIsNotificationCount();
			if(notiCount>0)
			{
				tvNotificationCount.setVisibility(View.VISIBLE);
				if(notiCount>9)
				{
					tvNotificationCount.setText("9+");
				}
				else{
					tvNotificationCount.setText(notiCount+"");	
				}			
			}
			else{
				tvNotificationCount.setVisibility(View.GONE);
				tvNotificationCount.setText("0");	
			}
		}
	}
	public static String getNameFromStringFile(Context mContext,int id)
	{
		
		// An id with no string resource makes getString throw Resources.NotFoundException.
		return mContext.getResources().getString(id);
	}

	public static ShowcaseView showShowCase(Activity mActivity, View mViewId,
			String title, String des, float yScale) {
		ViewTarget target = new ViewTarget(mViewId);
		ShowcaseView showCaseView = new ShowcaseView.Builder(mActivity, true)
		.setTarget(target).setContentTitle(title)
		.setContentText(des)
		.setStyle(R.style.CustomShowcaseTheme2).build();

		// The caller receives the built view and handles its button clicks.
		showCaseView.setButtonText("Next");
		return showCaseView;
	}

	public static View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			// A position outside the visible range gets a fresh view from the adapter, with no
			// convertView; it is not attached to the list. Example: first visible 10 with 5
			// children covers 10 to 14, so 12 returns child 2 and 20 goes to the adapter.
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	public static View getViewByPositionHLV(int pos, HorizontalListView listView) {
		// The same visible-range lookup as getViewByPosition, for the horizontal list.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	
	 public static View getToolbarNavigationIcon(Toolbar toolbar) {
		    //true when no content description was set before
		    boolean hadContentDescription = android.text.TextUtils.isEmpty(toolbar.getNavigationContentDescription());
		    // When no description is set, a temporary one is used so that findViewsWithText can
		    // find the icon by its content description.
		    String contentDescription = !hadContentDescription ? (String) toolbar.getNavigationContentDescription() : "navigationIcon";
		    toolbar.setNavigationContentDescription(contentDescription);
		    ArrayList<View> potentialViews = new ArrayList<View>();
		    //find the view based on it's content description, set programatically or with android:contentDescription
		    toolbar.findViewsWithText(potentialViews,contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		    View navIcon = null;
		    if(potentialViews.size() > 0){
		        // The first match is returned, so another toolbar view with the same description
		        // could be returned instead. With no navigation icon, null is returned.
		        navIcon = potentialViews.get(0);
		    }
		    //remove the temporary content description again
		    if(hadContentDescription)
		        toolbar.setNavigationContentDescription(null);
		    return navIcon;
		}

}
