/*
 * Shows a full-screen about page with the app version and labels in the bundled font asset. It
 * sizes two ripple buttons relative to the screen: one opens the URL in
 * SharedData.FACEBOOK_LIKE_LINK through SharedData.openUrl, and the other starts the Credits
 * activity. A FlurryAgent session starts in onCreate and ends in onStop. The stored app-opened
 * flag is set true in onResume and false in onPause and onDestroy.
 */
package com.briveria.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.briveria.customview.RippleView;
import com.briveria.others.CustomTextView;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

public class AboutUs extends ActionBarActivity 
{
	TextView titleText;
	TextView versionText;
		
	TextView designedBy;
	TextView designedByText;
	
	TextView contact;
	TextView contactText;
	
	Context aboutUsContext;
	Activity aboutUsActivity;
	
	CustomTextView likeUsButton;
	RippleView likeUsLayout;
	
	
	CustomTextView creditsButton;
	RippleView creditsLayout;
	
	SharedStorage sharedStorage;
	public FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView, so the layout is first drawn without
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about_us);
		// The layout draws its own title, so the support action bar is hidden.
		getSupportActionBar().hide();
		
		String fontPath = "fonts/centurygothic.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		
		aboutUsActivity=this;
		aboutUsContext=this;
		
		UtilData.initData(aboutUsActivity);
		
		FlurryAgent.onStartSession(aboutUsContext);
		
		sharedStorage=SharedStorage.getInstance(aboutUsContext);
		
		fm = getSupportFragmentManager();
		
		titleText=(TextView) findViewById(R.id.title);
		titleText.setTypeface(tf);
		
		versionText=(TextView) findViewById(R.id.version);
		versionText.setTypeface(tf);
		// The version text gets a "V " prefix, so a version string of 2.1 shows as "V 2.1".
		versionText.setText("V "+SharedData.getAppVersionString(this));
		
		designedBy=(TextView) findViewById(R.id.designedBy);
		designedBy.setTypeface(tf);
		
		designedByText=(TextView) findViewById(R.id.designedByText);
		designedByText.setTypeface(tf);
		
		contact=(TextView) findViewById(R.id.contact);
		contact.setTypeface(tf);
		
		contactText=(TextView) findViewById(R.id.contactText);
		contactText.setTypeface(tf);
		
		likeUsButton=(CustomTextView) findViewById(R.id.likeButton);
		likeUsLayout=(RippleView) findViewById(R.id.likeUs);
		RelativeLayout.LayoutParams likeUsParams=(RelativeLayout.LayoutParams)likeUsLayout.getLayoutParams();
		// Sizes are integer percentages of the screen: on a 1080x1920 screen the button is 972 px
		// wide and 153 px tall (1920*8/100), with the same 153 px top margin.
		likeUsParams.width=(SharedData.getScreenWidth(AboutUs.this)*90)/100;
		likeUsParams.height=(SharedData.getScreenHeight(AboutUs.this)*8)/100;
		likeUsParams.topMargin=(SharedData.getScreenHeight(AboutUs.this)*8)/100;
		likeUsLayout.setLayoutParams(likeUsParams);
		
		
		likeUsLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SharedData.openUrl(aboutUsActivity,SharedData.FACEBOOK_LIKE_LINK);
				}
			});
		
		creditsButton=(CustomTextView) findViewById(R.id.creditsButton);
		creditsLayout=(RippleView) findViewById(R.id.credits);
		// Same width and height as the like button, but no top margin is set, so the layout's own
		// margin is kept.
		RelativeLayout.LayoutParams creditsParams=(RelativeLayout.LayoutParams)creditsLayout.getLayoutParams();
		creditsParams.width=(SharedData.getScreenWidth(AboutUs.this)*90)/100;
		creditsParams.height=(SharedData.getScreenHeight(AboutUs.this)*8)/100;
		creditsLayout.setLayoutParams(creditsParams);
		
		creditsLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent creditsIntent=new Intent(aboutUsActivity,Credits.class);
					startActivity(creditsIntent);
				}
			});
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
		FlurryAgent.onEndSession(aboutUsContext);
	}	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Clears the flag again so it does not stay true after the activity is gone.
		sharedStorage.setIsAppOpened(false);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		sharedStorage.setIsAppOpened(true);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		sharedStorage.setIsAppOpened(false);
	}
}
