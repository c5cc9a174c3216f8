/*
 * A one-button help popup that shows a caller-supplied title, message and icon, scaled to the
 * screen size. A static flag set in show and cleared in onDismiss makes show do nothing while
 * another instance is open, so a second help popup cannot stack on the first. Tapping the button
 * runs the gotItBtn hook and then closes the dialog.
 */
package com.briveria.others;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.locate.R;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;

public class CommonHelpDialog extends DialogFragment{

	RelativeLayout mainLayout;
	ImageView btnIcon;
	TextView titleHelp,helpMsg;
	Button gotItBtn;
	View view;
	Activity activity;
	String msg,btnName;
	int res;

	// Needed by the fragment manager to recreate the dialog after a configuration change.
	public CommonHelpDialog() {
	}

	/**
	 * The values are only stored here and applied in onCreateView: btnName becomes the title text
	 * and res is a drawable id used as the icon background.
	 */
	public CommonHelpDialog(Activity activity2,String msgForHelp,int res,String btnName) {
		this.activity=activity2;
		msg=msgForHelp;
		this.res=res;
		this.btnName=btnName;

	}

	public void show(FragmentManager manager, String tag) {
		// A call made while another help dialog is open is ignored, and the style is set before
		// super.show so that it applies.
		if (!mapViewDialogShown)
		{
			setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
			super.show(manager, tag);
			mapViewDialogShown = true;
		}

	}

	private static boolean mapViewDialogShown=false;

	/**
	 * Runs however the dialog closes, whether by the button, the back key or dismiss, so the next
	 * show call is accepted.
	 */
	public void onDismiss(DialogInterface dialog) {
		mapViewDialogShown=false;
		super.onDismiss(dialog);
	}

	/**
	 * Runs on each button tap just before the dialog closes; it does nothing here, and an
	 * anonymous subclass can override it to add an action.
	 */
	public void gotItBtn(){

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Recreated by the fragment manager, it no longer holds its message and icon: it closes,
		// and the user opens the help again.
		if (activity == null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		view = inflater.inflate(R.layout.common_dialoge, container);
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams params = window.getAttributes();
		params.width = SharedData.getScreenWidth(getActivity());
		params.height =SharedData.getScreenHeight(getActivity());

		window.setAttributes(params);
		mainLayout=(RelativeLayout)view.findViewById(R.id.mainCommonDialog);
		RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		mainLayoutParams.width=UtilData.COMMONBUTTONWIDTH;
		mainLayout.setLayoutParams(mainLayoutParams);

		btnIcon=(ImageView)view.findViewById(R.id.iconForHelp);
		RelativeLayout.LayoutParams btnIconParams = (RelativeLayout.LayoutParams) btnIcon.getLayoutParams();
		// The icon is a square 7% of the screen height on each side, the same height as the
		// button.
		btnIconParams.width=SharedData.getScreenHeight(activity)*7/100;
		btnIconParams.height=SharedData.getScreenHeight(activity)*7/100;
		btnIcon.setLayoutParams(btnIconParams);

		titleHelp=(TextView)view.findViewById(R.id.helpTitle);

		helpMsg=(TextView)view.findViewById(R.id.msgCommonDialog);
		RelativeLayout.LayoutParams helpMsgParams = (RelativeLayout.LayoutParams) helpMsg.getLayoutParams();
		helpMsgParams.width=UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4);
		helpMsg.setLayoutParams(helpMsgParams);

		gotItBtn=(Button)view.findViewById(R.id.gotItBtn);
		RelativeLayout.LayoutParams gotItBtnParams = (RelativeLayout.LayoutParams) gotItBtn.getLayoutParams();
		gotItBtnParams.width=UtilData.COMMONBUTTONWIDTH-UtilData.getPercent(UtilData.screenWith,4);
		gotItBtnParams.height=SharedData.getScreenHeight(activity)*7/100;
		gotItBtnParams.bottomMargin=SharedData.getScreenHeight(activity)*1/100;

		gotItBtn.setLayoutParams(gotItBtnParams);

		titleHelp.setText(btnName);
		helpMsg.setText(msg);
		btnIcon.setBackgroundResource(res);


		gotItBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gotItBtn();
				getDialog().dismiss();
			}
		});
		return view;
	}
}
