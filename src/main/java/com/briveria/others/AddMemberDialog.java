/*
 * Shows a form for a name, a country code and a mobile number, which the user types or fills from
 * a picked phone contact, and submits the combined number along one of three paths. On Add, the
 * entered code is matched against the CountryCodes string array and the fields are validated. The
 * number is then rebuilt as "+code" plus the digits, without a leading zero or spaces. With the
 * invitation flag at "No", add() either passes the number to the SOS screen or runs AddMember
 * against addMember.php; otherwise AddGroupMember calls SendGroupInvitation.php and, on a 200
 * code, chains SendInvitationByMessage. The tasks read an integer "response" from the first object
 * of a JSON array, pick a toast from it, and share the progressDialog field with the dialog they
 * close.
 */
package com.briveria.others;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.briveria.customview.RippleView;
import com.briveria.fragments.LocationFragment;
import com.briveria.fragments.LocatorsMemberFragment;
import com.briveria.locate.MainActivity;
import com.briveria.locate.MembersActivity;
import com.briveria.locate.R;
import com.briveria.locate.SOSActivity;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.briveria.utils.Validation;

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

/**
 * Holds the form views, the caller objects chosen by the constructor, and two string flags,
 * addmemberInvitaion and isSosSettingOpen, that decide where a validated number goes.
 */
public class AddMemberDialog extends DialogFragment {
	private View view;
	RippleView cancelBtn,addBtn;
	RelativeLayout mainLayout;
	RelativeLayout addMemberHeadingViewLayout;
	CustomTextView addMemberHeader;
	RelativeLayout contactLayout;
	ImageView openContactIcon;	
	RippleView importContact;
	EditText name,mob,countryCode;
	LocationFragment locationFragment;
	LocatorsMemberFragment locatorsMemberFragment;
	SOSActivity sosActivity;
	RelativeLayout btnLayout;
	Context context;
	/**
	 * Recomputed by the Add click handler on every press; it is read only after the field
	 * validations pass.
	 */
	boolean isCountryCodeValid = false;
	ImageView headingIcon;
	/**
	 * Compared with "No" in add(): "No" sends the number to the server, any other value hands it
	 * to sosActivity.
	 */
	String isSosSettingOpen = "No";
	/**
	 * Shared by the background tasks: AddMember and AddGroupMember create it in onPreExecute, and
	 * SendInvitationByMessage only dismisses the one AddGroupMember left open.
	 */
	ProgressDialog progressDialog;
	// Needed by the fragment manager to recreate the dialog after a configuration change.
	public AddMemberDialog() {
	}

	/**
	 * Both flags stay at "No", so Add goes through add() and the AddMember server call.
	 */
	public AddMemberDialog(Context context, LocationFragment fragment) {
		this.context=context;
		locationFragment = fragment;
	}
	/**
	 * "No" makes Add call add(); any other value makes it start AddGroupMember and send a group
	 * invitation instead.
	 */
	String addmemberInvitaion = "No";
	/**
	 * The third argument replaces the invitation flag, while isSosSettingOpen stays "No".
	 */
	public AddMemberDialog(Context mContext,
			LocationFragment locationFragment2, String yes) {
		context=mContext;
		this.locationFragment = locationFragment2;
		this.addmemberInvitaion = yes;
	}
	/**
	 * Sets the SOS flag from the caller, while the invitation flag stays "No", so this dialog
	 * never sends a group invitation. When the flag is not "No", add() hands the number to
	 * sosActivity without calling the server.
	 */
	public AddMemberDialog(Context context, LocatorsMemberFragment locatorsMemberFragment, SOSActivity sosActivity, String isSosSettingOpen) {
		this.context=context;
		this.locatorsMemberFragment=locatorsMemberFragment;
		this.sosActivity = sosActivity;
		this.isSosSettingOpen = isSosSettingOpen;
	}
	SharedStorage sharedStorage;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Recreated by the fragment manager, it no longer holds the screen it adds the member for:
		// it closes, and the user opens it again.
		if (context == null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		// The dialog gets no title bar, so the inflated layout fills the whole window.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Assigned here and read later by the Add handler and by the Flurry parameters of the
		// invitation tasks; those tasks start only from the Add button, so this line has already
		// run.
		sharedStorage = SharedStorage.getInstance(context);
		// The typeface is loaded from the app assets and applied to the three input fields below.
		String fontPath = "fonts/centurygothic.ttf";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		view = inflater.inflate(R.layout.custom_add_member_dialog, container);
		
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		// Width and height come from SharedData's screen measurements and are written back through
		// setAttributes, which stretches the window to those sizes.
		params.width = SharedData.getScreenWidth(getActivity());
		params.height = SharedData.getScreenHeight(getActivity());
		window.setAttributes(params);	
		// Picking a contact first clears the three fields and then fills them in onActivityResult.
		importContact = (RippleView) view.findViewById(R.id.importContact);
		importContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				System.out.println("import contact call========");
				importContact();
			}
		});
		
		name = (EditText) view.findViewById(R.id.name);
		name.setTypeface(tf);
		countryCode = (EditText) view.findViewById(R.id.countryCode);
		countryCode.setTypeface(tf);
        
		mob = (EditText) view.findViewById(R.id.mob);
		mob.setTypeface(tf);
        
		cancelBtn = (RippleView) view.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				getDialog().dismiss();
			}
		});
		
		addBtn = (RippleView) view.findViewById(R.id.addBtn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				System.out.println("");
				// fMob and fNm keep the raw input in the dialog's fields, and uMob and uNm take
				// the signed-in user's number and name from SharedStorage.
				fMob=mob.getText().toString();
				fNm=name.getText().toString();
				uMob=sharedStorage.getMobileNumber();
				uNm= sharedStorage.getName();
				String cd=countryCode.getText().toString();
				System.out.println("calll 222222 fMob=========" + fMob + "=====fNm=========="
						+ fNm);
				System.out.println("calll====uMob =====" + uMob + "===uNm====="
						+ uNm + "====cd======" + cd);
				
				// Each CountryCodes entry is split on commas, and its first part, trimmed, is the
				// code compared here. For example, "+91" becomes "91" and matches an entry whose
				// first part is "91". A match sets the flag and stops the loop; reaching the last
				// entry without one sets it false. With an empty array the loop does not run and
				// the flag keeps its value from the previous press.
				String[] rl = ((Activity) context).getResources().getStringArray(R.array.CountryCodes);
				
				String checkCountryCode = countryCode.getText().toString();
				if(checkCountryCode.startsWith("+"))
					checkCountryCode = checkCountryCode.substring(1);
				for (int i = 0; i < rl.length; i++) {
					String[] g = rl[i].split(",");

					if (g[0].trim().equals(checkCountryCode)) {

						System.out.println(" contry code ............" + g[0]);
						isCountryCodeValid = true;
						break;

					}
					if (i == (rl.length - 1))
						isCountryCodeValid = false;

				}
	           
				// The checks run in order (name, country code, mobile length, then mobile format),
				// and && stops at the first one that fails, so later fields are not checked.
				if(Validation.isValidLength(name, 1, UtilData.getNameFromStringFile(context, R.string.name_error)) &&
					 Validation.isValidLength(countryCode, 1, UtilData.getNameFromStringFile(context, R.string.country_code_error)) &&
					 Validation.isValidLength(mob, 1, UtilData.getNameFromStringFile(context, R.string.mobile_number_error)) &&
					 Validation.isValidMobile(mob)){
				// For example, code "91" and input "098765 43210" give cd "+91"; replaceFirst
				// drops the first "0", which the startsWith test proves is the leading one,
				// leaving "98765 43210". Joining gives "+9198765 43210", and removing spaces gives
				// "+919876543210". Spaces inside the typed code are also removed, because it is
				// joined before the replaceAll.
				if(!cd.startsWith("+")) cd="+"+cd;
				if(fMob.startsWith("0")) fMob=fMob.replaceFirst("0", "");
				fMob=cd+fMob;
				fMob=fMob.trim();
				if(fMob.contains(" ")) fMob=fMob.replaceAll(" ", "");
				
				System.out.println("uMobile : uName : " + uMob
						+ "**" + uNm
						+ "**fMobile : fName : " + fMob
						+ "**" + fMob.length() + "**"
						+ fNm.length() + "**" + cd.length());
				// An unknown country code only marks the code field with an error, and only after
				// all the other checks have passed.
				if (isCountryCodeValid) {
					System.out.println("is country code valid then call add methode=====");
					
					// The invitation path passes the session id from SharedStorage as the group id
					// and runs on the thread pool rather than the serial executor.
					if(addmemberInvitaion
							.compareTo("No")==0)
						add(uMob, uNm, fMob,
								fNm);
					else{
						System.out.println("send invitaionis====" + addmemberInvitaion);
						new AddGroupMember(uMob, fMob, sharedStorage.getSessionId(), fNm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} 
				else {
					countryCode.setError(UtilData.getNameFromStringFile(context, R.string.country_code_error1));
				}
				}
			}
		});
        
		return view;
	}
	
	@Override
	public void dismiss() 
	{
		super.dismiss();
	}
	
	/**
	 * Request code 1 ties this pick to the check in onActivityResult. Because the fields are
	 * cleared first, a cancelled pick leaves them empty.
	 */
	public void importContact() 
	{
		mob.setText("");
		name.setText("");
		countryCode.setText("");
		Intent pickContactIntent = new Intent(Intent.ACTION_PICK,Uri.parse("content://contacts"));
		// setType also clears the data URI given to the constructor, so the picker is chosen by
		// the phone content type alone.
		pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
		startActivityForResult(pickContactIntent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);	
		// Check which request we're responding to
		if(requestCode == 1)
		{
			// Make sure the request was successful
			if(resultCode == Activity.RESULT_OK)
			{
				// Get the URI that points to the selected contact
				Uri contactData = data.getData();
				// The picked URI names one phone row, so only its first row is read, for the
				// number and the display name.
				String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
				Cursor cursor =getActivity().getContentResolver().query(contactData, projection, null, null,null);
				cursor.moveToFirst();
				int columnForMobileNo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				String number = cursor.getString(columnForMobileNo);
			int columnForName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				String ContactName = cursor.getString(columnForName);
				cursor.close();
				name.setText(ContactName);
				// A number starting with "+" is parsed with an empty region, which libphonenumber
				// accepts when the number carries its own country code.
				if (number.startsWith("+")) 
				{
					mob.setText(number);
					PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil .getInstance();
					try 
					{
						Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(number, "");
						// For example, "+44 7911 123456" gives country code 44, so code is "44"
						// and substring(3) leaves " 7911 123456". The Add handler later strips
						// those spaces.
						String code = "" + numberProto.getCountryCode();
						countryCode.setText("+"+code);
						number = number.substring((code.length() + 1),	number.length());
						mob.setText(number);
					} 
					catch (NumberParseException e1) 
					{
						// If parsing fails, mob keeps the full "+" number, the code field stays
						// empty, and a toast reports the error.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.locators_add_member_error1), Toast.LENGTH_SHORT).show();
							}
						});
						
					}
				} 
				else 
				{
					// A number without "+" is copied unchanged; the country code field stays
					// cleared, so the user must type it before Add passes validation.
					mob.setText(number);
				}
			}
		}
	} 
	
	/**
	 * Written by the Add click handler; add() takes the same values as parameters, which shadow
	 * these fields inside it.
	 */
	String uMob="",uNm="",fMob="",fNm="";
	/**
	 * Only the Add handler calls this, after validation, with fMob already in "+code" form.
	 */
	public void add(String uMob,String uNm,String fMob,String fNm)
	{
		System.out.println("is sos setting open =======" + isSosSettingOpen);
		if(isSosSettingOpen.compareTo("No")==0){
		
		// The profile values for the Flurry event come from the SharedStorage bound to
		// MembersActivity's static context, not the one built in onCreateView.
		SharedStorage sharedStorage = SharedStorage.getInstance(MembersActivity.locateMemberContext);
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Name", sharedStorage.getName());
		articleParams.put("User_Gender", sharedStorage.getGender());
		articleParams.put("User_DOB", sharedStorage.getDOB());
		articleParams.put("M_NAME", fNm);
		articleParams.put("M_MOB", fMob);
		
		FlurryAgent.logEvent("ADD_MEMBER", articleParams);
		
		System.out.println("call add memeber ===========");
		// execute() runs the task on AsyncTask's serial executor, unlike the invitation tasks,
		// which use the thread pool.
		new AddMember(uMob, fMob, uNm, fNm).execute();
		}
		else
		{
			System.out.println("is sos setting open ==================");
			// The SOS screen gets the number and name directly; no request is made and this method
			// does not close the dialog.
			sosActivity.addMember(fMob,fNm);
		}
	}
	
	/**
	 * Shows a spinner that cannot be cancelled, calls addMember.php in the background, and closes
	 * both dialogs in onPostExecute once the request is done.
	 */
	public class AddMember  extends AsyncTask<Void, Void, Void>
	{
		String uMobile="";
		String fMobile="";
		String uName="";
		String fName="";
		
		public AddMember(String uMobile,String fMobile,String uName,String fName)
		{
			this.uMobile=uMobile;
			this.fMobile=fMobile;
			this.uName=uName;
			this.fName=fName;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			AddMemberMethod();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(UtilData.getNameFromStringFile(getActivity(), R.string.locators_add_member_loading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			getDialog().dismiss();
			progressDialog.dismiss();
		}
		
		/**
		 * The timestamp uses the "MM/dd/yyyy h:mm a" pattern in the default locale and time zone.
		 * appendQueryParameter encodes every value, so the "+" in the mobile numbers and any
		 * spaces in names reach the server escaped.
		 */
		public void AddMemberMethod()
		{
			Calendar c=Calendar.getInstance();
			SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy h:mm a");
			String time=df.format(c.getTime());
			
			String URL = Uri.parse(SharedData.SERVER_LINK+"addMember.php?").buildUpon() // Add Parameters
					.appendQueryParameter("t", time) // Timestamp
					.appendQueryParameter("uMobile", uMobile) // u Mobile
					.appendQueryParameter("fMobile", fMobile)  // f Mobile
					.appendQueryParameter("uName",uName)  // u Name
					.appendQueryParameter("fName", fName)  // f Name
					.build().toString();

			System.out.println("URL adding memeber is======: "+URL);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			System.out.println("response is 1111=======");
			try 
			{
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);
				System.out.println("response is 1111=======" + response);
				// A body of "null" or an empty body skips parsing and shows no message;
				// onPostExecute still closes both dialogs.
				if(response.equals("null")|| response.equals("") || response==null);
				else
				{
					JSONArray jsonArray = new JSONArray(response);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// Only the "response" integer of the first array element is read; the rest of
					// the body is ignored.
					final int res = jsonObject.getInt("response");
					System.out.println("response is=======" + response);
					// Toasts and list updates must run on the UI thread
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Code 200 appends the new member to LocatorsMemberFragment's static
							// list and calls setLocatorsMember before the success toast. Code 201
							// and every other code each have their own error text, and each branch
							// closes the dialog.
							if (res == 200) 
							{
								LocatorsMemberFragment.locatorMemberRowItems.add(new RowItem(fMobile, fName));
								LocatorsMemberFragment.setLocatorsMember();
								Toast.makeText(getActivity(), R.string.locators_add_member_success, Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
								
							} 
							else if (res == 201) 
							{
								Toast.makeText(getActivity(),R.string.locators_add_member_error,Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}
							else
							{
								Toast.makeText(getActivity(),R.string.locators_add_member_error1,Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}
						}
					});
				}
			} 
			catch (Exception e) 
			{
				// Any network or JSON failure ends here with no message.
				e.printStackTrace();
				getDialog().dismiss();
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Started only from AddGroupMember's 200 branch, with the same numbers, group id and name. It
	 * reports through MainActivity's static activity and context rather than this fragment's
	 * activity.
	 */
	public class SendInvitationByMessage extends AsyncTask
	{
		String uMobile = "";
		String fMobile = "";
		String groupID = "";
		String fName = "";
		
		public SendInvitationByMessage(String uMobile,String fMobile, String groupID2, String fName) 
		{
			this.uMobile = uMobile;
			this.fMobile = fMobile;
			this.groupID = groupID2;
			this.fName = fName;
		}
		
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			
			MainActivity.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
			
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Logs SEND_INVITATION with the user's profile, the member's number and the group id
			// before the request starts.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Name", sharedStorage.getName());
			articleParams.put("User_Gender", sharedStorage.getGender());
			articleParams.put("User_DOB", sharedStorage.getDOB());
			articleParams.put("F_Id", fMobile);
			articleParams.put("group_id", groupID);
			FlurryAgent.logEvent("SEND_INVITATION", articleParams);
		}
		
		@Override
		protected Object doInBackground(Object[] params) 
		{
			SendInvitation();
			return null;
		}
		
		public void SendInvitation()
		{
			Calendar c=Calendar.getInstance();
			SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy h:mm a");
			String time=df.format(c.getTime());

			
			// Unlike SendGroupInvitation.php, this request also carries the member's name.
			String messageUrl = Uri.parse(SharedData.SERVER_LINK+"SendGroupInvitationByMessage.php")
					.buildUpon() // Add Parameters
					.appendQueryParameter("uMobile",uMobile) // u mobile
					.appendQueryParameter("group_id", groupID) // group id
					.appendQueryParameter("fMobile", fMobile) // f mobile
					.appendQueryParameter("fName", fName) // f name
					.appendQueryParameter("t", time) // time
					.build().toString();
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(messageUrl);
			System.out.println("SendInvitation By Message methode inside====");
			try 
			{
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				final int res = jsonObject.getInt("response");
				System.out.println("SendInvitation By Message methode response===="+ response);
				
				MainActivity.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Only 200 shows a success toast; 102 and 103 close both dialogs silently,
						// and any other code shows the internal error message.
						if(res==200)
						{
							System.out.println("response code 200 ========");
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.add_member_inviation_success), Toast.LENGTH_SHORT).show();
							getDialog().dismiss();
							progressDialog.dismiss();
						}
						else if(res==102)
						{
							getDialog().dismiss();
							progressDialog.dismiss();
						}
						else if(res==103)
						{
							getDialog().dismiss();
							progressDialog.dismiss();
						}
						else
						{
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();
							getDialog().dismiss();
							progressDialog.dismiss();
						}
						
					}
				});
				
			} catch (Exception e) 
			{
				// After a failure only the form dialog is closed here; onPostExecute still
				// dismisses the progress dialog.
				e.printStackTrace();
				MainActivity.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();
						getDialog().dismiss();
					}
				});
			}
		}
		
	}
	
	/**
	 * Shows a cancellable "sending invitation" spinner, then in the background logs ADD_MEMBER and
	 * calls SendGroupInvitation.php. A 200 reply passes control to SendInvitationByMessage, and
	 * any other reply closes both dialogs here.
	 */
	public class AddGroupMember  extends AsyncTask
	{
		String uMobile = "";
		String fMobile = "";
		String groupID = "";
		String fName = "";
		
		public AddGroupMember(String uMobile,String fMobile, String groupID2, String fName) {
			this.uMobile = uMobile;
			this.fMobile = fMobile;
			this.groupID = groupID2;
			this.fName = fName;
		}
		
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(UtilData.getNameFromStringFile(getActivity(), R.string.sending_invitation_message));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			AddMember();
			return null;
		}
		
		public void AddMember()
		{
			Calendar c=Calendar.getInstance();
			SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy h:mm a");
			String time=df.format(c.getTime());
			
			// This Flurry event runs on the background thread and carries F_Id instead of the
			// member fields that add() logs.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Name", sharedStorage.getName());
			articleParams.put("User_Gender", sharedStorage.getGender());
			articleParams.put("User_DOB", sharedStorage.getDOB());
			articleParams.put("F_Id", fMobile);
			FlurryAgent.logEvent("ADD_MEMBER", articleParams);
			// Build URL
			
			String messageUrl = Uri.parse(SharedData.SERVER_LINK+"SendGroupInvitation.php")
					.buildUpon() // Add Parameters
					.appendQueryParameter("uMobile",uMobile) // u Mob
					.appendQueryParameter("group_id", groupID) // group Id
					.appendQueryParameter("fMobile", fMobile) // f Mob
					.appendQueryParameter("t", time) // Timestamp
					.build().toString();


			
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(messageUrl);
			try 
			{
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				// Parse failures, including a body that is not an array, land in the catch block.
				// There both dialogs close and the internal error message is shown.
				final int res = jsonObject.getInt("response");
				System.out.println("response send invitaion is===="+ response);
				
				MainActivity.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// On 200 both dialogs stay open, because the chained
						// SendInvitationByMessage closes them; its own success toast follows this
						// one.
						if(res==200)
						{
							System.out.println("SendInvitation By Message methode call====");
							new SendInvitationByMessage(uMobile,fMobile, groupID, fName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.add_member_inviation_success), Toast.LENGTH_SHORT).show();
						}
						else if(res==102)
						{
							getDialog().dismiss();
							progressDialog.dismiss();
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.add_member_inviation_error), Toast.LENGTH_SHORT).show();
						}
						else if(res==103)
						{
							getDialog().dismiss();
							progressDialog.dismiss();
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.add_member_inviation_error1), Toast.LENGTH_SHORT).show();
							Bundle args = new Bundle();
							args.putString("permissionHeading", UtilData.getNameFromStringFile(MainActivity.mContext, R.string.send_invitation_heading));
							args.putString("permissionMessage", UtilData.getNameFromStringFile(MainActivity.mContext, R.string.send_invitation_message));
						}
						else if(res==104)
						{
							getDialog().dismiss();
							progressDialog.dismiss();
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.add_member_inviation_error2), Toast.LENGTH_SHORT).show();
						}
						else if(res==105)
						{
							getDialog().dismiss();
							progressDialog.dismiss();
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.add_member_inviation_error3), Toast.LENGTH_SHORT).show();
						}
						else if(res==106)
						{
							getDialog().dismiss();
							progressDialog.dismiss();
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.add_member_inviation_error), Toast.LENGTH_SHORT).show();
						}
						else
						{
							getDialog().dismiss();
							progressDialog.dismiss();
							Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
			
			} catch (Exception e) 
			{
				e.printStackTrace();
				// Network and JSON failures post to the UI thread, close both dialogs and show the
				// internal error message.
				MainActivity.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						getDialog().dismiss();
						progressDialog.dismiss();
						Toast.makeText(MainActivity.mContext, UtilData.getNameFromStringFile(MainActivity.mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
