/*
 * Shows a frameless, title-less warning that the device could not get a location. It reuses the
 * internet dialog layout with fixed heading and message text in a font loaded from assets. As in
 * InternetDialog, a static flag shared by all instances blocks a second show until onDismiss
 * clears it. show() here catches no exceptions, so a failure from the superclass reaches the
 * caller and leaves the flag false.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.locate.R;
import com.briveria.utils.SharedData;

public class LocationNullDialog extends DialogFragment {
		
	private RelativeLayout dialogView;
	private RelativeLayout.LayoutParams dialogParams;
	
	private TextView heading, message;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This uses the same layout and view ids as InternetDialog, so only the text, font and
		// width differ.
		View view = inflater.inflate(R.layout.layout_internet_dialog, container); 		
		heading = (TextView)view.findViewById(R.id.heading);
		message = (TextView)view.findViewById(R.id.message);
		
		dialogView = (RelativeLayout) view.findViewById(R.id.internetDialog);		
		dialogParams = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();
		// The width is 80% of the screen: 1080*80/100 = 864 pixels.
		dialogParams.width = ((SharedData.getScreenWidth(getActivity())) * 80)/ 100;
		dialogView.setLayoutParams(dialogParams);

		String fontPath = "fonts/centurygothic.ttf";
		// The typeface is rebuilt from the asset file on each onCreateView call.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		heading.setTypeface(tf);
		heading.setText("Unable to retrieve Location");
		message.setTypeface(tf);
		message.setText("Your device is unable to retrieve location. Make sure you have turned ON Location services in settings. Please restart application. If the problem persists restart your device");
		
		
		
		return view;
	}
	
	private static boolean locationNullDialogShown = false;
	    
		@Override
	    public void show(FragmentManager manager, String tag) {
	        if (!locationNullDialogShown) {
	        	setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
	            super.show(manager, tag);
	            locationNullDialogShown = true;
	        }
	    }
		
	    @Override
	    public void onDismiss(DialogInterface dialog) {
	    	locationNullDialogShown = false;
	        super.onDismiss(dialog);
	    }
}
