/*
 * Mirrors the received-invitations screen for sent invitations. onCreateView inflates the layout
 * and stores the message views in static fields. setReqSentFriendList binds a new
 * InvitationSentAdapter to the shared reqSentRowItems or shows the empty-list text.
 * reqSentFriendMessage shows text at once or keeps it in reqSentMessageStr for the next
 * onCreateView. setReqSentFriendList uses the stored views without null checks, so it needs
 * onCreateView to have run.
 */
package com.briveria.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briveria.adapters.InvitationSentAdapter;
import com.briveria.locate.Invitation;
import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.RowItem;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.List;

public class InvitationSentFragment extends Fragment
{
    public static InvitationSentAdapter requestSentAdapter;
    public static List<RowItem> reqSentRowItems = new ArrayList<>();
    public static ListView reqSentListView;
    /**
     * Pending message, where empty means none; it is reset after display in onCreateView and
     * reqSentFriendMessage.
     */
    public static String reqSentMessageStr = "";
    public static CustomTextView reqSentMessage;
    public static RelativeLayout reqSentMessageView;
    static View reqSentRootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        reqSentRootView =
                inflater.inflate(R.layout.layout_req_sent_fragment, container,
                        false);
        reqSentMessageView =
                (RelativeLayout) reqSentRootView
                        .findViewById(R.id.reqSentMessageView);
        reqSentMessageView.setVisibility(View.INVISIBLE);
        reqSentMessage =
                (CustomTextView) reqSentRootView
                        .findViewById(R.id.reqSentMessage);
        if (!reqSentMessageStr.equals(""))
        {
            reqSentMessageView.setVisibility(View.VISIBLE);
            reqSentMessage.setText(reqSentMessageStr);
            reqSentMessageStr = "";
        }
        return reqSentRootView;
    }

    public static void setReqSentFriendList()
    {

        if (reqSentRowItems.size() > 0)
        {
            reqSentMessageView.setVisibility(View.INVISIBLE);
            reqSentListView =
                    (ListView) reqSentRootView.findViewById(R.id.reqSentList);
            // Requires a RelativeLayout parent for the list. It is sized from UtilData.getPercent
            // of the stored screen width with 92 and the stored screen height with 75.
            RelativeLayout.LayoutParams checkinsListViewLayout =
                    (RelativeLayout.LayoutParams) reqSentListView.getLayoutParams();
            checkinsListViewLayout.width =
                    UtilData.getPercent(UtilData.screenWith, 92);
            checkinsListViewLayout.height =
                    UtilData.getPercent(UtilData.screenHeigth, 75);
            reqSentListView.setLayoutParams(checkinsListViewLayout);
            reqSentListView.setTextFilterEnabled(true);
            // Rebuilt on each call so the list shows the current reqSentRowItems.
            requestSentAdapter =
                    new InvitationSentAdapter(Invitation.requestActivity,
                            R.layout.customlist_req_sent, reqSentRowItems);
            reqSentListView.setAdapter(requestSentAdapter);
        }
        else
        {
            // Left set after display; onDestroy resets it.
            reqSentMessageStr =
                    UtilData.getNameFromStringFile(Invitation.requestContext,
                            R.string.no_invitation_sent);
            reqSentMessageView.setVisibility(View.VISIBLE);
            reqSentMessage.setText(reqSentMessageStr);
        }
    }

    public static void reqSentFriendMessage(String msg)
    {
        reqSentMessageStr = msg;
        // When the views are not there, the text waits in reqSentMessageStr and onCreateView shows
        // it.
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
        // Only the message views are nulled here; reqSentRootView, reqSentListView and
        // requestSentAdapter keep their references, and reqSentRowItems keeps its rows.
        reqSentMessageStr = "";
        reqSentMessageView.setVisibility(View.INVISIBLE);
        reqSentMessageView = null;
        reqSentMessage = null;
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
