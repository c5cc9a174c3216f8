/*
 * Shows a frameless dialog about location. When the "locationServicesEnabled" argument is true, it
 * shows GPS, network and Wi-Fi rows, and each row's icon changes when that provider's flag is
 * true; otherwise it shows a location-services layout filled with the constructor's heading and
 * message. Both layouts share a settings row: a tap dismisses the dialog and then calls the
 * subclass's setting(). All sizes are set at runtime as integer percentages of the screen. A
 * static flag set in show() and cleared in onDismiss() keeps a second instance from opening while
 * one is shown, and a dialog built with "isDiscard" finishes LocationNotifyActivity.activity when
 * dismissed.
 */
package com.briveria.others;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.locate.LocationNotifyActivity;
import com.briveria.locate.R;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;

/**
 * Generic Dialog fragment to show location providers (GPS,NETWORK, AND WIFI) on/off  status
 */
public abstract class NewLocationProviderDialog extends DialogFragment {

	/**
	 * Heading and message are written only into the location-services layout; with the empty
	 * defaults of the no-argument constructor, that layout shows empty text.
	 */
	String heading = "";
	String message = "";
	private ImageView gpsCheckImage, networkCheckImage, wifiCheckImage;
	/**
	 * Static, so every instance shares it: show() sets it and does nothing while it is true, and
	 * onDismiss() clears it.
	 */
	private static boolean locationproviderDialogShown = false;
	private RelativeLayout.LayoutParams dialogParams, buttonParams;
	private RelativeLayout dialogView;
	private View view;
	ImageView headingIcon, settingIcon;
	RelativeLayout providerHeadingViewLayout;
	CustomTextView  providerHeading;
	CustomTextView  providerText, gpsText, networkText, wifiText;

	private CustomTextView  settingsButton;
	/**
	 * Public and static; show() calls super.show() only while this is false, and nothing in this
	 * class sets it to true.
	 */
	public static boolean isShownFirstTime = false;
	RelativeLayout settingLayout;
	/**
	 * Copied from the "isDiscard" argument only in the location-disabled branch, so it stays false
	 * in the provider layout; when true, onDismiss() finishes LocationNotifyActivity.activity.
	 */
	boolean isDiscard = false;
	/**
	 * Label for the settings button in both layouts; "Settings" unless the three-argument
	 * constructor replaces it.
	 */
	String btn = "Settings";

	/**
	 * Leaves heading, message and btn at their defaults; which layout appears and what it shows
	 * still comes from getArguments() in onCreateView.
	 */
	public NewLocationProviderDialog() {

	}

	public NewLocationProviderDialog(String heading, String message, String btn) {
		this.heading = heading;
		this.message = message;
		this.btn = btn;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A window feature can only be requested before the dialog's content view is set, and
		// DialogFragment sets it after this method returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		String fontPath = "fonts/centurygothic.ttf";
		Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);


		// getArguments() must be non-null here, and a missing key reads as false, which picks the
		// location-disabled layout.
		boolean isLocServicesEnabled = getArguments().getBoolean("locationServicesEnabled");
		if (isLocServicesEnabled){
			view = inflater.inflate(
					R.layout.layout_provider_dialog, container);

			headingIcon = (ImageView)view.findViewById(R.id.headingIcon);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)headingIcon.getLayoutParams();
			// Margins are integer percentages of the screen width: on a 1080-pixel-wide screen,
			// 1080*4/100 gives a 43 px left margin, with the fraction dropped by integer division.
			params.leftMargin = (SharedData.getScreenWidth(getActivity()))*4/100;
			headingIcon.setLayoutParams(params);

			settingIcon=(ImageView)view.findViewById(R.id.settingIcon);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)settingIcon.getLayoutParams();
			params2.leftMargin = (SharedData.getScreenWidth(getActivity()))*4/100;
			settingIcon.setLayoutParams(params2);

			providerHeadingViewLayout = (RelativeLayout)view.findViewById(R.id.providerHeadingView);
			RelativeLayout.LayoutParams providerheadingviewparams = (RelativeLayout.LayoutParams)providerHeadingViewLayout.getLayoutParams();
			// The heading bar is 7% of the screen height, for example 1920*7/100 = 134 px.
			providerheadingviewparams.height = (SharedData.getScreenHeight(getActivity()))*7/100;
			providerHeadingViewLayout.setLayoutParams(providerheadingviewparams);

			providerHeading = (CustomTextView )view.findViewById(R.id.providerHeader);
			RelativeLayout.LayoutParams providerheadingparams = (RelativeLayout.LayoutParams)providerHeading.getLayoutParams();
			providerheadingparams.addRule(RelativeLayout.CENTER_VERTICAL);
			providerHeading.setLayoutParams(providerheadingparams);

			providerText = (CustomTextView )view.findViewById(R.id.providerText);
			RelativeLayout.LayoutParams providertextparams = (RelativeLayout.LayoutParams)providerText.getLayoutParams();
			// The left and right margins are 1% and the top and bottom margins 2%, all taken from
			// the screen width rather than the height.
			providertextparams.setMargins(SharedData.getScreenWidth(getActivity())*1/100, SharedData.getScreenWidth(getActivity())*2/100, SharedData.getScreenWidth(getActivity())*1/100, SharedData.getScreenWidth(getActivity())*2/100);
			providerText.setLayoutParams(providertextparams);

			gpsText = (CustomTextView )view.findViewById(R.id.gpsText);
			RelativeLayout.LayoutParams gpstextparams = (RelativeLayout.LayoutParams)gpsText.getLayoutParams();
			// Each provider label gets a 3% left margin and 1% top and bottom margins, the same
			// for all three rows, so they line up.
			gpstextparams.setMargins(SharedData.getScreenWidth(getActivity())*3/100, SharedData.getScreenWidth(getActivity())*1/100, 0, SharedData.getScreenWidth(getActivity())*1/100);
			gpsText.setLayoutParams(gpstextparams);

			networkText  = (CustomTextView )view.findViewById(R.id.networkText);
			RelativeLayout.LayoutParams networktextparams = (RelativeLayout.LayoutParams)networkText.getLayoutParams();
			networktextparams.setMargins(SharedData.getScreenWidth(getActivity())*3/100, SharedData.getScreenWidth(getActivity())*1/100, 0, SharedData.getScreenWidth(getActivity())*1/100);
			networkText.setLayoutParams(networktextparams);


			wifiText  = (CustomTextView )view.findViewById(R.id.wifiText);
			RelativeLayout.LayoutParams wifitextparams = (RelativeLayout.LayoutParams)wifiText.getLayoutParams();
			wifitextparams.setMargins(SharedData.getScreenWidth(getActivity())*3/100, SharedData.getScreenWidth(getActivity())*1/100, 0, SharedData.getScreenWidth(getActivity())*1/100);
			wifiText.setLayoutParams(wifitextparams);

			dialogView = (RelativeLayout)view.findViewById(R.id.providerDialog);
			dialogParams = (RelativeLayout.LayoutParams)dialogView.getLayoutParams();
			// The dialog body takes UtilData.COMMONBUTTONWIDTH, the same width PermissionDialog
			// gives its body.
			dialogParams.width = UtilData.COMMONBUTTONWIDTH;
			dialogView.setLayoutParams(dialogParams);


			gpsCheckImage = (ImageView)view.findViewById(R.id.gpsImage);
			RelativeLayout.LayoutParams gpsImageparams = (RelativeLayout.LayoutParams)gpsCheckImage.getLayoutParams();
			// The same getPercent value sets both width and height, keeping each provider icon
			// square.
			gpsImageparams.width = UtilData.getPercent(UtilData.screenWith,10);
			gpsImageparams.height = UtilData.getPercent(UtilData.screenWith,10);
			gpsCheckImage.setLayoutParams(gpsImageparams);
			// The drawable is replaced only when the flag is true; otherwise the icon defined in
			// the layout stays.
			if(getArguments().getBoolean("gps"))
				gpsCheckImage.setImageResource(R.drawable.gps);

			networkCheckImage = (ImageView)view.findViewById(R.id.networkImage);
			RelativeLayout.LayoutParams networkImageparams = (RelativeLayout.LayoutParams)networkCheckImage.getLayoutParams();
			networkImageparams.width = UtilData.getPercent(UtilData.screenWith,10);
			networkImageparams.height = UtilData.getPercent(UtilData.screenWith,10);
			networkCheckImage.setLayoutParams(networkImageparams);
			if(getArguments().getBoolean("network"))
				networkCheckImage.setImageResource(R.drawable.wireless);


			wifiCheckImage = (ImageView)view.findViewById(R.id.wifiImage);
			RelativeLayout.LayoutParams wifiImageparams = (RelativeLayout.LayoutParams)wifiCheckImage.getLayoutParams();
			wifiImageparams.width = UtilData.getPercent(UtilData.screenWith,10);
			wifiImageparams.height = UtilData.getPercent(UtilData.screenWith,10);
			wifiCheckImage.setLayoutParams(wifiImageparams);
			if(getArguments().getBoolean("wifi"))
				wifiCheckImage.setImageResource(R.drawable.wifi);

		} else{
			//Location is disabled
			if (getArguments().getBoolean("isDiscard")){
				// Kept in a field so onDismiss() can act on it after the view is gone.
				isDiscard=true;
			} else {
				isDiscard=false;
			}
			view = inflater.inflate(
					R.layout.layout_locationservice_dialog, container);
			headingIcon = (ImageView)view.findViewById(R.id.headingIcon);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)headingIcon.getLayoutParams();
			// In this layout the heading icon is indented 2% of the width, against 4% in the
			// provider layout.
			params.leftMargin = (SharedData.getScreenWidth(getActivity()))*2/100;
			headingIcon.setLayoutParams(params);

			settingIcon=(ImageView)view.findViewById(R.id.settingIcon);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)settingIcon.getLayoutParams();
			params2.leftMargin = (SharedData.getScreenWidth(getActivity()))*4/100;
			settingIcon.setLayoutParams(params2);

			providerHeadingViewLayout = (RelativeLayout)view.findViewById(R.id.providerHeadingView);
			RelativeLayout.LayoutParams providerheadingviewparams = (RelativeLayout.LayoutParams)providerHeadingViewLayout.getLayoutParams();
			providerheadingviewparams.height = (SharedData.getScreenHeight(getActivity()))*7/100;
			providerHeadingViewLayout.setLayoutParams(providerheadingviewparams);

			providerHeading = (CustomTextView )view.findViewById(R.id.providerHeader);
			RelativeLayout.LayoutParams providerheadingparams = (RelativeLayout.LayoutParams)providerHeading.getLayoutParams();
			providerheadingparams.addRule(RelativeLayout.CENTER_VERTICAL);
			providerHeading.setLayoutParams(providerheadingparams);

			providerText = (CustomTextView )view.findViewById(R.id.locationServiceText);
			RelativeLayout.LayoutParams providertextparams = (RelativeLayout.LayoutParams)providerText.getLayoutParams();
			providertextparams.setMargins(SharedData.getScreenWidth(getActivity())*1/100, SharedData.getScreenWidth(getActivity())*2/100, SharedData.getScreenWidth(getActivity())*1/100, SharedData.getScreenWidth(getActivity())*2/100);
			providerText.setLayoutParams(providertextparams);
			// Only this branch applies the constructor's heading and message.
			providerHeading.setText(heading);
			providerText.setText(message);

			dialogView = (RelativeLayout)view.findViewById(R.id.serviceDialog);
			dialogParams = (RelativeLayout.LayoutParams)dialogView.getLayoutParams();
			dialogParams .width = UtilData.COMMONBUTTONWIDTH;
			dialogView.setLayoutParams(dialogParams );

		}

		// The code from here runs for both layouts, so each layout must contain the
		// providerSettings and settingLayout views.
		settingsButton = (CustomTextView )view.findViewById(R.id.providerSettings);
		settingsButton.setText(btn);
		settingLayout = (RelativeLayout) view.findViewById(R.id.settingLayout);


		buttonParams = (RelativeLayout.LayoutParams)settingLayout.getLayoutParams();
		buttonParams.height = UtilData.COMMONBUTTONHEIGHT;
		// The settings row is centred and is 4% of the screen narrower than the dialog body,
		// leaving a margin on each side.
		buttonParams.width = UtilData.COMMONBUTTONWIDTH - (UtilData
				.getPercent(UtilData.screenWith, 4));
		buttonParams.topMargin = UtilData.getPercent(UtilData.screenHeigth, 1);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		settingLayout.setLayoutParams(buttonParams);

		settingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal leads to onDismiss(), which clears the shown flag and, with isDiscard,
				// finishes LocationNotifyActivity.activity; setting() is called once dismiss() has
				// been requested.
				getDialog().dismiss();
				setting();
			}
		});


		return view;
	}

	/**
	 * Settings button click
	 */
	public abstract void setting();

	/**
	 * Opens the dialog only when no instance is marked as shown and isShownFirstTime is false. The
	 * shown flag is set whenever the first check passes, even when the second check skips
	 * super.show(). Exceptions from super.show(), such as the IllegalStateException a fragment
	 * commit throws after the host has saved its state, are printed and swallowed.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			if (!locationproviderDialogShown) {
				if (!isShownFirstTime) {
					// The style must be set before super.show() creates the dialog, so it is
					// applied here rather than in onCreateView.
					setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
					// Create and show the dialog.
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
		// Cleared before anything else so another instance can be shown once this one closes.
		locationproviderDialogShown = false;
		// Finishes the activity only for a dialog built with isDiscard, and only while the static
		// activity reference is still set.
		if (isDiscard)
			if (LocationNotifyActivity.activity!=null)
			LocationNotifyActivity.activity.finish();
		super.onDismiss(dialog);
	}
}
