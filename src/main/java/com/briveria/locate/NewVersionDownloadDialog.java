package com.briveria.locate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Tells the user that a newer version is out: "Update" opens the app's store page, "Later" goes on
 * with the version in hand.
 */
public class NewVersionDownloadDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window feature has to be requested here, before the dialog's content is shown.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside taps are ignored, so one of the two buttons has to be used.
		setCancelable(false);
		View view = inflater.inflate(R.layout.layout_new_version_dialog, container, false);
		view.findViewById(R.id.updateBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getActivity().getPackageName())));
				dismiss();
				// The host is finished once the store page opens, so the app doesn't carry on past
				// this dialog.
				getActivity().finish();
			}
		});
		view.findViewById(R.id.laterBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Precondition: the host activity is a SplashActivity, since the next line casts
				// it to that type.
				dismiss();
				((SplashActivity) getActivity()).moveNextScreenAfter2sec();
			}
		});
		return view;
	}
}
