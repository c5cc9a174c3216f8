/*
 * Collects a country code and mobile number, checks them, and sends them with the push
 * registration id to registerUser.php, opening OtpActivity on success. onCreate reads the
 * CountryCodes entries, whose first comma field is the dialling code and whose second is compared
 * with the SIM's country ISO. It also starts RegistrationIdCheck, whose callback fills pushId.
 * register checks the input and connectivity before RegisterUser makes the request in the
 * background and handles its result on the UI thread.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.briveria.customview.RippleView;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.RegistrationIdCheck;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.briveria.utils.Validation;


/**
 * Registration: the user picks a country code and types a mobile number; registerUser.php takes it,
 * and OtpActivity then verifies it with a code.
 */
public class NewRegisterActivity extends ActionBarActivity {

	/**
	 * Set in onCreate so code outside this activity can reach the running instance.
	 */
	public static Activity objnewRegisterActivity;

	private Spinner spinner;
	private EditText countryCode, mob;
	private SharedStorage sharedStorage;
	private ProgressDialog progressDialog;
	private String[] codes;
	/**
	 * Starts empty and is filled by the RegistrationIdCheck callback, so a request sent before
	 * that callback carries an empty channel_id.
	 */
	private String pushId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_register);
		objnewRegisterActivity = this;
		sharedStorage = SharedStorage.getInstance(getApplicationContext());
		UtilData.initData(this);
		codes = getResources().getStringArray(R.array.CountryCodes);

		countryCode = (EditText) findViewById(R.id.countryCode);
		mob = (EditText) findViewById(R.id.mob);
		spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.CountryCodes, R.layout.spinner_items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_list);
		spinner.setAdapter(adapter);
		// The SIM ISO is upper-cased to match the entries' second field; the loop doesn't stop on
		// a match, so if several entries share an ISO the last one wins.
		String simIso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].split(",")[1].trim().equals(simIso)) {
				spinner.setSelection(i);
				countryCode.setText(codes[i].split(",")[0]);
			}
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Picking an entry overwrites whatever was typed in countryCode with that entry's
				// code.
				countryCode.setText(codes[position].split(",")[0]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((RippleView) findViewById(R.id.registerRippleView)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		SharedData.ric = new RegistrationIdCheck(this) {
			@Override
			public void pushIdGenerated(String pushRegId) {
				// The shared reference is dropped once the id arrives, and a null id is kept as an
				// empty string.
				SharedData.ric = null;
				pushId = pushRegId == null ? "" : pushRegId;
			}
		};
		SharedData.ric.execute();
	}

	private void register() {
		String code = countryCode.getText().toString().trim();
		// Strips a leading + so that "+91" compares against the bare codes; the + is put back when
		// mobileNumber is built.
		if (code.startsWith("+")) {
			code = code.substring(1);
		}
		boolean isCountryCodeValid = false;
		for (String entry : codes) {
			// OR-accumulates over every entry, so the code is valid if any entry's first field
			// equals it.
			isCountryCodeValid |= entry.split(",")[0].trim().equals(code);
		}
		// Length and mobile checks run first, so their errors show before the unknown-code error.
		if (!Validation.isValidLength(countryCode, 1, getString(R.string.country_code_error)) || !Validation.isValidMobile(mob)) {
			return;
		}
		if (!isCountryCodeValid) {
			countryCode.setError(getString(R.string.country_code_error1));
			return;
		}
		String number = mob.getText().toString().replace(" ", "");
		// Only the first 0 is removed: with code 44 and "07911 123456", spaces go to give
		// "07911123456", then "7911123456", and mobileNumber is "+447911123456".
		if (number.startsWith("0")) {
			number = number.replaceFirst("0", "");
		}
		final String mobileNumber = "+" + code + number;
		new InternetConnectionCheck(this) {
			@Override
			public void beforeCheck() {
			}

			@Override
			public void afterCheck(Boolean online) {
				if (online) {
					// The request starts only after the connectivity check reports online.
					new RegisterUser(mobileNumber).execute();
				} else {
					Toast.makeText(NewRegisterActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	class RegisterUser extends AsyncTask<Void, Void, Integer> {
		private final String mobileNumber;

		RegisterUser(String mobileNumber) {
			this.mobileNumber = mobileNumber;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NewRegisterActivity.this);
			progressDialog.setMessage(getString(R.string.sending_code_message));
			// Non-cancelable, so the user can't leave or resubmit while the request is running.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String mainUrl = Uri.parse(SharedData.SERVER_LINK + "registerUser.php?").buildUpon()
					.appendQueryParameter("mob", mobileNumber)
					.appendQueryParameter("senderId", "LOCATE")
					.appendQueryParameter("channel_id", pushId)
					.build().toString();
			return MainActivity.responseCode(mainUrl);
		}

		@Override
		protected void onPostExecute(Integer code) {
			progressDialog.dismiss();
			if (code == SharedData.JSON_RESPONSE_OK) {
				// The number and the OTP and push-id flags are stored before OtpActivity opens
				// with the same number as its "mobile" extra.
				sharedStorage.setMobileNumber(mobileNumber);
				sharedStorage.setIsOTP(true);
				sharedStorage.setPushIDSent(true);
				Intent intent = new Intent(NewRegisterActivity.this, OtpActivity.class);
				intent.putExtra("mobile", mobileNumber);
				startActivity(intent);
			} else {
				Toast.makeText(NewRegisterActivity.this, R.string.send_code_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
