/*
 * Shows a map with the user's own marker and a marker for each other group member, along with a
 * horizontal strip of members and buttons to add a member or leave the group. Most state is
 * static, so other classes drive the screen through static methods such as AddMemberToList,
 * clearMarkerUsingId, AllowAddMember, AllowToLeave, receivedLocation and MyLocation. Those methods
 * rely on onCreateView having already filled the static views, list and storage. itemList is
 * shared by the strip adapter and the map: showAllMarkers rebuilds otherMarkers from it, and each
 * marker's snippet carries the member's id, which links a marker back to its list entry.
 * onDestroyView resets the map-related statics so the next view starts fresh, and the one-time
 * tutorial overlays are guarded by numbered completion flags in SharedStorage.
 */
package com.briveria.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.briveria.adapters.GroupMemberListAdapter;
import com.briveria.adapters.LocateAllInfoAdapter;
import com.briveria.adapters.TabsPagerAdapter;
import com.briveria.customview.HorizontalListView;
import com.briveria.customview.RippleView;
import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.others.AddMarker;
import com.briveria.others.AddMemberDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.GetAddressTask;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.LeaveGroupDialog;
import com.briveria.others.LoadingDialog;
import com.briveria.others.Message;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.util.ArrayList;
import java.util.List;

import static com.briveria.locate.MainActivity.activity;
import static com.briveria.locate.MainActivity.mContext;

/**
 *
 * Class handles the fragment having map
 *
 */
public class LocationFragment extends Fragment {

    /**
     * Kept parallel to itemList: slot i holds the marker for list entry i, or null for the user's
     * own entry or one removed by clearMarkerUsingId. showAllMarkers rebuilds it.
     */
    static Marker[] otherMarkers;
    /**
     * Position in itemList of the first member who is not the user, chosen by showAllMarkers while
     * flag is false; drawShowCase points its overlay at the strip item at this position.
     */
    public static int index;
    public static Marker myPosition; //Hold marker of user itself
    private static GoogleMap mMap; //Hold the map instance to handle map actions
    /**
     * Last camera target. Within this class only showAllMarkers can set it from null, and
     * receivedLocation and MyLocation do nothing until it is set.
     */
    static CameraPosition cameraPosition;
    private static Double latitude, longitude; //Hold lat long
    /**
     * Becomes true once index is chosen, so later showAllMarkers calls keep the earlier index;
     * this class never sets it back to false.
     */
    public static boolean flag = false;
    /**
     * Loaded in onCreateView from the assets folder and applied to the tutorial text views.
     */
    static Typeface tf;
    static AddMarker[] addMarker; //Instance of class used to draw customised markers on map
    private static HorizontalListView hlvFriendStrip;
    public static GroupMemberListAdapter groupMemberListAdapter;
    public static List<Message> itemList; //Hold groupmember list messaage
    private static RippleView addGroupMember, leftFromGroupLayout; //Hold add memeber and leave group button layouts
    private static Button addGroupMemberBtn, leftGroupImg; //Hold button to add member to group and toe leave group
    /**
     * Static so that static helpers such as addMemberBtn can look up views in the last inflated
     * layout.
     */
    private static View view;
    static SharedStorage sharedStorage; //Hold reference to sharedprefs class
    static boolean isMapZoomed = false; //Hold boolean used for not zooming map again and again





    AddMemberDialog addMemberDialog; //Instance of dialog to add member

    LoadingDialog loadingDialog; //Instance of loading dialog
    /**
     * Created in onCreateView and passed to AddMemberDialog.
     */
    LocationFragment locationFragment;
    FragmentManager fm; //Fragment manager instance
    LocatorsMemberFragment locatorsMemberFragment;
    MapView mMapView;
    GoogleMap map;

    /**
     * Inflates the layout, sizes each control from screen percentages, wires the two button
     * listeners and then tries to obtain the map. With no container it returns null, and the
     * static views keep whatever they held before.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        // The cast requires the root of location_fragment to be a RelativeLayout.
        view = (RelativeLayout) inflater.inflate(
                R.layout.location_fragment, container, false);
        // Every static method below reads this shared storage instance, so it must be set before
        // any of them runs.
        sharedStorage = SharedStorage.getInstance(mContext);
        String fontPath = "fonts/centurygothic.ttf";

        // Loading Font Face
        tf = Typeface.createFromAsset(activity.getAssets(), fontPath);
        // mContext must be a FragmentActivity, otherwise this cast throws; fm is used later to
        // show the leave-group dialog.
        fm=((FragmentActivity) mContext).getSupportFragmentManager();

            /* Initialising Group Member Horizontal Listview Start */
        hlvFriendStrip = (HorizontalListView) view.findViewById(R.id.hlvFriendStrip);
        // The strip's left margin and divider width are both 2% of screen width, computed through
        // UtilData.getPercent.
        RelativeLayout.LayoutParams hlvFriendStripParams = (RelativeLayout.LayoutParams) hlvFriendStrip.getLayoutParams();
        hlvFriendStripParams.leftMargin = UtilData.getPercent(UtilData.screenWith,2);
        hlvFriendStrip.setLayoutParams(hlvFriendStripParams);
        // The strip stays hidden until VisibleFriendsList is called.
        hlvFriendStrip.setVisibility(View.GONE);
        // A new list is created for each view, and the adapter holds this same object. Adding to
        // itemList and then calling notifyDataSetChanged is therefore enough to refresh the strip.
        itemList = new ArrayList<Message>();
        groupMemberListAdapter = new GroupMemberListAdapter(TabsPagerAdapter.mContext, itemList);
        hlvFriendStrip.setAdapter(groupMemberListAdapter);
        hlvFriendStrip.setDividerWidth(UtilData.getPercent(UtilData.screenWith,2));
        /* Initialising Group Member Horizontal Listview End */

            /* Initialising AddMember Button Start*/
        addGroupMember = (RippleView) view.findViewById(R.id.addGroupMember);
        RelativeLayout.LayoutParams addMemberLayoutParams = (RelativeLayout.LayoutParams) addGroupMember.getLayoutParams();
        // Width and height both come from screen height, so the button area stays square on any
        // aspect ratio.
        addMemberLayoutParams.width = UtilData.getPercent(UtilData.screenHeigth,7);
        addMemberLayoutParams.height = UtilData.getPercent(UtilData.screenHeigth,7);
        addMemberLayoutParams.leftMargin = UtilData.getPercent(UtilData.screenWith,2);
        addMemberLayoutParams.rightMargin = UtilData.getPercent(UtilData.screenWith,2);
        addGroupMember.setLayoutParams(addMemberLayoutParams);
        // Hidden until AllowAddMember(true) is called.
        addGroupMember.setVisibility(View.GONE);
        addGroupMemberBtn = (Button) view.findViewById(R.id.addGroupMemberBtn);
        RelativeLayout.LayoutParams addMemberParams = (RelativeLayout.LayoutParams) addGroupMemberBtn.getLayoutParams();
        // The inner button's side is its 7%-of-height container minus half of the 2%-of-width
        // margin.
        addMemberParams.width = UtilData.getPercent(UtilData.screenHeigth,7) - UtilData.getPercent(UtilData.screenWith,2)/2;
        addMemberParams.height = UtilData.getPercent(UtilData.screenHeigth,7) - UtilData.getPercent(UtilData.screenWith,2)/2;
        addGroupMemberBtn.setLayoutParams(addMemberParams);
            /* Initialising AddMember Button End*/


            /* Initialising LeftFromGroup Button Start*/
        leftFromGroupLayout = (RippleView) view.findViewById(R.id.leftFromGroupLayout);
        // Hidden until AllowToLeave(true) is called.
        leftFromGroupLayout.setVisibility(View.GONE);
        RelativeLayout leftFromGroup = (RelativeLayout) view.findViewById(R.id.leftFromGroup);
        RelativeLayout.LayoutParams leftFromGrouptParams = (RelativeLayout.LayoutParams) leftFromGroup.getLayoutParams();
        leftFromGrouptParams.width = UtilData.getPercent(UtilData.screenHeigth,7);
        leftFromGrouptParams.height = UtilData.getPercent(UtilData.screenHeigth,7);
        leftFromGrouptParams.leftMargin = UtilData.getPercent(UtilData.screenWith,2);
        leftFromGrouptParams.rightMargin = UtilData.getPercent(UtilData.screenWith,2);
        leftFromGroup.setLayoutParams(leftFromGrouptParams);
        leftGroupImg = (Button) view.findViewById(R.id.leftFromGroupBtn);
        RelativeLayout.LayoutParams leftGroupImgParams = (RelativeLayout.LayoutParams) leftGroupImg.getLayoutParams();
        // The leave button is 6% of screen height, smaller than its 7% container.
        leftGroupImgParams.width = UtilData.getPercent(UtilData.screenHeigth,6);
        leftGroupImgParams.height = UtilData.getPercent(UtilData.screenHeigth,6);
        leftGroupImg.setLayoutParams(leftGroupImgParams);

        RelativeLayout leftGroupTagLayout = (RelativeLayout) view.findViewById(R.id.leftGroupTag);
        RelativeLayout.LayoutParams leftGroupTagLayoutParams = (RelativeLayout.LayoutParams) leftGroupTagLayout.getLayoutParams();
        // Pushes the tag under the leave button down by 1% of screen width.
        leftGroupTagLayoutParams.topMargin = UtilData.getPercent(UtilData.screenWith,1);
        leftGroupTagLayout.setLayoutParams(leftGroupTagLayoutParams);

        /* Initialising LeftFromGroup Button End*/



        locationFragment = new LocationFragment();
        // Taps do nothing until tutorial step 1 is marked complete; after that, each tap opens a
        // new add-member dialog.
        addGroupMemberBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(sharedStorage.getDrawInstructionCompleted(1)) {
                    addMemberDialog = new AddMemberDialog(mContext, locationFragment, "Yes");
                    addMemberDialog.show(getFragmentManager(), "showdialog");
                }
            }
        });


        // The listener sits on the ripple layout, not on the inner button. The dialog opens only
        // after step 5 is complete, which DrawLeaveGroupInstruction records when its overlay is
        // dismissed.
        leftFromGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedStorage.getDrawInstructionCompleted(5)) {
                    LeaveGroupDialog leaveGroupDialog = new LeaveGroupDialog(LocationFragment.this);
                    leaveGroupDialog.show(fm, "leave group");
                }
            }
        });

        // Obtains the map now. onViewCreated tries again only if this call leaves mMap null.
        setUpMapIfNeeded();


        return view;
    }

    /**
     * This Method marks the locations of the other group members on map
     */
    public static void showAllMarkers() {
        // Removes the previous member markers first, so repeated calls don't stack duplicates. The
        // array is then sized to itemList so that marker slots line up with list positions.
        clearAllMarkers();
        otherMarkers = new Marker[itemList.size()];
        if (itemList!=null)
            if (mMap != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    // The user's own entry gets no marker here and its slot stays null, because
                    // myPosition already represents the user.
                    if(!(itemList.get(i).getFromId().equals(sharedStorage.getMobileNumber()))) { //Check if point belongs to somebody else not user itself
                        otherMarkers[i] = mMap.addMarker(new MarkerOptions()
                                .title(itemList.get(i).getFromName())
                                .snippet(itemList.get(i).getFromId())
                                .position(new LatLng(itemList.get(i).getLat(), itemList.get(i).getLng())));

                        // Styles the new marker with the member's tag and the two drawables
                        // through AddMarker.
                        new AddMarker(otherMarkers[i], itemList.get(i).getTag(), mContext, R.drawable.marker_me, R.drawable.propic);
                        if(!flag){ //Remember the position of the first other member
                            index=i;
                            System.out.println("Index : "+index+"  ::  "+i);
                            flag=true;
                        }
                    }
                }
            }

        // Centres the camera on the user's own marker at zoom 12. This also sets cameraPosition,
        // which receivedLocation and MyLocation require before they act.
        if (myPosition != null) {
            System.out.println("mmmmm=" + myPosition.getPosition().latitude);
            System.out.println("mmmmm=" + myPosition.getPosition().longitude);
            cameraPosition = new CameraPosition.Builder().target(myPosition.getPosition()).zoom(12).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

    }

    /**
     * Looks the add-member ripple layout up in the last inflated view, so onCreateView must have
     * run first.
     */
    public static View addMemberBtn(){
        return view.findViewById(R.id.addGroupMember);
    }

    /**
     * The overlay appears only when the list has more than one entry, step 4 is not yet done, step
     * 1 is done, the add button is visible and tab 0 is selected. Its title sits 35% down the
     * screen with the description below it, and a Continue button measuring 30% width by 7% height
     * is placed at 68% from the left and 92% from the top.
     */
    public static void drawShowCase(){ //This Method calls ShowCase

        if(itemList.size()>1 && !sharedStorage.getDrawInstructionCompleted(4) && sharedStorage.getDrawInstructionCompleted(1) && addGroupMember.getVisibility()==View.VISIBLE
                && MainActivity.tabIndex==0) {
            // Points the overlay at the profile picture of the strip item at index, which
            // showAllMarkers sets.
            final ShowcaseView showcaseView = UtilData.showShowCase(activity, UtilData.getViewByPositionHLV(index, hlvFriendStrip).findViewById(R.id.GroupMemberprofilePic), "", "", 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UtilData.getPercent(UtilData.screenWith,30), UtilData.getPercent(UtilData.screenHeigth, 7));
            params.leftMargin = UtilData.getPercent(UtilData.screenWith, 68);
            params.topMargin = UtilData.getPercent(UtilData.screenHeigth, 92);

            CustomTextView title = new CustomTextView(mContext);
            // The id lets the description below be positioned relative to this title.
            title.setId(R.id.TextTitle);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(tf);
            title.setText(UtilData.getNameFromStringFile(mContext, R.string.LongTap_Member));
            title.setTextColor(mContext.getResources().getColor(R.color.bottomColor));
            title.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 3.7f));
            RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
            paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            paramsTitle.topMargin = UtilData.getPercent(UtilData.screenHeigth, 35);
            title.setLayoutParams(paramsTitle);
            showcaseView.addView(title);
            showcaseView.setButtonText("Continue");

            CustomTextView des = new CustomTextView(mContext);
            des.setId(R.id.TextDes);
            des.setGravity(Gravity.CENTER);
            des.setTypeface(tf);
            des.setText(UtilData.getNameFromStringFile(mContext, R.string.LongTap_Member_Description));
            des.setTextColor(mContext.getResources().getColor(R.color.textColor));
            des.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 2.7f));
            RelativeLayout.LayoutParams paramsDes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsDes.addRule(RelativeLayout.CENTER_HORIZONTAL);
            paramsDes.addRule(RelativeLayout.BELOW,R.id.TextTitle);
            paramsDes.topMargin = UtilData.getPercent(UtilData.screenHeigth, 2);
            des.setLayoutParams(paramsDes);
            showcaseView.addView(des);


            showcaseView.setButtonPosition(params);
            showcaseView.overrideButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showcaseView.hide();
                    // Recording step 4 keeps the first condition above false, so this overlay is
                    // not shown again.
                    sharedStorage.setDrawInstructionCompleted(4,true);
                }
            });
        }
    }

    /**
     * This Method remove all marker from maps
     */
    public static void clearAllMarkers() {
        // Removes each non-null marker from the map and then drops the array, so a second call
        // finds null and does nothing.
        if (otherMarkers != null) {
            for (int i = 0; i < otherMarkers.length; i++) {
                if ((otherMarkers[i] != null)) {
                    otherMarkers[i].remove();
                }
            }
            otherMarkers = null;
        }
    }

    /**
     * This Method remove group member when a member leave the group
     * @param removerId
     */
    public static void clearMarkerUsingId(final String removerId) {
        // Does nothing until showAllMarkers has built the marker array. Only the first list entry
        // with a matching id is removed, then the loop breaks.
        if(otherMarkers!=null) {
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    if ((itemList.get(i).getFromId() != null) && (itemList.get(i).getFromId().equals(removerId))) {
                        // The list entry is removed on the calling thread, while the marker
                        // removal and the strip refresh are posted to the UI thread. After this
                        // removal, later list positions no longer line up with marker slots, which
                        // is why ShowInfoWindowOnClick matches markers by id.
                        itemList.remove(i);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = 0; j < otherMarkers.length; j++) {
                                    // The marker is matched by its snippet, which showAllMarkers
                                    // sets to the member's id. The slot is nulled so that
                                    // clearAllMarkers and ShowInfoWindowOnClick skip it.
                                    if ((otherMarkers[j] != null) && (otherMarkers[j].getSnippet().equals(removerId))) {
                                        otherMarkers[j].remove();
                                        otherMarkers[j] = null;
                                    }
                                }
                                groupMemberListAdapter.notifyDataSetChanged();
                            }

                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * This Method toggle visibility of add member button
     * @param flag
     */
    public static void AllowAddMember(final boolean flag) {
        // Posted to the UI thread so callers on any thread can toggle the button.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // true shows the add-member button and false hides it.
                if (flag) {
                    addGroupMember.setVisibility(View.VISIBLE);
                } else {
                    addGroupMember.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * This Method toggle visibility of leave group button
     * @param flag
     */
    public static void AllowToLeave(final boolean flag) {
        // Posted to the UI thread. The layout is made visible before DrawLeaveGroupInstruction
        // runs, because that method checks for visibility and would otherwise skip the tutorial.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (flag) {
                    leftFromGroupLayout.setVisibility(View.VISIBLE);
                    DrawLeaveGroupInstruction();
                } else {
                    leftFromGroupLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * This method calls ShowCase
     */
    public static void DrawLeaveGroupInstruction(){
        // The overlay appears only when step 5 is not yet done, step 1 is done, the leave layout
        // is visible and tab 0 is selected.
        if(!sharedStorage.getDrawInstructionCompleted(5) && sharedStorage.getDrawInstructionCompleted(1) && leftFromGroupLayout.getVisibility()==View.VISIBLE
                && MainActivity.tabIndex==0){
            final ShowcaseView showcaseView = UtilData.showShowCase(activity,leftFromGroupLayout.findViewById(R.id.leftFromGroup),"","",0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UtilData.getPercent(UtilData.screenWith,30), UtilData.getPercent(UtilData.screenHeigth, 7));
            // The Continue button goes at 2% from the left and 92% from the top, on the opposite
            // side from drawShowCase's button at 68%.
            params.leftMargin = UtilData.getPercent(UtilData.screenWith,2);
            params.topMargin = UtilData.getPercent(UtilData.screenHeigth, 92);
            showcaseView.setButtonPosition(params);

            CustomTextView title = new CustomTextView(mContext);
            title.setId(R.id.TextTitle);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(tf);
            title.setText(UtilData.getNameFromStringFile(mContext, R.string.Leave_Group));
            title.setTextColor(mContext.getResources().getColor(R.color.bottomColor));
            title.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 3.7f));
            RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
            paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            paramsTitle.topMargin = UtilData.getPercent(UtilData.screenHeigth, 35);
            title.setLayoutParams(paramsTitle);
            showcaseView.addView(title);
            showcaseView.setButtonText("Continue");

            CustomTextView des = new CustomTextView(mContext);
            des.setId(R.id.TextDes);
            des.setGravity(Gravity.CENTER);
            des.setTypeface(tf);
            des.setText(UtilData.getNameFromStringFile(mContext, R.string.Leave_Group_Description));
            des.setTextColor(mContext.getResources().getColor(R.color.textColor));
            des.setTextSize(UtilData.getPercent(UtilData.TEXTSIZE, 2.7f));
            RelativeLayout.LayoutParams paramsDes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsDes.addRule(RelativeLayout.CENTER_HORIZONTAL);
            paramsDes.addRule(RelativeLayout.BELOW,R.id.TextTitle);
            paramsDes.topMargin = UtilData.getPercent(UtilData.screenHeigth, 2);
            des.setLayoutParams(paramsDes);
            showcaseView.addView(des);

            showcaseView.overrideButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showcaseView.hide();
                    // Recording step 5 both stops this overlay from returning and lets the
                    // leave-group listener open its dialog.
                    sharedStorage.setDrawInstructionCompleted(5,true);
                }
            });
        }
    }

    /**
     * This Method toggle visibility of List of added member
     */
    public static void VisibleFriendsList() {
        // Runs on the UI thread; this class has no matching method to hide the strip again.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                hlvFriendStrip.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * This Method shows the newly added friend on top of screen
     * @param m
     */
    public static void AddMemberToList(final Message m) {
        // Runs on the UI thread because the list, the adapter and the map are all touched here.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                    itemList.add(m);
                    groupMemberListAdapter.notifyDataSetChanged();
                    // Rebuilds every member marker from the updated list. Since myPosition is set,
                    // this also re-centres the camera on the user at zoom 12.
                    showAllMarkers();
                    if(MainActivity.drawerLayout.isDrawerOpen(MainActivity.drawerView))
                        MainActivity.drawerLayout.closeDrawer(MainActivity.drawerView);
            }
        });
    }


    /**
     * Initialising GoogleMaps
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Obtains the map only if setUpMapIfNeeded left mMap null. If this attempt also returns
        // null, the static map methods skip their map work.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
            if (mMap != null) {
                setupMap(mMap);
            }
        }
    }

    /**
     * Called from onCreateView, so each new view gets the map of its own child fragment. setupMap
     * then adds a fresh own marker to it.
     */
    public void setUpMapIfNeeded() {
        // Drop any previous map instance so it is always obtained again.
        if (mMap != null) {
            mMap=null;
        }
        if (mMap == null) {

            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setupMap(mMap);
            }
        }
    }

    /**
     * Showing user self position on map and adding info windows for markers
     * @param googleMap
     */
    public void setupMap(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setInfoWindowAdapter(new LocateAllInfoAdapter(getActivity()));

        // Forces a new own marker onto this map instead of reusing one that belongs to an earlier
        // map.
        if (LocationFragment.myPosition != null)
            LocationFragment.myPosition = null;
        if (LocationFragment.myPosition == null) {
            // The start position is parsed from the stored last latitude and longitude strings.
            // Double.parseDouble throws if either string is null or not numeric.
            LocationFragment.myPosition = googleMap.addMarker(new MarkerOptions().title(sharedStorage.getName()).snippet(sharedStorage.getMobileNumber())
                    .position(new LatLng(Double.parseDouble(sharedStorage.getLastLocationLatitude()), Double.parseDouble(sharedStorage.getLastLocationLongitude()))));
            new AddMarker(LocationFragment.myPosition, "You", getActivity(), R.drawable.marker_me, R.drawable.propic);
        }

        // Tapping the info window of the user's own marker does nothing. For any other marker, a
        // profile screen opens with the marker's title as name, its snippet as mobile and a
        // derived tag.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker marker) {
                if (!marker.getSnippet().equals(sharedStorage.getMobileNumber())) {
                    System.out.println("call location frgment============" + sharedStorage.getMobileNumber());
                    Intent i = new Intent(mContext, FriendsProfile_new.class);

                    String name = marker.getTitle();
                    i.putExtra("name", name);
                    i.putExtra("mobile", marker.getSnippet());
                    String tag;
                    // The tag is the first letter of the first word plus the first letter of the
                    // last word, e.g. "Mary Ann Lee" gives "ML". A single-word name gives its
                    // first two characters, e.g. "Bob" gives "Bo". A one-character name gives
                    // that character. Surrounding spaces are ignored.
                    String tagName = name.trim();
                    if (tagName.contains(" "))
                        tag = tagName.substring(0, tagName.indexOf(" ")).charAt(0) + "" + tagName.substring(tagName.lastIndexOf(" ") + 1, tagName.length()).charAt(0);
                    else
                        tag = tagName.substring(0, Math.min(2, tagName.length()));
                    // Clears any trailing space left when the second character of a one-word name
                    // is a space.
                    tag = tag.trim();
                    i.putExtra("tag", tag);
                    mContext.startActivity(i);
                }
            }
        });
        // Only the user's own marker starts an address lookup: first the Geocoder check, then an
        // internet check. beforeCheck shows the fetching text in the info window, and afterCheck
        // either starts GetAddressTask on the thread pool or shows the no-internet text.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                if (marker.getSnippet().equals(sharedStorage.getMobileNumber())) {
                    // Geocoder.isPresent exists from API 9, so on older versions this check is
                    // skipped and the lookup is attempted anyway.
                    if ((Build.VERSION.SDK_INT >= 9) && !Geocoder.isPresent()) {
                        Toast.makeText(mContext, "Geocoder Not Available", Toast.LENGTH_LONG).show();
                        marker.setTitle("Geocoder not available on your device.");
                    } else {
                        InternetConnectionCheck icc = new InternetConnectionCheck(mContext) {

                            @Override
                            public void beforeCheck() {
                                marker.setTitle(UtilData.getNameFromStringFile(MainActivity.mContext,R.string.fetching_address));
                                marker.showInfoWindow();
                            }

                            @Override
                            public void afterCheck(Boolean result) {
                                if (result) {
                                    new GetAddressTask(MainActivity.mContext, marker).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, marker.getPosition());
                                } else {
                                    marker.setTitle(UtilData.getNameFromStringFile(MainActivity.mContext,R.string.no_internet));
                                    marker.showInfoWindow();
                                }

                            }
                        };
                        icc.execute();
                    }
                }
                // Returning false keeps the map's default marker-click behaviour of moving the
                // camera and showing the info window.
                return false;
            }
        });
    }

    /**
     * This Method moves the user's own marker and zooms the map to it the first time
     * @param lat
     * @param lng
     */
    public static void receivedLocation(final double lat, final double lng,String distance) {
        // Location updates are ignored until the map, the own marker and cameraPosition all exist.
        // The marker moves on every update, but the camera zooms to 14 only on the first update
        // per view; for example, a first fix zooms the map and later fixes move just the marker.
        if ((LocationFragment.myPosition != null) && (cameraPosition != null) && (mMap != null)) {
            myPosition.setPosition(new LatLng(lat, lng));
            if(!isMapZoomed){
                cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(14).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                isMapZoomed=true;
            }
        }
    }

    /**
     * This method shows map info window
     * @param pos
     * @param isItMe
     */
    public static void ShowInfoWindowOnClick(int pos, boolean isItMe) {
        // With isItMe true, this runs the same Geocoder, internet and address flow as a tap on the
        // own marker, applied to myPosition; pos is ignored in that case.
        if (isItMe) {
            if ((Build.VERSION.SDK_INT >= 9) && !Geocoder.isPresent()) {
                Toast.makeText(mContext, "Geocoder Not Available", Toast.LENGTH_LONG).show();
                myPosition.setTitle("Geocoder not available on your device.");
            } else {
                InternetConnectionCheck icc = new InternetConnectionCheck(mContext) {

                    @Override
                    public void beforeCheck() {
                        myPosition.setTitle(UtilData.getNameFromStringFile(MainActivity.mContext,R.string.fetching_address));
                        myPosition.showInfoWindow();
                    }

                    @Override
                    public void afterCheck(Boolean result) {
                        if (result) {
                            new GetAddressTask(MainActivity.mContext, myPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myPosition.getPosition());
                        } else {
                            myPosition.setTitle(UtilData.getNameFromStringFile(MainActivity.mContext,R.string.no_internet));
                            myPosition.showInfoWindow();
                        }

                    }
                };
                icc.execute();
            }

        } else {
            // If no marker carries the entry's id, no info window is shown.
            if (otherMarkers != null) {
                // pos is an itemList position and must point at another member's entry, because
                // the user's own slot holds no marker. The marker is found by the entry's id.
                String id = itemList.get(pos).getFromId();
                for (Marker m : otherMarkers) {
                    if ((m != null) && (id != null) && id.equals(m.getSnippet())) {
                        m.showInfoWindow();
                        break;
                    }
                }
            }
        }
    }

    /**
     * This Method moves the camera to the given location keeping the current zoom
     * @param lat
     * @param lng
     */
    public static void MyLocation(final double lat, final double lng) {
        System.out.println("location fragmtn == " + myPosition + cameraPosition + mMap);
        if ((myPosition != null) && (cameraPosition != null) && (mMap != null)) {
            // The current zoom is read back from the map, so only the target changes; for example,
            // at zoom 14 the camera pans to the new point and stays at 14.
            cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(mMap.getCameraPosition().zoom).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // These statics outlive the view, so they are cleared here. The next view obtains a new
        // map and own marker. receivedLocation then waits until showAllMarkers sets cameraPosition
        // again, and isMapZoomed being false lets the first fix zoom once more.
        mMap = null;
        myPosition = null;
        isMapZoomed = false;
        cameraPosition=null;
        super.onDestroyView();
    }
}
