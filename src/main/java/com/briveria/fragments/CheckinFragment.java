/*
 * Shows a list of check-ins, or a message when there are none, in a fragment that keeps its views
 * and data in static fields so other code can update it without a reference to the fragment.
 * onCreateView inflates the layout, shows any message waiting in reqReceivedMessageStr and binds
 * checkInsRowItems to a CheckInAdapter. setCheckInsList rebuilds the adapter after the list
 * changes, and checkInMessage shows a message at once or holds it until the views exist. onDestroy
 * clears the message view references, so later checkInMessage calls only store the text.
 */
package com.briveria.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briveria.adapters.CheckInAdapter;
import com.briveria.locate.R;
import com.briveria.locate.TimelineHistory;
import com.briveria.others.CustomTextView;
import com.briveria.others.RowItem;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.List;

public class CheckinFragment extends Fragment {
    /**
     * Static fields outlive any one fragment instance and point at the views from the latest
     * onCreateView.
     */
    static View reqReceivedRootView;
    public static ListView reqReceiveListView;
    public static CustomTextView reqReceivedMessage; /** string message when no checkin or no data found */
    public static RelativeLayout reqReceivedMessageView;
    /**
     * Shared data list; callers fill it before setCheckInsList, and each adapter is built over
     * this same list.
     */
    public static List<RowItem> checkInsRowItems = new ArrayList<RowItem>();
    public static CheckInAdapter checkInAdapter;
    public static String reqReceivedMessageStr = ""; /** pending message text to show in the message view */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reqReceivedRootView = inflater.inflate(R.layout.layout_checkin_fragment, container, false);

        reqReceivedMessageView = (RelativeLayout) reqReceivedRootView.findViewById(R.id.reqReceiveMessageView);
        reqReceivedMessageView.setVisibility(View.INVISIBLE);
        reqReceivedMessage = (CustomTextView) reqReceivedRootView.findViewById(R.id.reqReceiveMessage);
        // A message stored before the views existed is shown now, and the stored text is cleared
        // so the next onCreateView does not show it again.
        if(!reqReceivedMessageStr.equals("")) {
            reqReceivedMessageView.setVisibility(View.VISIBLE);
            reqReceivedMessage.setText(reqReceivedMessageStr);

            /** For resetting value */
            reqReceivedMessageStr = "";
        }

        reqReceiveListView = (ListView) reqReceivedRootView.findViewById(R.id.checkInList);
        RelativeLayout.LayoutParams checkinsListViewLayout = (RelativeLayout.LayoutParams) reqReceiveListView.getLayoutParams();
        checkinsListViewLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The height is set in code from UtilData.getPercent with screenHeigth and 75, not taken
        // from the layout file.
        checkinsListViewLayout.height = UtilData.getPercent(UtilData.screenHeigth,75);
        reqReceiveListView.setLayoutParams(checkinsListViewLayout);

        // The adapter takes TimelineHistory.requestActivity as its context, not this fragment's
        // host.
        checkInAdapter = new CheckInAdapter(TimelineHistory.requestActivity, R.layout.customlist_checked_in,
                checkInsRowItems);
        reqReceiveListView.setAdapter(checkInAdapter);


        return reqReceivedRootView;
    }

    /**
     * Expects onCreateView to have run, since it uses reqReceivedRootView and the message views
     * without null checks; with items it hides the message and binds a new adapter, with none it
     * shows the no_checked_in string.
     */
    public static void setCheckInsList() {
        if (checkInsRowItems.size() > 0) {
            reqReceivedMessageView.setVisibility(View.INVISIBLE);
            reqReceiveListView = (ListView) reqReceivedRootView.findViewById(R.id.checkInList);
            // After the divider drawable is removed, a divider height computed by
            // UtilData.getPercent from screenHeigth and 2 leaves a blank gap between rows.
            reqReceiveListView.setDivider(null);
            reqReceiveListView.setDividerHeight(UtilData.getPercent(UtilData.screenHeigth, 2));
            checkInAdapter = new CheckInAdapter(TimelineHistory.requestActivity, R.layout.customlist_checked_in, checkInsRowItems);
            reqReceiveListView.setAdapter(checkInAdapter);
        } else {
            // The no-data text is also kept in reqReceivedMessageStr and is not reset here, so the
            // next onCreateView shows it again.
            reqReceivedMessageStr = UtilData.getNameFromStringFile(TimelineHistory.requestContext, R.string.no_checked_in);
            reqReceivedMessageView.setVisibility(View.VISIBLE);
            reqReceivedMessage.setText(reqReceivedMessageStr);
        }
    }

    /**
     * When both message views exist, msg is shown and the stored text reset; otherwise msg waits
     * in reqReceivedMessageStr for the next onCreateView.
     */
    public static void checkInMessage(String msg) {
        reqReceivedMessageStr = msg;
        if(reqReceivedMessageView!=null && reqReceivedMessage!=null) {
            reqReceivedMessageView.setVisibility(View.VISIBLE);
            reqReceivedMessage.setText(reqReceivedMessageStr);

            /** For resetting value */
            reqReceivedMessageStr = "";
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the stored text and nulling the two message views makes later checkInMessage
        // calls store msg instead of touching views of a destroyed fragment.
        reqReceivedMessageStr = "";
        reqReceivedMessageView.setVisibility(View.INVISIBLE);
        reqReceivedMessageView = null;
        reqReceivedMessage = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
