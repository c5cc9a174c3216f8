package com.briveria.locate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

/**
 * Starts LocationService, and SOSService while SOS is on, for every broadcast it gets, as long as
 * the stored mobile number is not the text "null". When providers change and GPS is off, it posts a
 * notification that opens SplashActivity.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	SharedStorage sharedStorage;
	LocationManager mLocationManager;
	boolean gps_enabled = false;
	boolean isNotify=false;

	@Override
	public void onReceive(Context context, Intent intent) {

		sharedStorage = SharedStorage.getInstance(context);
		if (!sharedStorage.getMobileNumber().equals("null")) {
			Intent myService = new Intent(context, LocationService.class);
			context.startService(myService);
			if (sharedStorage.getSOSStatus())
				context.startService(new Intent(context, SOSService.class));
		}
		
		if(intent.getAction().equals("android.location.PROVIDERS_CHANGED"))
		{
			if(mLocationManager == null)
				mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			
			try {
				gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				
				if (!gps_enabled)
		    	{
		    			Intent i = new Intent(context, SplashActivity.class);
		    			// isNotify is an instance field, so it only stops repeat notifications
		    			// within the same receiver object.
		    			if (!isNotify) {
		    				GCMIntentService.generateNotification(
		    						context,
		    								UtilData.getNameFromStringFile(context,	R.string.location_disabled_receiver),
		    								i, 0, "Locate", true);
		    			}
		    			isNotify = true;
		    	  
		    	}
				
			} catch(Exception e)
			{}
		}
	}

}
