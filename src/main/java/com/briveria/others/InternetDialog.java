/*
 * Shows a title-less, frameless dialog with a heading and a message, which default to a
 * no-connection notice unless the two-argument constructor supplies other text. onCreateView
 * inflates the layout, sizes its parts as percentages of the screen dimensions from SharedData,
 * and then fills in the two texts. A static flag shared by every instance lets show() put up only
 * one such dialog at a time. show() sets the flag after displaying, and onDismiss clears it so the
 * next call can display again.
 */
package com.briveria.others;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.briveria.locate.R;
import com.briveria.utils.SharedData;

public class InternetDialog extends DialogFragment {
	
	private RelativeLayout dialogView;
	private RelativeLayout.LayoutParams dialogParams;
	private TextView heading;
	private TextView message;
	ImageView headingIcon;
	private RelativeLayout headingViewLayout;
	String head = "No Internet Connection";
	String msg = "Unable to connect due to slow or no internet connection. Please try again later.";
	
	public InternetDialog()
	{
		
	}
	/**
	 * Text passed here is kept only in fields, not in the fragment's arguments, so an instance
	 * rebuilt by the fragment manager through the empty constructor shows the default text.
	 */
	public InternetDialog(String head, String msg)
	{
		this.head = head;
		this.msg = msg;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.layout_internet_dialog, container); 
		headingIcon = (ImageView)view.findViewById(R.id.headingIcon);		
		RelativeLayout.LayoutParams hdImgeViewparams = (LayoutParams)headingIcon.getLayoutParams();
		// The margin is 2% of screen width: on a 1080-pixel-wide screen, 1080*2/100 = 21 pixels
		// after integer division.
		hdImgeViewparams.leftMargin = ((SharedData.getScreenWidth(getActivity()))*2)/100;
		headingIcon.setLayoutParams(hdImgeViewparams);
		
		headingViewLayout = (RelativeLayout)view.findViewById(R.id.headingView);		
		RelativeLayout.LayoutParams hdViewParams = (LayoutParams)headingViewLayout.getLayoutParams();
		// The heading bar is 7% of screen height, for example 1920*7/100 = 134 pixels.
		hdViewParams.height = ((SharedData.getScreenHeight(getActivity()))*7)/100;
		headingViewLayout.setLayoutParams(hdViewParams);
		
		heading = (TextView)view.findViewById(R.id.heading);
		RelativeLayout.LayoutParams hdparams = (LayoutParams)heading.getLayoutParams();
		hdparams.addRule(RelativeLayout.CENTER_VERTICAL);
		heading.setLayoutParams(hdparams);
		
		
		
		message = (TextView)view.findViewById(R.id.message);
		RelativeLayout.LayoutParams messageTextParams = (LayoutParams)message.getLayoutParams();
		// The side margins are 1% and the top and bottom margins 2%, all taken from screen width,
		// including the vertical ones.
		messageTextParams.setMargins( (SharedData.getScreenWidth(getActivity()))*1/100,  (SharedData.getScreenWidth(getActivity()))*2/100, (SharedData.getScreenWidth(getActivity()))*1/100, (SharedData.getScreenWidth(getActivity()))*2/100);
		message.setLayoutParams(messageTextParams);
		
		dialogView = (RelativeLayout) view.findViewById(R.id.internetDialog);		
		dialogParams = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();
		// The dialog body is three quarters of the screen width: 1080*75/100 = 810 pixels.
		dialogParams.width = ((SharedData.getScreenWidth(getActivity())) * 75)/ 100;
		dialogView.setLayoutParams(dialogParams);
		
		
		heading.setText(head);
		message.setText(msg);
		
		
		return view;
	}
	
	/**
	 * The flag is static, so it is shared across all instances; it stays true from a successful
	 * show until onDismiss runs.
	 */
	private static boolean internetDialogShown = false;
	    @Override
	    public void show(FragmentManager manager, String tag) {
	    	// Any exception from showing is printed and swallowed; because the flag is set only
	    	// after super.show returns, it stays false and a later call may try again.
	    	try{
		        if (!internetDialogShown) {
		        	setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
		            super.show(manager, tag);
		            internetDialogShown = true;
		        }
	    	}
			catch(Exception e){
				e.printStackTrace();
			}
	    }
	    @Override
	    public void onDismiss(DialogInterface dialog) {
	    	// The flag is cleared before the superclass call, so show() accepts the next request.
	    	internetDialogShown = false;
	        super.onDismiss(dialog);
	    }
}
