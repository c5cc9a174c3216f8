package com.briveria.locate;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.briveria.adapters.OurAppListAdapter;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.List;

/**
 * More apps screen: a list of our apps, each with an icon, a description and a download button
 * (OurAppListAdapter). Its one entry leads to the more-apps page, SharedData.MORE_APPS_LINK.
 */
public class OurApps extends ActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_our_apps);
		setTitle(R.string.about_more_apps);
		
		// The adapter sizes its download buttons from the screen size kept in UtilData.
		UtilData.initData(this);
		
		List<OurAppItems> ourAppItems = new ArrayList<OurAppItems>();
		ourAppItems.add(new OurAppItems(R.drawable.about_more_apps, getString(R.string.about_more_apps_text), SharedData.MORE_APPS_LINK));
		
		ListView ourAppList = (ListView) findViewById(R.id.ourAppList);
		ourAppList.setAdapter(new OurAppListAdapter(this, ourAppItems));
	}
	
	public static class OurAppItems
	{
		int appIconResId;
		String description;
		String appUrl;
		
		public OurAppItems(int appIconResId, String description, String appUrl)
		{
			this.appIconResId = appIconResId;
			this.description = description;
			this.appUrl = appUrl;
		}
		
		public int getAppIconResId()
		{
			return appIconResId;
		}
		
		public String getDescription()
		{
			return description;
		}
		
		public String getAppUrl()
		{
			return appUrl;
		}
	}
}
