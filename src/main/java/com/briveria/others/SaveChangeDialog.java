/*
 * A title-less DialogFragment with yes and no buttons that pass each click on to the hosting
 * SOSActivity, which decides what to do with the pending SOS settings changes.
 */
package com.briveria.others;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.briveria.locate.R;
import com.briveria.locate.SOSActivity;

public class SaveChangeDialog extends DialogFragment {
	
	private CustomTextView heading;
	public CustomTextView yesBtn;
	public CustomTextView noBtn;
	
	SOSActivity sosActivity;
	 public SaveChangeDialog(){
	 }
	 /**
	  * Stores the activity directly; the no-argument constructor leaves it null for the lookup in
	  * onCreateView.
	  */
	 public SaveChangeDialog(SOSActivity context){
			sosActivity=context;
	 }
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // Falls back to the host activity when the fragment was built without one, so the
	        // click handlers below have a target.
	        if (sosActivity == null && getActivity() instanceof SOSActivity) {
	            sosActivity = (SOSActivity) getActivity();
	        }
	        View rootView = inflater.inflate(R.layout.layout_savechanges_dialog, container,
	                false);
	        noBtn=(CustomTextView) rootView.findViewById(R.id.noBtn);
	        yesBtn=(CustomTextView) rootView.findViewById(R.id.yesBtn);
	       
	        // Neither listener dismisses the dialog itself; each one only calls the activity.
	        noBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sosActivity.SosSettingSaveChngesCancleClick();
					
				}
			});
	        yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sosActivity.SosSettingSaveChngesAcceptedClick();
				}
			});
	        
	        return rootView;
	    }
		
		@Override
	    public void onDismiss(DialogInterface dialog) {
	        super.onDismiss(dialog);
	    }
			
		
}
