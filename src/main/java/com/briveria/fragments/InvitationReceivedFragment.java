/*
 * Shows received invitations, or a message when there are none, through static fields that other
 * classes call without holding the fragment. onCreateView inflates the layout and stores the
 * message views; setReqReceiveFriendList then either binds a new InvitationReceivedAdapter to the
 * shared reqReceiveRowItems or shows the empty-list text. A message sent while no view exists
 * waits in reqReceivedMessageStr and appears on the next onCreateView. setReqReceiveFriendList
 * dereferences the stored views, so it must run between onCreateView and onDestroy.
 */
package com.briveria.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briveria.adapters.InvitationReceivedAdapter;
import com.briveria.locate.Invitation;
import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.RowItem;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.List;

public class InvitationReceivedFragment extends Fragment
{
    public static InvitationReceivedAdapter reqReceiveAdapter;
    public static List<RowItem> reqReceiveRowItems = new ArrayList<>();
    public static ListView reqReceiveListView;
    /**
     * Pending message text, where an empty string means none. It is cleared once shown, so each
     * pending message appears once.
     */
    public static String reqReceivedMessageStr = "";
    public static CustomTextView reqReceivedMessage;
    public static RelativeLayout reqReceivedMessageView;
    static View reqReceivedRootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        reqReceivedRootView =
                inflater.inflate(R.layout.layout_req_receive_fragment, container,
                        false);
        reqReceivedMessageView =
                (RelativeLayout) reqReceivedRootView
                        .findViewById(R.id.reqReceiveMessageView);
        // INVISIBLE keeps the message's layout space while it is hidden.
        reqReceivedMessageView.setVisibility(View.INVISIBLE);
        reqReceivedMessage =
                (CustomTextView) reqReceivedRootView
                        .findViewById(R.id.reqReceiveMessage);
        if (!reqReceivedMessageStr.equals(""))
        {
            reqReceivedMessageView.setVisibility(View.VISIBLE);
            reqReceivedMessage.setText(reqReceivedMessageStr);
            reqReceivedMessageStr = "";
        }
        return reqReceivedRootView;
    }

    public static void setReqReceiveFriendList()
    {

        if (reqReceiveRowItems.size() > 0)
        {
            reqReceivedMessageView.setVisibility(View.INVISIBLE);
            reqReceiveListView =
                    (ListView) reqReceivedRootView
                            .findViewById(R.id.reqReceiveList);
            // The cast requires the list's parent to be a RelativeLayout. Width and height come
            // from UtilData.getPercent, using the stored screen width with 92 and the stored
            // screen height with 75.
            RelativeLayout.LayoutParams checkinsListViewLayout =
                    (RelativeLayout.LayoutParams) reqReceiveListView.getLayoutParams();
            checkinsListViewLayout.width =
                    UtilData.getPercent(UtilData.screenWith, 92);
            checkinsListViewLayout.height =
                    UtilData.getPercent(UtilData.screenHeigth, 75);
            reqReceiveListView.setLayoutParams(checkinsListViewLayout);
            reqReceiveListView.setTextFilterEnabled(true);
            // A fresh adapter on each call binds the current contents of reqReceiveRowItems.
            reqReceiveAdapter =
                    new InvitationReceivedAdapter(Invitation.requestActivity,
                            R.layout.customlist_req_received, reqReceiveRowItems);
            reqReceiveListView.setAdapter(reqReceiveAdapter);
        }
        else
        {
            // Unlike the other paths, this string is not cleared after it is shown; it stays until
            // onDestroy resets it.
            reqReceivedMessageStr =
                    UtilData.getNameFromStringFile(Invitation.requestContext,
                            R.string.no_invitation_received);
            reqReceivedMessageView.setVisibility(View.VISIBLE);
            reqReceivedMessage.setText(reqReceivedMessageStr);
        }
    }

    public static void reqReceivedFriendMessage(String msg)
    {
        reqReceivedMessageStr = msg;
        // Before onCreateView or after onDestroy these views are null, so the text is only stored
        // for the next onCreateView.
        if (reqReceivedMessageView != null && reqReceivedMessage != null)
        {
            reqReceivedMessageView.setVisibility(View.VISIBLE);
            reqReceivedMessage.setText(reqReceivedMessageStr);
            reqReceivedMessageStr = "";
        }
    }

    @Override
    public void onDestroy()
    {
        // Releases every stored view and the adapter so static calls stop reaching them;
        // reqReceiveRowItems keeps its rows.
        reqReceivedMessageStr = "";
        reqReceivedMessageView.setVisibility(View.INVISIBLE);
        reqReceivedMessage = null;
        reqReceivedMessageView = null;
        reqReceivedRootView = null;
        reqReceiveListView = null;
        reqReceiveAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
