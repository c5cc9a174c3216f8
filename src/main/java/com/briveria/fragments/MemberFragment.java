/*
 * Shows the locate-members list, or an alert when it is empty. onCreateView inflates the layout
 * and sizes the list from the screen size. setLocateMembers then looks the list up again by id and
 * binds a new MembersAdapter to the shared locateMemberRowItems, or shows the alert layout if
 * there are no rows. ChangeMessage replaces the alert text. The static methods read views stored
 * by onCreateView without null checks.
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

import com.briveria.adapters.MembersAdapter;
import com.briveria.locate.MembersActivity;
import com.briveria.locate.R;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends Fragment
{

    static View locateMemberRootView;
    public static final String ARG_PAGE = "page";
    private int mPageNumber;
    public static MembersAdapter locateMembersAdapter;
    /**
     * Filled by other code before setLocateMembers; onDestroy clears it.
     */
    public static List<RowItem> locateMemberRowItems = new ArrayList<>();
    static ListView locateMembersListView;
    public static RelativeLayout alertMessageLayout;
    static TextView alertMessage;
    ListView locateListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        locateMemberRootView =
                inflater.inflate(R.layout.layout_members_fragments, container, false);
        alertMessageLayout = (RelativeLayout) locateMemberRootView.findViewById(R.id.alert_message_layout);
        // Hidden until setLocateMembers finds no rows or ChangeMessage runs.
        alertMessageLayout.setVisibility(View.GONE);
        alertMessage = (TextView) locateMemberRootView.findViewById(R.id.message);
        alertMessage.setTypeface(tf);
        locateListView = (ListView) locateMemberRootView.findViewById(R.id.locate_members_list);
        RelativeLayout.LayoutParams locateListViewLayout =(RelativeLayout.LayoutParams) locateListView.getLayoutParams();
        // Integer math: a 1080 by 1920 screen gives 972 wide and 1440 high (1920*75/100).
        locateListViewLayout.width=SharedData.getScreenWidth(MembersActivity.locateMemberActivity)*90/100;
        locateListViewLayout.height=SharedData.getScreenHeight(MembersActivity.locateMemberActivity)*75/100;
        locateListView.setLayoutParams(locateListViewLayout);

        return locateMemberRootView;
    }


    public static void setLocateMembers()
    {
        if(locateMemberRowItems.size()>0)
        {
            alertMessageLayout.setVisibility(View.GONE);
            // This is the same list view sized in onCreateView, stored again in the static field
            // for the adapter.
            locateMembersListView = (ListView) locateMemberRootView.findViewById(R.id.locate_members_list);
            locateMembersAdapter=new MembersAdapter(MembersActivity.locateMemberActivity,R.layout.customlist_locatemembers,locateMemberRowItems);
            // add the values using the custom row layout to the listview
            locateMembersListView.setAdapter(locateMembersAdapter);

        }
        else
        {
            // The alert keeps whatever text it last had; ChangeMessage is what sets it.
            alertMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void ChangeMessage(String message)
    {
        alertMessage.setText(message);
        alertMessageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runs after super.onDestroy and needs alertMessageLayout still set from onCreateView.
        alertMessageLayout.setVisibility(View.GONE);
        // Clears the shared rows, so a new instance shows nothing until they are refilled.
        locateMemberRowItems.clear();
        locateMembersListView=null;
        locateMembersAdapter=null;

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
