/*
 * Shows received requests in a list, or an alert when there are none. onCreateView inflates the
 * layout, keeps the list, alert layout and text in static fields, and sizes the list.
 * setReceivedRequest binds a new ReceivedRequestAdapter over receivedRequestRowItems or shows the
 * alert. ShowMessage sets the alert text and shows it. The static methods need onCreateView to
 * have run.
 */
package com.briveria.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.adapters.ReceivedRequestAdapter;
import com.briveria.locate.R;
import com.briveria.locate.RequestsActivity;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class ReceivedRequestsFragment extends Fragment {

    static View receivedRequestRootView;
    public static ReceivedRequestAdapter receivedRequestAdapter;
    /**
     * Filled elsewhere before setReceivedRequest; onDestroy clears it.
     */
    public static List<RowItem> receivedRequestRowItems = new ArrayList<>();
    static ListView receivedRequestListView;
    public static RelativeLayout alertMessageLayout;
    public static TextView alertMessage;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        receivedRequestRootView =
                inflater.inflate(R.layout.layout_received_requests_fragments, container, false);
        alertMessageLayout = (RelativeLayout) receivedRequestRootView.findViewById(R.id.alert_message_layout);
        // Hidden until there are no rows or ShowMessage runs.
        alertMessageLayout.setVisibility(View.GONE);

        alertMessage = (TextView) receivedRequestRootView.findViewById(R.id.message);
        alertMessage.setTypeface(tf);
        receivedRequestListView = (ListView) receivedRequestRootView.findViewById(R.id.locate_members_list);
        RelativeLayout.LayoutParams locateListViewLayout =(RelativeLayout.LayoutParams) receivedRequestListView.getLayoutParams();
        // Full parent width. Height is 75 percent of the screen height with integer math, for
        // example 1920*75/100 = 1440.
        locateListViewLayout.width= ViewGroup.LayoutParams.MATCH_PARENT;
        locateListViewLayout.height=SharedData.getScreenHeight(RequestsActivity.requestActivity)*75/100;
        receivedRequestListView.setLayoutParams(locateListViewLayout);

        return receivedRequestRootView;
    }


    public static void setReceivedRequest() {
        if (receivedRequestRowItems.size() > 0) {
            alertMessageLayout.setVisibility(View.GONE);
            // Looked up again by id; this is the same view stored in onCreateView.
            receivedRequestListView = (ListView) receivedRequestRootView.findViewById(R.id.locate_members_list);
            receivedRequestAdapter = new ReceivedRequestAdapter(RequestsActivity.requestActivity, R.layout.customlist_received_requests, receivedRequestRowItems);
            // add the values using the custom row layout to the listview
            receivedRequestListView.setAdapter(receivedRequestAdapter);

        } else {
            // Shows the alert with its current text; ShowMessage is what changes that text.
            alertMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void ShowMessage(String message) {
        alertMessage.setText(message);
        alertMessageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the alert and clears the shared rows, so a new instance has nothing to show until
        // the list is refilled.
        alertMessageLayout.setVisibility(View.GONE);
        receivedRequestRowItems.clear();
        receivedRequestListView = null;
        receivedRequestAdapter = null;

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
