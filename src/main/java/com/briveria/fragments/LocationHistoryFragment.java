/*
 * Shows location history rows in a list, or a message when there are none, using static fields
 * shared with other classes. The field names match the sent-invitation screen's but hold this
 * screen's views. Unlike the invitation screens, onCreateView sizes the list and attaches a
 * HistoryAdapter at once over whatever locationHistoryRowItems holds. setLocationList later
 * rebuilds the adapter or shows the no-data text. locationHistoryMsg shows a message now or stores
 * it for the next onCreateView.
 */
package com.briveria.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briveria.adapters.HistoryAdapter;
import com.briveria.locate.R;
import com.briveria.locate.TimelineHistory;
import com.briveria.others.CustomTextView;
import com.briveria.others.RowItem;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryFragment extends Fragment
{
    public static HistoryAdapter historyAdapter;
    public static List<RowItem> locationHistoryRowItems = new ArrayList<>();
    public static ListView reqSentListView;
    /**
     * Pending message, where an empty string means none.
     */
    public static String reqSentMessageStr = "";
    public static CustomTextView reqSentMessage;
    public static RelativeLayout reqSentMessageView;
    static View reqSentRootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        reqSentRootView =
                inflater.inflate(R.layout.layout_history_fragment, container,
                        false);
        reqSentMessageView =
                (RelativeLayout) reqSentRootView
                        .findViewById(R.id.reqSentMessageView);
        reqSentMessageView.setVisibility(View.INVISIBLE);
        reqSentMessage =
                (CustomTextView) reqSentRootView
                        .findViewById(R.id.reqSentMessage);
        // A message queued while no view existed is shown once and then cleared.
        if (!reqSentMessageStr.equals(""))
        {
            reqSentMessageView.setVisibility(View.VISIBLE);
            reqSentMessage.setText(reqSentMessageStr);
            reqSentMessageStr = "";
        }
        reqSentListView =
                (ListView) reqSentRootView.findViewById(R.id.locationHistoryList);
        RelativeLayout.LayoutParams locationListViewLayout =
                (RelativeLayout.LayoutParams) reqSentListView.getLayoutParams();
        // Width fills the parent and height comes from UtilData.getPercent of the stored screen
        // height with 75. The cast needs a RelativeLayout parent.
        locationListViewLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        locationListViewLayout.height =
                UtilData.getPercent(UtilData.screenHeigth, 75);
        reqSentListView.setLayoutParams(locationListViewLayout);
        // setDividerHeight comes after setDivider(null) because setting a divider also resets the
        // stored divider height.
        reqSentListView.setDivider(null);
        reqSentListView.setDividerHeight(UtilData.getPercent(
                UtilData.screenHeigth, 2));
        // Attached even when locationHistoryRowItems is empty, so the list has an adapter before
        // setLocationList runs.
        historyAdapter =
                new HistoryAdapter(TimelineHistory.requestActivity,
                        R.layout.customlist_location_history, locationHistoryRowItems);
        reqSentListView.setAdapter(historyAdapter);
        return reqSentRootView;
    }

    public static void setLocationList()
    {
        if (locationHistoryRowItems.size() > 0)
        {
            // The layout params set in onCreateView carry over; only the divider and adapter are
            // applied again.
            reqSentMessageView.setVisibility(View.INVISIBLE);
            reqSentListView =
                    (ListView) reqSentRootView.findViewById(R.id.locationHistoryList);
            reqSentListView.setDivider(null);
            reqSentListView.setDividerHeight(UtilData.getPercent(
                    UtilData.screenHeigth, 2));
            historyAdapter =
                    new HistoryAdapter(TimelineHistory.requestActivity,
                            R.layout.customlist_location_history, locationHistoryRowItems);
            reqSentListView.setAdapter(historyAdapter);
        }
        else
        {
            // Stays in reqSentMessageStr after display until onDestroy resets it.
            reqSentMessageStr =
                    UtilData.getNameFromStringFile(TimelineHistory.requestContext,
                            R.string.no_location_data);
            reqSentMessageView.setVisibility(View.VISIBLE);
            reqSentMessage.setText(reqSentMessageStr);
        }
    }

    public static void locationHistoryMsg(String msg)
    {
        reqSentMessageStr = msg;
        // These are null before onCreateView and after onDestroy; in that case the text waits for
        // the next view.
        if (reqSentMessageView != null && reqSentMessage != null)
        {
            reqSentMessageView.setVisibility(View.VISIBLE);
            reqSentMessage.setText(reqSentMessageStr);
            reqSentMessageStr = "";
        }
    }

    @Override
    public void onDestroy()
    {
        // Nulls the views so static calls stop reaching them; historyAdapter and
        // locationHistoryRowItems keep their references.
        reqSentMessageStr = "";
        reqSentMessageView.setVisibility(View.INVISIBLE);
        reqSentMessageView = null;
        reqSentMessage = null;
        reqSentListView = null;
        reqSentRootView = null;
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
