/*
 * A dialog that lets the user replace their stored mobile number. It fills a country-code field
 * from the SIM's country, checks the entered code against the CountryCodes array resource and the
 * number through Validation, then, after an internet check, sends the number and a push id to the
 * server's registerUser endpoint on a background task. onCreateView builds the screen-scaled
 * layout and either takes the stored registration id as pushId or starts fetching one, and
 * VerifyUser later reads pushId, both input fields and context. On a 200 reply the stored number
 * is replaced, the code screen opens and the dialog closes. The shared push-sent flag is set back
 * to true on cancel, on dismiss and before each request.
 */
package com.briveria.others;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.customview.RippleView;
import com.briveria.locate.OtpActivity;
import com.briveria.locate.R;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.briveria.utils.Validation;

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

public class ChangeNumberDialog extends DialogFragment
{
	/**
	 * Given by the one-argument constructor or taken from the activity in onCreateView; it is cast
	 * to Activity for resources and runOnUiThread, so it must be an Activity.
	 */
	Context context;
	ImageView headingIcon;
	TextView titleChangeNumber;
	RelativeLayout outerLayout,innerLayout,mainViewLayout,changeNumberHeadingView;
	Spinner spinner;
	EditText countryCode,mob;
	RelativeLayout divider,btnLayout;
	RippleView cancelBtn,changeBtn;
	SharedStorage sharedStorage;
	ProgressDialog progressDialog;
	/**
	 * Recomputed on each tap of the change button from the current text of the country-code field,
	 * and it gates the request.
	 */
	boolean isCountryCodeValid=false;
	/**
	 * mobileNumber is built in fetchRequestData and stored on success; pushId is the stored
	 * registration id or the one delivered later by RegistrationIdCheck, and keeps its initial
	 * empty value until then.
	 */
	String mobileNumber="",pushId="";

	private View view;
	// Needed by the fragment manager to recreate the dialog after a configuration change.
	public ChangeNumberDialog()
	{
	}
	public ChangeNumberDialog(Context context2)
	{
		this.context = context2;
	}
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The title feature has to be requested before the content is inflated and attached below.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Recreated after a configuration change, the dialog takes its new activity.
		if (context == null)
		{
			context = getActivity();
		}
		sharedStorage=SharedStorage.getInstance(context);
		String fontPath="fonts/centurygothic.ttf";
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		view = inflater.inflate(R.layout.custom_dialog, container);
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams params = window.getAttributes();
		// The dialog window covers the whole screen; the visible card is mainViewLayout, whose
		// width is set to the common button width below.
		params.width = SharedData.getScreenWidth(getActivity());
		params.height =SharedData.getScreenHeight(getActivity());

		window.setAttributes(params);
		mainViewLayout=(RelativeLayout)view.findViewById(R.id.mainViewLayout);
		RelativeLayout.LayoutParams mainViewLayoutParams = (RelativeLayout.LayoutParams) mainViewLayout.getLayoutParams();
		mainViewLayoutParams.width=UtilData.COMMONBUTTONWIDTH;

		mainViewLayout.setLayoutParams(mainViewLayoutParams);

		changeNumberHeadingView=(RelativeLayout)view.findViewById(R.id.changeNumberHeadingView);
		RelativeLayout.LayoutParams permissionHeadingViewParams = (RelativeLayout.LayoutParams) changeNumberHeadingView.getLayoutParams();
		// The heading is 7% of the screen height with integer division, so a 1920-pixel-tall
		// screen gives 1920*7/100 = 134 pixels.
		permissionHeadingViewParams.height=SharedData.getScreenHeight(getActivity())*7/100;
		changeNumberHeadingView.setLayoutParams(permissionHeadingViewParams);

		headingIcon=(ImageView)view.findViewById(R.id.headingIcon);
		RelativeLayout.LayoutParams headingIconParams = (RelativeLayout.LayoutParams) headingIcon.getLayoutParams();
		headingIconParams.leftMargin=SharedData.getScreenWidth(getActivity())*4/100;
		headingIcon.setLayoutParams(headingIconParams);

		titleChangeNumber=(CustomTextView)view.findViewById(R.id.titleChangeNumber);
		RelativeLayout.LayoutParams headingParams = (RelativeLayout.LayoutParams) titleChangeNumber.getLayoutParams();
		headingParams.leftMargin=SharedData.getScreenWidth(getActivity())*4/100;
		headingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleChangeNumber.setLayoutParams(headingParams);

		outerLayout = (RelativeLayout) view.findViewById(R.id.outerLayout);
		RelativeLayout.LayoutParams outerLayoutParams = (RelativeLayout.LayoutParams) outerLayout.getLayoutParams();
		// The common button width less 4% of the screen width, the same inner width used for the
		// spinner, the inner row and the button row.
		outerLayoutParams.width=UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4);
		outerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		outerLayout.setLayoutParams(outerLayoutParams);

		spinner=(Spinner)view.findViewById(R.id.spinner);
		spinner.setFocusable(false);
		RelativeLayout.LayoutParams countryParams = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
		countryParams.width=UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4);
		countryParams.height=SharedData.getScreenHeight(getActivity())*8/100;
		countryParams.topMargin=SharedData.getScreenHeight(getActivity())*2/100;
		spinner.setLayoutParams(countryParams);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),R.array.CountryCodes, R.layout.spinner_items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_list);
		spinner.setAdapter(adapter);

		// Must run after the adapter is set, because it also selects the spinner row that matches
		// the SIM country.
		String cCode=GetCountryZipCode();

		innerLayout=(RelativeLayout)view.findViewById(R.id.innerLayout);
		RelativeLayout.LayoutParams innerLayoutParams = (RelativeLayout.LayoutParams) innerLayout.getLayoutParams();
		innerLayoutParams.width=UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4);

		countryCode=(EditText)view.findViewById(R.id.countryCode);
		RelativeLayout.LayoutParams countryCodeParams = (RelativeLayout.LayoutParams) countryCode.getLayoutParams();
		countryCodeParams.width=SharedData.getScreenHeight(getActivity())*9/100;
		countryCodeParams.height=SharedData.getScreenHeight(getActivity())*7/100;

		countryCode.setLayoutParams(countryCodeParams);
		countryCode.setText(cCode);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Each CountryCodes entry holds comma-separated fields, the dialling code first,
				// and that first field is copied into the editable code field for the chosen row.
				String [] codes = getActivity().getResources().getStringArray(R.array.CountryCodes);
				String[] splitCodes= codes[position].split(",");
				countryCode.setText(splitCodes[0]);
		}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		//Editext for enter number
		mob=(EditText)view.findViewById(R.id.mob);
		RelativeLayout.LayoutParams mobParams = (RelativeLayout.LayoutParams) mob.getLayoutParams();
		mobParams.width=SharedData.getScreenWidth(getActivity())*67/100;
		mobParams.height=SharedData.getScreenHeight(getActivity())*7/100;
		mobParams.leftMargin=SharedData.getScreenWidth(getActivity())*2/100;

		mob.setLayoutParams(mobParams);
		mob.setTypeface(font);

		divider=(RelativeLayout)view.findViewById(R.id.divider);
		RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
		dividerParams.topMargin=SharedData.getScreenHeight(getActivity())*3/100;
		divider.setLayoutParams(dividerParams);

		btnLayout=(RelativeLayout)view.findViewById(R.id.btnLayout);
		RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
		btnLayoutParams.width=UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4);
		btnLayoutParams.height=UtilData.COMMONBUTTONHEIGHT;
		btnLayoutParams.topMargin=UtilData.getPercent(UtilData.screenHeigth,2);
		btnLayoutParams.bottomMargin=UtilData.getPercent(UtilData.screenHeigth,2);
		btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		btnLayout.setLayoutParams(btnLayoutParams);

		cancelBtn=(RippleView)view.findViewById(R.id.cancelBtn);
		RelativeLayout.LayoutParams cancelBtnParams = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
		cancelBtnParams.width=UtilData.getPercent(UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4),48);
		cancelBtnParams.height=UtilData.getPercent(UtilData.screenHeigth,7);
		cancelBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelBtn.setLayoutParams(cancelBtnParams);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The push-sent flag is set to true here as well as in this class's dismiss, so
				// the next opening does not fetch a push id again when one is stored.
				getDialog().dismiss();
				sharedStorage.setPushIDSent(true);
			}
		});

		changeBtn=(RippleView) view.findViewById(R.id.changeBtn);

		RelativeLayout.LayoutParams addBtnParams = (RelativeLayout.LayoutParams) changeBtn.getLayoutParams();
		addBtnParams.width=UtilData.getPercent(UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4),48);
		addBtnParams.height=UtilData.getPercent(UtilData.screenHeigth,7);
		addBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		changeBtn.setLayoutParams(addBtnParams);
		changeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String num=mob.getText().toString();
				String[] splitCodes;
				String [] codes = ((Activity) context).getResources().getStringArray(R.array.CountryCodes);
				String s=countryCode.getText().toString();
				// A leading plus is dropped only for the comparison, so "+44" is matched as "44"
				// against the first field of each entry; the text sent later still comes from the
				// field itself.
				if(s.startsWith("+"))
				{
					s=s.substring(1);
				}
				// the entered code is valid only if it appears in the country code list
				for(int i=0;i<codes.length;i++)
				{
					splitCodes= codes[i].split(",");
					if(splitCodes[0].trim().equals(s))
					{
						isCountryCodeValid=true;
						break;
					}
					else
					{
						if (i==codes.length-1)
						{
							isCountryCodeValid=false;
						}
					}
				}
				// The checks run in order: the code field must hold at least one character, then
				// the number must pass the mobile check, then the code must be in the list, and
				// only the last failure sets an error here.
				if(Validation.isValidLength(countryCode, 1, UtilData.getNameFromStringFile(context, R.string.country_code_error)))
				{
					if (Validation.isValidMobile(mob))
					{
						if (isCountryCodeValid)
						{
							String mm=sharedStorage.getMobileNumber();
							// For a field of "44" and a number of "7700" this gives "+447700",
							// which is compared with the stored number so that re-entering the
							// current number shows an error instead of sending a request.
							num=countryCode.getText().toString() + num;
							if (!num.startsWith("+"))
							{
								num="+" + num;
							}
							if (mm.equals(num))
							{
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.change_number_error), Toast.LENGTH_SHORT).show();
									}
								});
							} else
							{
								// The request is sent only after the connection check reports true
								// through afterCheck; a false result shows the no-internet toast
								// and leaves the dialog open.
								final InternetConnectionCheck ic = new InternetConnectionCheck(context) {
									public void afterCheck(final Boolean result) {
										if (result == true) {
											//------using flurry API
											Map<String, String> articleParams = new HashMap<String, String>();
											// The event carries the stored number, which is still
											// the old one because the new number is saved only
											// after the server accepts it.
											articleParams.put("MOBILE", sharedStorage.getMobileNumber());
											FlurryAgent.logEvent("CHANGE_MOB", articleParams);
											sharedStorage.setPushIDSent(true);
											new VerifyUser().execute();
										} else {
											getActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.no_internet), Toast.LENGTH_SHORT).show();
												}
											});
										}
									}

									public void beforeCheck() {

									}
								};
								ic.execute();
							}
						} else {
							countryCode.setError(UtilData.getNameFromStringFile(context, R.string.country_code_error1));
						}
					}
				}
			}
		});

		// A push id is fetched when none is stored or the previous one was not marked sent; the
		// check object is kept in a static field of SharedData until its callback clears it and
		// fills pushId.
		String regid=SharedData.getRegistrationId(context);
		if(regid.isEmpty() || !sharedStorage.isPushIDSent())
		{
			sharedStorage.setPushIDSent(false);
			SharedData.ric = new RegistrationIdCheck(context) {
				@Override
				public void pushIdGenerated(String push_Id) {
					SharedData.ric = null;
					pushId = push_Id;
				}
			};
			SharedData.ric.execute();
		}
		else
		{
			pushId=regid;
		}
		return view;
	}

	/**
	 * Reads the SIM country code in upper case, finds the first entry whose second field equals
	 * it, selects that spinner row and returns the entry's first field, or an empty string when no
	 * entry matches.
	 */
	public String GetCountryZipCode()
	{
		String CountryZipCode = "";

		TelephonyManager manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String CountryID = manager.getSimCountryIso().toUpperCase();

		String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
		for(int i=0;i<rl.length;i++){
			String[] g = rl[i].split(",");
			if(g[1].trim().equals(CountryID.trim())){
				CountryZipCode = g[0];
				spinner.setSelection(i);
				String countryIsoCode =g[1];

				break;
			}
		}
		return CountryZipCode;
	}
	public void show(FragmentManager manager, String tag) {
		// The style must be set before super.show for it to apply to the dialog that show creates.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
		super.show(manager, tag);
		changeNumberDialogShown = true;

	}
	/**
	 * Shared by every instance; set in show and cleared in dismiss.
	 */
	private static boolean changeNumberDialogShown=false;
	/**
	 * Closing through this method also marks the push id as sent, like the cancel button.
	 */
	public void dismiss() {
		changeNumberDialogShown = false;
		sharedStorage.setPushIDSent(true);
		super.dismiss();
	}

	////////////////////Function for verify user//////////////////////////////////
	public class VerifyUser extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(UtilData.getNameFromStringFile(context, R.string.sending_code_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			// The user can close the progress dialog while the request is still running; the
			// request carries on and its result is still handled.
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchRequestData();
			return null;
		}

		public void fetchRequestData()
		{
			String mobCheck=mob.getText().toString();
			// Only one leading zero is removed: "07700" becomes "7700", while "007" becomes "07".
			if(mobCheck.startsWith("0"))
			{
				mobCheck=mobCheck.replaceFirst("0","");
			}
			// The full number is rebuilt from the field texts at send time, with the same plus
			// prefix as in the click handler.
			mobileNumber=countryCode.getText().toString()+mobCheck;

			if(!mobileNumber.startsWith("+"))
			{
				mobileNumber="+"+mobileNumber;
			}

			String mainUrl = SharedData.SERVER_LINK + "registerUser.php?";

			Uri uri = Uri.parse(mainUrl);
			// The Uri builder encodes each value, so the plus sign of the number reaches the
			// server as %2B instead of being read as a space.
			mainUrl = uri.buildUpon()
					.appendQueryParameter("mob", mobileNumber)
					.appendQueryParameter("senderId", "LOCATE")
					.appendQueryParameter("channel_id", pushId)
					.build().toString();

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(mainUrl);

			try
			{
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);

				if(response!=null)
				{
					// The reply is expected to be a JSON array whose first object holds an integer
					// "response"; 200 means the code was sent, any other value shows the send
					// error.
					JSONArray jsonar=new JSONArray(response);
					JSONObject jsonOBJ = jsonar.getJSONObject(0);

					int code=jsonOBJ.getInt("response");

					if(code==200)
					{
						progressDialog.dismiss();

						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.wait_for_code), Toast.LENGTH_SHORT).show();
								// On success, the new number is stored and flagged as waiting for its code
								// (until it is verified, the splash sends the user back to the code screen),
								// and its data is synced afresh once the profile is completed. The code screen
								// opens and the dialog closes.
								sharedStorage.setMobileNumber(mobileNumber);
								sharedStorage.setIsOTP(true);
								sharedStorage.setPushIDSent(true);
								// Download flags one to five are cleared so that each is fetched
								// again for the new number.
								for (int i = 1; i <= 5; i++)
									sharedStorage.setIsDownload(i, false);
								context.startActivity(new Intent(context, OtpActivity.class).putExtra("mobile", mobileNumber));
								// The user may have closed the dialog while the code was being sent.
								if (getDialog() != null)
								{
									getDialog().dismiss();
								}
							}
						});
					}
					else
					{
						progressDialog.dismiss();
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.send_code_error), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				else
				{
					progressDialog.dismiss();
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.send_code_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				progressDialog.dismiss();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.send_code_error), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
