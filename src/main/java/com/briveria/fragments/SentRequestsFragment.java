/*
 * Shows the list of sent requests held in the static sentRequestRowItems, or a message panel when
 * the list is empty. The views live in static fields so other code can call the static
 * setSentRequests and ShowMessage without holding this fragment. Both return early until
 * onCreateView has stored the views. onDestroy clears the shared list and nulls the views, so
 * later calls do nothing until the view is created again.
 */
package com.briveria.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.adapters.SentRequestAdapter;
import com.briveria.locate.R;
import com.briveria.locate.RequestsActivity;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class SentRequestsFragment extends Fragment 
{
	static ListView sentRequestListView;
	public static SentRequestAdapter sentRequestAdapter;
	/**
	 * Shared with callers, who fill it before calling setSentRequests; the adapter is built over
	 * this list object.
	 */
	public static List<RowItem> sentRequestRowItems=new ArrayList<RowItem>();

	static View sentRequestRootView;
	public static  RelativeLayout alertMessageLayout;
	static TextView alertMessage;
	ProgressDialog progressDialog;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	 { 
		String fontPath = "fonts/centurygothic.ttf";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		sentRequestRootView = inflater.inflate(R.layout.layout_sent_requests_fragments, container, false);
		
		alertMessageLayout = (RelativeLayout) sentRequestRootView.findViewById(R.id.alert_message_layout);
		// The panel stays hidden until setSentRequests finds no rows or ShowMessage sets a text.
		alertMessageLayout.setVisibility(View.GONE);
		
		alertMessage = (TextView) sentRequestRootView.findViewById(R.id.message);
		alertMessage.setTypeface(tf);
		
		
		sentRequestListView = (ListView) sentRequestRootView.findViewById(R.id.locate_members_list);
		
		RelativeLayout.LayoutParams locatorListViewLayout = (RelativeLayout.LayoutParams) sentRequestListView.getLayoutParams();
		locatorListViewLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		int percentage = 75;
	    // Multiplying before dividing keeps integer precision: a 1920 px screen gives 1920*75/100
	    // = 1440 px.
	    locatorListViewLayout.height = (SharedData.getScreenHeight(RequestsActivity.requestActivity)* percentage ) / 100;	
	    sentRequestListView.setLayoutParams(locatorListViewLayout);
		
		return sentRequestRootView;
		 
	 }
	
	/**
	 * Builds a new adapter on every call, so the list shows whatever rows the shared list holds at
	 * that moment.
	 */
	public static void setSentRequests() 
	{
		if(sentRequestRootView == null)
			return;
		if(sentRequestRowItems.size()>0)
		{
			alertMessageLayout.setVisibility(View.GONE);
			sentRequestListView = (ListView) sentRequestRootView .findViewById(R.id.locate_members_list);
		
			sentRequestAdapter = new SentRequestAdapter(RequestsActivity.requestActivity,R.layout.customlist_sent_requests, sentRequestRowItems);
			sentRequestListView.setAdapter(sentRequestAdapter);
		}
		else
		{
			alertMessageLayout.setVisibility(View.VISIBLE);
		}

	}
	
	
	public static void ShowMessage(String message)
	{
		// alertMessage is null before onCreateView and after onDestroy, so the call is ignored
		// then.
		if(alertMessage == null)
			return;
		alertMessage.setText(message);
		alertMessageLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDestroy()
	{
		alertMessageLayout.setVisibility(View.GONE);
		sentRequestAdapter = null;
		
		// Clearing the shared list keeps old rows from showing when the fragment is created again.
		sentRequestRowItems.clear();
		sentRequestListView = null;
		sentRequestRootView = null;
		alertMessageLayout = null;
		alertMessage = null;
		super.onDestroy();
		
	}
}
