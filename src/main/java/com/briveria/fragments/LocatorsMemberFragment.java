/*
 * Lists locator members in a DialogFragment and lets the user open an add-member dialog.
 * onCreateView inflates the layout, sizes the add button, icon and list, and wires the button.
 * setLocatorsMember then, if locatorMemberRowItems has rows, hands a runnable to
 * Utilities.runOnUiThread that binds a new LocatorsMemberAdapter and sorts it by title.
 * ChangeMessage shows text in the alert layout. The static methods use views stored by
 * onCreateView without null checks, and onDestroy empties the shared row list, so callers must
 * refill it for a new instance.
 */
package com.briveria.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.adapters.LocatorsMemberAdapter;
import com.briveria.customview.RippleView;
import com.briveria.locate.MembersActivity;
import com.briveria.locate.R;
import com.briveria.others.AddMemberDialog;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LocatorsMemberFragment extends DialogFragment {

    Button add_memberBtn;
    public static LocatorsMemberAdapter locatorMembersAdapter;
    /**
     * Shared rows, filled by other code before setLocatorsMember and emptied in onDestroy.
     */
    public static List<RowItem> locatorMemberRowItems = new ArrayList<>();
    static ListView locatorsMembersListView;
    public static View locatorMemberRootView;
    String isSosSettingOpen;
    public AddMemberDialog addMemberDialog;
    public static RelativeLayout alertMessageLayout;
    static TextView alertMessage;
    FragmentManager fm;
    ProgressDialog progressDialog;
    LocationFragment locationFragment;
    ImageView addIcon;
    RippleView addBtnLayout;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String fontPath = "fonts/centurygothic.ttf";
        // Loaded from the app's assets on every view creation and applied only to alertMessage.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        locatorMemberRootView =
                inflater.inflate(R.layout.layout_locators_member_fragment, container, false);
        alertMessageLayout = (RelativeLayout) locatorMemberRootView.findViewById(R.id.alert_message_layout);
        // GONE hides the alert without keeping its space until ChangeMessage shows it.
        alertMessageLayout.setVisibility(View.GONE);
        // The activity's support fragment manager, used to show the add-member dialog.
        fm=getActivity().getSupportFragmentManager();
        locationFragment=new LocationFragment();

        alertMessage = (TextView) locatorMemberRootView.findViewById(R.id.message);
        alertMessage.setTypeface(tf);

        add_memberBtn=(Button)locatorMemberRootView.findViewById(R.id.add_member);
        addBtnLayout=(RippleView)locatorMemberRootView.findViewById(R.id.addBtnLayout);
        // The cast needs addBtnLayout's parent to be a FrameLayout. Its size is the shared button
        // dimensions from UtilData.
        FrameLayout.LayoutParams addBtnParams=(FrameLayout.LayoutParams)addBtnLayout.getLayoutParams();
        addBtnParams.width=UtilData.COMMONBUTTONWIDTH;
        addBtnParams.height=UtilData.COMMONBUTTONHEIGHT;
        addBtnLayout.setLayoutParams(addBtnParams);

        addIcon=(ImageView)locatorMemberRootView.findViewById(R.id.addIcon);
        RelativeLayout.LayoutParams iconParams=(RelativeLayout.LayoutParams)addIcon.getLayoutParams();
        // Width and height both use the screen width, so the icon is square.
        iconParams.width=UtilData.getPercent(UtilData.screenWith, 7);
        iconParams.height=UtilData.getPercent(UtilData.screenWith, 7);
        addIcon.setLayoutParams(iconParams);

        locatorsMembersListView = (ListView) locatorMemberRootView.findViewById(R.id.locate_members_list);
        RelativeLayout.LayoutParams locatorListViewLayout =(RelativeLayout.LayoutParams) locatorsMembersListView.getLayoutParams();
        // Integer math multiplies before dividing: a 1080 by 1920 screen gives 1080*90/100 = 972
        // wide and 1920*70/100 = 1344 high.
        locatorListViewLayout.width=SharedData.getScreenWidth(MembersActivity.locateMemberActivity)*90/100;
        locatorListViewLayout.height=SharedData.getScreenHeight(MembersActivity.locateMemberActivity)*70/100;
        locatorsMembersListView.setLayoutParams(locatorListViewLayout);
        addMemberDialog=new AddMemberDialog(MembersActivity.locateMemberContext,locationFragment);
        add_memberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Add Member Clicked ============");
                // A new dialog is built on each click and shown with the tag addmemeber, so each
                // tap gets a fresh instance rather than the one built above.
                addMemberDialog=new AddMemberDialog(MembersActivity.locateMemberContext,locationFragment);
                addMemberDialog.show(fm, "addmemeber");

            }
        });
        System.out.println("list of member is==="+locatorMemberRowItems.size());
        return locatorMemberRootView;
    }


    public static void setLocatorsMember()
    {
        System.out.println("set locator memeber call=========="+locatorMemberRowItems);
        // With no rows nothing changes: the alert stays as it was and any adapter already set
        // stays attached.
        if(locatorMemberRowItems.size()>0)
        {

            System.out.println("inside enter huw======== "+locatorMemberRowItems.size());
            alertMessageLayout.setVisibility(View.GONE);
            locatorsMembersListView = (ListView) locatorMemberRootView.findViewById(R.id.locate_members_list);
            // The adapter is built and attached inside the runnable, so locatorMembersAdapter is
            // only set once the runnable runs.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("run on ui thread=============");
                    locatorMembersAdapter=new LocatorsMemberAdapter(MembersActivity.locateMemberActivity,R.layout.customlist_locatorsmember,locatorMemberRowItems);
                    // add the values using the custom row layout to the listview
                    locatorsMembersListView.setAdapter(locatorMembersAdapter);
                    locatorMembersAdapter.notifyDataSetChanged();
                    // Compares titles ignoring case, so "bob" comes before "Carl" because b
                    // precedes c.
                    locatorMembersAdapter.sort(new Comparator<RowItem>()
                    {
                        @Override
                        public int compare(RowItem lhs, RowItem rhs)
                        {
                            System.out.println("sort list row item is rhs======="+rhs.getTitle()+"==lhs==="+lhs);
                            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                        }
                    });

                }
            });
        }
        else
        {
            System.out.println("else part call===========");
        }
    }

    public static void ChangeMessage(String message)
    {
        // Needs onCreateView to have run, since alertMessage and alertMessageLayout are read
        // without null checks.
        alertMessage.setText(message);
        alertMessageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        System.out.println("on destry  part call===========");
        // Clearing the static list drops the rows for every user of locatorMemberRowItems, not
        // just this view.
        alertMessageLayout.setVisibility(View.GONE);
        locatorMembersAdapter=null;
        locatorMemberRowItems.clear();
        locatorsMembersListView=null;
        super.onDestroy();
    }
}
