/*
 * Decides what to do when location is needed. If MainActivity reports GPS on, it opens
 * SackingActivity and dismisses itself; otherwise it inflates a location services layout whose
 * settings row branches on MainActivity flags. That row opens SOSActivity when the SOS screen is
 * flagged open, calls CreateGroup when a create-group call is flagged, and otherwise opens the
 * system location source settings. A static flag makes a second show() call do nothing while one
 * is up. onDismiss clears that flag and finishes LocationNotifyActivity if the isDiscard argument
 * was set.
 */
package com.briveria.others;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.briveria.locate.LocationNotifyActivity;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.locate.SOSActivity;
import com.briveria.locate.SackingActivity;
import com.briveria.utils.SharedStorage;

public class LocationProviderDialog extends DialogFragment {

	private RelativeLayout.LayoutParams dialogParams, buttonParams;
	public static boolean isFirstTimeClick = false;
	String heading = "";
	String message = "";

	private View view;
	private GoogleApiClient googleApiClient;
	private CustomTextView settingsButton;
	Location userlocation;
	CustomTextView gpsText, networkText, wifiText, providerHeading, providerText;
	private ImageView gpsCheckImage, networkCheckImage, wifiCheckImage;
	ImageView settingIcon;
	RelativeLayout settingLayout;
	private CustomTextView heading_tv,message_tv;
	SharedStorage sharedStorage;
	MainActivity mainActivity;
	public LocationProviderDialog() {

	}

	public LocationProviderDialog( MainActivity mainActivity,String heading, String message, String btn) {
		this.heading = heading;
		this.message = message;
		this.btn = btn;
		this.mainActivity=mainActivity;
	}

	Geocoder geocoder;
	boolean isDiscard = false;
	String btn = "Settings";
	ImageView headingIcon;
	RelativeLayout providerHeadingViewLayout;

	private static boolean locationproviderDialogShown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// isDiscard comes only from the arguments bundle, so with no arguments it stays false and
		// onDismiss leaves LocationNotifyActivity alone.
		if (getArguments() != null)
			isDiscard = getArguments().getBoolean("isDiscard");
		String fontPath = "fonts/centurygothic.ttf";
		Typeface.createFromAsset(getActivity().getAssets(),fontPath);
		System.out.println("locationn provider dialog check gps======="+MainActivity.gps_enabled);
		// With GPS on, no layout is inflated: the dialog hands off to SackingActivity and closes.
		if (MainActivity.gps_enabled) {

			Intent i = new Intent(getActivity(), SackingActivity.class);
			startActivity(i);
			getDialog().dismiss();
		}
		else
		{
		System.out.println("call yha permission call============="+message+heading);
		System.out.println("call sacking btn else=========");
		view = inflater.inflate(R.layout.layout_locationservice_dialog, container);
		getDialog().dismiss();

		settingsButton = (CustomTextView) view.findViewById(R.id.providerSettings);
		settingLayout = (RelativeLayout) view.findViewById(R.id.settingLayout);

		heading_tv = (CustomTextView) view.findViewById(R.id.providerHeader);
		message_tv = (CustomTextView) view.findViewById(R.id.locationServiceText);
			// The constructor's heading and message replace the layout text only while the SOS
			// screen is flagged open; otherwise the layout's own text stays.
			if (MainActivity.isSosActivityOpen) {

				heading_tv.setText(heading);
				message_tv.setText(message);
			}
		settingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setting();
				// This runs after every branch of setting(), including the create-group branch,
				// which does not dismiss on its own.
				LocationProviderDialog.this.getDialog().dismiss();
			}
		});

		}
		return view;
	}

	public static boolean isShownFirstTime = false;
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// The static flag blocks repeat calls while a dialog from this class is up; it is set
			// to true even when isShownFirstTime is true and nothing is shown.
			if (!locationproviderDialogShown) {
				if (!isShownFirstTime) {
					setStyle(DialogFragment.STYLE_NO_FRAME,R.style.CustomDialog);
					super.show(manager, tag);
					isShownFirstTime = false;
				}
				locationproviderDialogShown = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		locationproviderDialogShown = false;
		// LocationNotifyActivity is finished only when the dialog was opened with isDiscard true
		// and that activity's static reference is set.
		if (isDiscard && LocationNotifyActivity.activity != null) {
			LocationNotifyActivity.activity.finish();
		}
		super.onDismiss(dialog);
	}

	public void setting()
	{
		System.out.println("aaya========="+ MainActivity.isSosActivityOpen);
		// The checks run in order, so the SOS flag takes priority over the create-group flag when
		// both are set.
		if (MainActivity.isSosActivityOpen)
		{
			System.out.println("sos calll============");
			Intent intent=new Intent(getActivity(),SOSActivity.class);
			startActivity(intent);
			getDialog().dismiss();

		}
		else if(MainActivity.isCreateGroupCall)
		{
			System.out.println("create gruop  calll============");
			// If no MainActivity was passed in, the hosting activity is used instead; if neither
			// is available, this branch does nothing.
			if (mainActivity == null && getActivity() instanceof MainActivity)
				mainActivity = (MainActivity) getActivity();
			if (mainActivity != null)
				mainActivity.CreateGroup();

		}
		else
		{
			System.out.println("location methode call setting ========");
			Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(gpsOptionsIntent);
			getDialog().dismiss();
			Bundle b=new Bundle();
			b.putBoolean("locationServicesEnabled", true);
		}


	}
}
