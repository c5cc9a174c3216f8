package com.briveria.locate;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The home screen.
 */
public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle(getIntent().getStringExtra("name"));
	}
}
