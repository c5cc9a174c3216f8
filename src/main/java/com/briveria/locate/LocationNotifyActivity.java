/*
 * Shows a full-screen activity whose onCreate builds a LocationProviderDialog warning that
 * location services are disabled and displays it through the support fragment manager. The static
 * activity field exposes the running instance to other classes, and two boolean arguments set
 * before showing drive the dialog.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.briveria.others.LocationProviderDialog;
import com.briveria.utils.UtilData;

public class LocationNotifyActivity extends FragmentActivity {
	
	Context context;
	/**
	 * Static reference to the instance most recently created; each onCreate overwrites it.
	 */
	public static Activity activity;
	MainActivity mainActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView, so the layout is inflated into a
		// window without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_location_notify);

		activity=this;
		context=this;
		mainActivity=new MainActivity();
		Bundle bundle=new Bundle();
		// Both flags go to the dialog through setArguments, which must happen before show is
		// called.
		bundle.putBoolean("locationServicesEnabled", false);
		bundle.putBoolean("isDiscard", true);
		FragmentManager fm=getSupportFragmentManager();
		String heading=UtilData.getNameFromStringFile(context, R.string.location_service_disabled_heading);
		String message=UtilData.getNameFromStringFile(context, R.string.location_service_disabled_message);
		System.out.println("call LocationNotifyActivity============");
		// Heading, message and button text come from string resources. The fragment manager
		// registers the dialog under "locationProviderDialog"; isDiscard has it close this screen.
		LocationProviderDialog dialog = new LocationProviderDialog(mainActivity,heading, message, UtilData.getNameFromStringFile(context, R.string.settings_tag));
		dialog.setArguments(bundle);
		dialog.show(fm,"locationProviderDialog");
	
	}
}
