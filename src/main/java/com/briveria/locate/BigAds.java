package com.briveria.locate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the interstitial ad screen: an ad service is not rebuilt. It shows a plain full-screen
 * panel for the ad unit it is given ("ad_id") and closes when its button is tapped.
 */
public class BigAds extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_ads);
		((TextView) findViewById(R.id.adUnit)).setText(getIntent().getStringExtra("ad_id"));
		findViewById(R.id.closeAd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
