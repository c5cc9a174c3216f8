/*
 * A confirmation dialog asking whether to share the user's location with a named member. The name,
 * the location and the friend's profile screen are captured in the constructor. Share calls
 * shareLocationofMember on that screen with the captured location and then closes the dialog;
 * cancel only closes it. The dialog cannot be cancelled with back or an outside touch, so the two
 * buttons are the only way out.
 */
package com.briveria.others;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.briveria.adapters.InvitationReceivedAdapter;
import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.R;
import com.briveria.utils.SharedStorage;

public class ShareLocationOfMemberDialog extends DialogFragment{
	
	CustomTextView noBtn;
	CustomTextView permissionMessage;
	public   LoadingDialog loadingDialog;
	FragmentManager fm;
	ImageView btnclose;
	
	Button downloadbtn;
	String name;
	FriendsProfile_new friendsProfile_new;
	LatLng yourLocation;
	   
	
	CustomTextView yesBtn, permissionHeading;
	// Needed by the fragment manager to recreate the dialog after a configuration change.
	public ShareLocationOfMemberDialog() {
	}

	/**
	 * name fills the message text; yourLocation is passed on unchanged when Share is tapped.
	 */
	public ShareLocationOfMemberDialog(String name, LatLng yourLocation, FriendsProfile_new friendsProfile_new){
	    this.name=name;
	    this.friendsProfile_new = friendsProfile_new;
	    this.yourLocation = yourLocation;
	    
	}
	
	InvitationReceivedAdapter invitationReceivedAdapter;
	
	int position;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Recreated by the fragment manager, it no longer holds the friend's screen and the
        // location to share: it closes, and the user taps share again.
        if (friendsProfile_new == null) {
            // Leaving dialog mode before dismissing keeps the fragment from putting up a dialog
            // window around the null view it returns.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, together with the outside-touch setting, only the two buttons close
        // the dialog.
        setCancelable(false);   
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout supply the visible shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        
        View rootView = inflater.inflate(R.layout.layout_acceptinvitation_dialog, container,
                false);
        
        	sharedStorage=SharedStorage.getInstance(getActivity());
       
		        fm = getActivity().getSupportFragmentManager();
		       
	    		yesBtn = (CustomTextView)rootView.findViewById(R.id.yesBtn);
	    		noBtn=(CustomTextView) rootView.findViewById(R.id.noBtn);
	    		
	    		permissionHeading=(CustomTextView)rootView.findViewById(R.id.permissionHeading);
	    		permissionMessage=(CustomTextView) rootView.findViewById(R.id.permissionMessage);
	    		
	    		
	    		// The heading, message and button labels are only replaced when this static flag
	    		// on FriendsProfile_new is true; otherwise the layout's own texts are shown.
	    		if(FriendsProfile_new.isShareLocationOfMember){
	    			permissionHeading.setText(R.string.sharing_location_permission_heading);
		    		permissionMessage.setText("Are you sure you want to share your location with "+name+"?");
		    		
		    		noBtn.setText("Cancle");
		    		yesBtn.setText("Share");
	    		}
	    		
		    	noBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Closes the window without calling the profile screen, so nothing is
						// shared.
						getDialog().dismiss();
						
					}
				});
				
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						System.out.println("share location of memeber ==============");
						// Shares the location captured at construction, not one read at the moment
						// of the tap.
						friendsProfile_new.shareLocationofMember(yourLocation);
						getDialog().dismiss();
					}
				});
        
        return rootView;
    }
	
	 SharedStorage sharedStorage;
	
}
