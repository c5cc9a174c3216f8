/*
 * Shows a frameless two-button dialog whose heading and message come from the "permissionHeading"
 * and "permissionMessage" arguments and whose button labels come from the constructor. The left
 * button calls the subclass's cancelClicked() and the right one calls acceptClicked(); neither
 * handler dismisses the dialog within this class. Sizes are computed at runtime from screen
 * percentages and UtilData.COMMONBUTTONWIDTH. A static flag set in show() and cleared in
 * onDismiss() stops a second instance from opening while one is shown.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.locate.R;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;

/**
 * Permission Dialog fragment to show alert to retrieve permission from user
 */
public abstract class PermissionDialog extends DialogFragment  {

	private CustomTextView heading,message,cancelBtn,shareBtn;
	Button accept;
	Button	cancel;
	ImageView headingIcon;
	RelativeLayout permissionHeadingView,btnLayout;
	String btn1="Cancel",btn2="Share";
	/**
	 * Static and shared by all instances, so only one permission dialog can be open at a time.
	 */
	private static boolean permissionDialogShown = false;

	/**
	 * Sets the left and right button labels; the heading and message still come from the arguments
	 * bundle.
	 */
	public PermissionDialog(String btn1, String btn2) {
		this.btn1 = btn1;
		this.btn2 = btn2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// attachToRoot is false, so the layout's own root is returned rather than the container,
		// and DialogFragment places it itself.
		View v = inflater.inflate(R.layout.layout_permission_dialog, container, false);

		RelativeLayout permissionDialog = (RelativeLayout)v.findViewById(R.id.permissionDialog);
		RelativeLayout.LayoutParams permissionDialogParams = (RelativeLayout.LayoutParams)permissionDialog.getLayoutParams();
		permissionDialogParams.width = UtilData.COMMONBUTTONWIDTH ;
		permissionDialog.setLayoutParams(permissionDialogParams);

		permissionHeadingView = (RelativeLayout)v.findViewById(R.id.permissionHeadingView);
		RelativeLayout.LayoutParams permissionheadingParams = (RelativeLayout.LayoutParams)permissionHeadingView.getLayoutParams();
		permissionheadingParams.height= (SharedData.getScreenHeight(getActivity())) * 7 / 100;
		permissionHeadingView.setLayoutParams(permissionheadingParams);

		headingIcon = (ImageView)v.findViewById(R.id.headingIcon);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)headingIcon.getLayoutParams();
		params.leftMargin = (SharedData.getScreenWidth(getActivity()))*4/100;
		headingIcon.setLayoutParams(params);

		heading = (CustomTextView)v.findViewById(R.id.permissionHeading);
		// getArguments() must be non-null; a missing key returns null, and the heading is left
		// without text.
		heading.setText(this.getArguments().getString("permissionHeading"));
		RelativeLayout.LayoutParams headingParams = (RelativeLayout.LayoutParams)heading.getLayoutParams();
		headingParams.leftMargin = (SharedData.getScreenWidth(getActivity()))*4/100;
		headingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		heading.setLayoutParams(headingParams);



		message = (CustomTextView)v.findViewById(R.id.permissionMessage);
		RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams)message.getLayoutParams();
		// The message and the button row get the same width, the dialog width less 4% of the
		// screen, so they line up inside the body.
		messageParams.width = UtilData.COMMONBUTTONWIDTH - (UtilData.getPercent(UtilData.screenWith, 4));
		message.setLayoutParams(messageParams);
		message.setText(this.getArguments().getString("permissionMessage"));

		btnLayout=(RelativeLayout)v.findViewById(R.id.btnLayout);
		RelativeLayout.LayoutParams relBtnParams = (RelativeLayout.LayoutParams)btnLayout.getLayoutParams();
		relBtnParams.width = UtilData.COMMONBUTTONWIDTH - (UtilData.getPercent(UtilData.screenWith, 4));
		relBtnParams.topMargin = (SharedData.getScreenWidth(getActivity()))*2/100;
		relBtnParams.bottomMargin = (SharedData.getScreenWidth(getActivity()))*2/100;
		relBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnLayout.setLayoutParams(relBtnParams);


		cancelBtn = (CustomTextView) v.findViewById(R.id.cancelBtn);
		RelativeLayout.LayoutParams cancelBtnParams = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
		// Both buttons get the same 48% share of the row width and 7% of the screen height, so
		// they match in size.
		cancelBtnParams.width = UtilData.getPercent((UtilData.COMMONBUTTONWIDTH - (UtilData.getPercent(UtilData.screenWith, 4))),48);
		cancelBtnParams.height = (SharedData.getScreenHeight(getActivity())) * 7 / 100;
		cancelBtn.setLayoutParams(cancelBtnParams);

		cancelBtn.setText(btn1);
		// A view keeps only one click listener, so the listener set further down replaces this
		// dismissing one.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		shareBtn = (CustomTextView) v.findViewById(R.id.shareBtn);
		RelativeLayout.LayoutParams addBtnParams = (RelativeLayout.LayoutParams) shareBtn.getLayoutParams();
		addBtnParams.width = UtilData.getPercent((UtilData.COMMONBUTTONWIDTH - (UtilData.getPercent(UtilData.screenWith, 4))),48);
		addBtnParams.height = (SharedData.getScreenHeight(getActivity())) * 7 / 100;
		shareBtn.setLayoutParams(addBtnParams);

		shareBtn.setText(btn2);

		// This listener replaces the earlier one, so a cancel tap only calls cancelClicked(), and
		// the subclass decides whether to dismiss.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelClicked ();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptClicked ();
			}
		});

		return v;
	}

	//Cancel button click
	public abstract void cancelClicked();

	//Accept button click
	public abstract void acceptClicked();



	@Override
	public void show(FragmentManager manager, String tag) {
		// Skips super.show() while any instance is open; the flag is set only after super.show()
		// returns, so an exception there leaves it false.
		if (!permissionDialogShown) {
			// Set before super.show() so the dialog is created with the custom frameless style.
			setStyle(DialogFragment.STYLE_NO_FRAME,
					R.style.CustomDialog);
			// Create and show the dialog.
			super.show(manager, tag);
			permissionDialogShown=true;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reset on every dismissal so the next show() call can open a dialog.
		permissionDialogShown=false;
		super.onDismiss(dialog);
	}

}
