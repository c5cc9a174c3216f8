/*
 * Shows a full-screen credits page whose labels use the bundled font asset. Like AboutUs, it
 * starts a FlurryAgent session in onCreate and ends it in onStop. It also keeps the stored
 * app-opened flag true while resumed and false after onPause or onDestroy.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

public class Credits extends ActionBarActivity 
{
	TextView concept;
	TextView conceptText;
	
	TextView design;
	TextView designText;
	
	TextView develop;
	TextView developText1;
	TextView developText2;
	
	Context creditsContext;
	Activity creditsActivity;
	SharedStorage sharedStorage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_credits);
		getSupportActionBar().hide();
		
		// The application context is used here, while the Flurry calls receive this activity.
		sharedStorage=SharedStorage.getInstance(getApplicationContext());
		creditsActivity=this;
		creditsContext=this;
		
		UtilData.initData(creditsActivity);
		
		// Started with creditsActivity and ended in onStop with creditsContext; both fields refer
		// to this same activity.
		FlurryAgent.onStartSession(creditsActivity);
		
		String fontPath = "fonts/centurygothic.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		
		concept=(TextView) findViewById(R.id.concept);
		concept.setTypeface(tf);
		
		conceptText=(TextView) findViewById(R.id.conceptText);
		conceptText.setTypeface(tf);
		
		develop=(TextView) findViewById(R.id.develop);
		develop.setTypeface(tf);
		
		developText1=(TextView) findViewById(R.id.developText1);
		developText1.setTypeface(tf);
		
		developText2=(TextView) findViewById(R.id.developText2);
		developText2.setTypeface(tf);
		
		design=(TextView) findViewById(R.id.design);
		design.setTypeface(tf);
		
		designText=(TextView) findViewById(R.id.designText);
		designText.setTypeface(tf);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	  
	@Override
	protected void onStop() 
	{	
		super.onStop();
		FlurryAgent.onEndSession(creditsContext);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPause, so the flag is true only while this screen is in the foreground.
		sharedStorage.setIsAppOpened(true);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		sharedStorage.setIsAppOpened(false);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		sharedStorage.setIsAppOpened(false);
	}
}
