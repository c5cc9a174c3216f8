/*
 * Asks the user to confirm leaving a group and, on confirmation, tells the server and clears the
 * group from local storage. onCreateView wires two buttons: no closes the dialog, and yes starts
 * LeftFromGroup on the thread-pool executor and closes the dialog at once without waiting.
 * LeftFromGroup logs an analytics event on the UI thread and then sends a GET request in the
 * background. On a 200 reply it removes the group from MainActivity and from three local tables.
 * Every outcome is reported with a toast posted through MainActivity's static activity.
 */
package com.briveria.others;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.adapters.InvitationSentAdapter;
import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateGroupChat;
import com.briveria.database.LocateGroupMembers;
import com.briveria.fragments.LocationFragment;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveGroupDialog extends DialogFragment {

	CustomTextView yesBtn;
	CustomTextView noBtn;
	ImageView btnclose;
	Button downloadbtn;
	SharedStorage sharedStorage;
	public LoadingDialog loadingDialog;
	LocationFragment locationFragment;
	InvitationSentAdapter invitationSentAdapter;
	FragmentManager fm;

	// Needed by the fragment manager to recreate the dialog after a configuration change.
	public LeaveGroupDialog() {
	}

	public LeaveGroupDialog(LocationFragment locationFragment) {
		this.locationFragment = locationFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recreated by the fragment manager, it no longer holds the group's screen: it closes, and
		// the user taps leave again.
		if (locationFragment == null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither back nor a touch outside closes the dialog, so the user must pick one of the two
		// buttons.
		setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		// The transparent window background leaves only the inflated layout's own drawing visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		// attachToRoot is false, so the view is returned for the dialog to place instead of being
		// added to container.
		View rootView = inflater.inflate(R.layout.layout_leavegroup_dialog, container, false);
		
		sharedStorage = SharedStorage.getInstance(getActivity());
		fm = getActivity().getSupportFragmentManager();
		
		
		
		yesBtn = (CustomTextView) rootView.findViewById(R.id.yesBtn);
		noBtn = (CustomTextView) rootView.findViewById(R.id.noBtn);

		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LeaveGroupDialog.this.getDialog().dismiss();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("leave group call===============");
				// Both values are read when the button is tapped; the stored session id goes into
				// the group id slot and becomes group_id in the request and the key for every
				// local delete.
				new LeftFromGroup(sharedStorage.getMobileNumber(), sharedStorage.getSessionId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				// Dismissing right after starting the task means the result appears only as a
				// toast, since the task touches none of this dialog's views.
				LeaveGroupDialog.this.getDialog().dismiss();
			}
		});

		return rootView;
	}

	/**
	 * Raw AsyncTask: doInBackground receives an untyped Object[] and returns null, so
	 * onPostExecute gets null and does nothing beyond the superclass call.
	 */
	public class LeftFromGroup extends AsyncTask {

		public LeftFromGroup(String uMobile, String groupID) {
			this.uMobile = uMobile;
			this.groupID = groupID;
		}

		String uMobile = "";
		String groupID = "";

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before the request, so the event is logged whether or not
			// the leave later succeeds.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Name", sharedStorage.getName());
			articleParams.put("User_Gender", sharedStorage.getGender());
			articleParams.put("User_DOB", sharedStorage.getDOB());
			articleParams.put("Group_Id", groupID);

			FlurryAgent.logEvent("LEFT_GROUP", articleParams);
		}

		@Override
		protected Object doInBackground(Object[] params) {

			LeftFromGroupMethod();
			return null;
		}

		public void LeftFromGroupMethod(){

			Calendar c = Calendar.getInstance();
			// Client local time uses the pattern MM/dd/yyyy h:mm a, with no leading zero on the
			// hour and an AM/PM marker, and is sent as the t parameter.
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
			String time = df.format(c.getTime());

			// appendQueryParameter percent-encodes each value, so the spaces and slashes in the
			// time string are escaped in the URL.
			String messageUrl1 = Uri.parse(SharedData.SERVER_LINK+"LeftFromGroup.php").buildUpon()
					.appendQueryParameter("uMobile", uMobile)
					.appendQueryParameter("group_id", groupID)
					.appendQueryParameter("t", time)
					.build().toString();
			HttpClient httpClient1 = new DefaultHttpClient();
			HttpGet httpGet1 = new HttpGet(messageUrl1);

			try {

				HttpResponse responsePost1 = httpClient1.execute(httpGet1);
				HttpEntity responseEntity1 = responsePost1.getEntity();
				String response = EntityUtils.toString(responseEntity1);
				// Expects a JSON array whose first object holds an int "response". Any other body
				// throws, and the internal error toast is shown.
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int res = jsonObject.getInt("response");

				// Codes 102, 103 and 104 share one leaving-error toast, and any other code falls
				// through to the internal error toast.
				if (res == 200) {

					// The server accepted the leave, so the in-memory group and the chat group,
					// group chat and member tables are cleared for this id; each SQLException is
					// printed and the next table is still tried.
					MainActivity.RemoveGroup(groupID);
					LocateChatGroup locateChatGroup = new LocateChatGroup(MainActivity.mContext);
					try {
						locateChatGroup.open();
						locateChatGroup.deleteRow(groupID);
						locateChatGroup.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					LocateGroupChat locateGroupChat = new LocateGroupChat(MainActivity.mContext);
					try {
						locateGroupChat.open();
						locateGroupChat.deleteRow(groupID);
						locateGroupChat.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					LocateGroupMembers locateGroupMembers = new LocateGroupMembers(MainActivity.mContext);
					locateGroupMembers.deleteRow(groupID);
					locateGroupMembers.close();
					// Toasts must be raised on the main thread, so each outcome is posted through
					// the static activity reference.
					MainActivity.activity.runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.leaving_group_success), Toast.LENGTH_SHORT).show();
						}
					});



				} else if (res == 102 || res == 103 || res == 104) {
					MainActivity.activity.runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext,R.string.leaving_group_error), Toast.LENGTH_SHORT).show();
						}
					});
				} else {

					MainActivity.activity.runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			catch (Exception e) {
				// Network failures, bodies that fail to parse, and errors from the delete steps
				// not caught above all end here with the generic internal error toast.
				e.printStackTrace();
				MainActivity.activity.runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();
					}
				});
			}

		}


	}
}
