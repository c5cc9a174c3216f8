/*
 * Shows a title-less progress dialog whose heading, message and spinner visibility come from the
 * fragment arguments. onCreateView inflates the layout and sizes the container, heading bar, icon
 * and texts as percentages of the screen from SharedData. It then reads the keys headingText,
 * messageText and showLoading. Callers must set arguments before the dialog is shown, because
 * getArguments() is read without a null check.
 */
package com.briveria.others;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.briveria.locate.R;
import com.briveria.utils.SharedData;

public class LoadingDialog extends DialogFragment {
	
	private CustomTextView heading;
	private CustomTextView message;
	ImageView headingIcon;
	RelativeLayout loadingLayout;
	RelativeLayout loadingHeadingView;
	private ProgressBar loadingProgressBar;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.layout_loading_dialog, container); 
		
		loadingLayout = (RelativeLayout)view.findViewById(R.id.loadingDialog);
		LayoutParams loadingLayoutParams = (LayoutParams)loadingLayout.getLayoutParams();
		// The width is 75% of the screen: 720*75/100 = 540 pixels.
		loadingLayoutParams.width = (SharedData.getScreenWidth(getActivity()) * 75) /100;
		loadingLayout.setLayoutParams(loadingLayoutParams);
		
		loadingHeadingView = (RelativeLayout)view.findViewById(R.id.loadingHeadingView);
		LayoutParams loadingHeadingViewParams = (LayoutParams)loadingHeadingView.getLayoutParams();
		// The heading bar is 7% of screen height, the same proportion InternetDialog uses.
		loadingHeadingViewParams.height = (SharedData.getScreenHeight(getActivity()) * 7) /100;
		loadingHeadingView.setLayoutParams(loadingHeadingViewParams);
		
		headingIcon = (ImageView)view.findViewById(R.id.headingIcon);
		RelativeLayout.LayoutParams headingIconParams = (LayoutParams)headingIcon.getLayoutParams();
		// The icon and the heading both get a 4% left margin: 1080*4/100 = 43 pixels after integer
		// division.
		headingIconParams.leftMargin = (SharedData.getScreenWidth(getActivity()) * 4)/100;
		headingIcon.setLayoutParams(headingIconParams);
		
		heading = (CustomTextView)view.findViewById(R.id.loadingHeading);
		RelativeLayout.LayoutParams headingParams = (LayoutParams)heading.getLayoutParams();
		headingParams.leftMargin = (SharedData.getScreenWidth(getActivity()) * 4)/100;		
		headingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		heading.setLayoutParams(headingParams);
		
		message = (CustomTextView)view.findViewById(R.id.loadingMessage);
		RelativeLayout.LayoutParams messageParams = (LayoutParams)message.getLayoutParams();
		// The horizontal margins are 1% and the vertical margins 2%, both taken from screen width.
		messageParams.setMargins( (SharedData.getScreenWidth(getActivity()))*1/100,  (SharedData.getScreenWidth(getActivity()))*2/100, (SharedData.getScreenWidth(getActivity()))*1/100, (SharedData.getScreenWidth(getActivity()))*2/100);
		messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		message.setLayoutParams(messageParams);
		loadingProgressBar = (ProgressBar)view.findViewById(R.id.loadingProgressBar);
		// A missing showLoading key reads as false and hides the spinner, so the bar shows only
		// when the key is explicitly true.
		if(!getArguments().getBoolean("showLoading")){
			loadingProgressBar.setVisibility(View.GONE);
		}
		
		// A missing text key gives null from getString.
		heading.setText(getArguments().getString("headingText"));
		message.setText(getArguments().getString("messageText"));
		return view;
	}
	
	/**
	 * The flag is static and shared across instances; onDismiss resets it to false.
	 */
	private static boolean loadingDialogShown = false;
	
	   
	    @Override
	    public void onDismiss(DialogInterface dialog) {
	    	loadingDialogShown = false;
	        super.onDismiss(dialog);
	    }
}
