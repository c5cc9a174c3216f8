package com.briveria.others;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.briveria.adapters.InvitationReceivedAdapter;
import com.briveria.locate.R;
import com.briveria.utils.SharedStorage;

/**
 * Confirmation dialog for one received invitation. It reuses the accept layout and swaps in the
 * ignore texts when the adapter flag is set.
 */
public class IgnoreInvitationDialog extends DialogFragment {/*dialog asking to confirm ignoring a received invitation*/
    CustomTextView yesBtn;
    CustomTextView noBtn;
    Button downloadbtn;
    ImageView btnclose;
    CustomTextView permissionHeading;
    SharedStorage sharedStorage;
    public LoadingDialog loadingDialog;
    FragmentManager fm;


    InvitationReceivedAdapter invitationReceivedAdapter;
    CustomTextView Message;
    int position;

    // Needed by the fragment manager to recreate the dialog after a configuration change.
    public IgnoreInvitationDialog() {
    }

    /**
     * position is captured once here and passed back unchanged, so it must still point at the same
     * adapter item when Yes is pressed.
     */
    public IgnoreInvitationDialog(InvitationReceivedAdapter invitationReceivedAdapter,int position){
        this.invitationReceivedAdapter = invitationReceivedAdapter;
        this.position = position;
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the fragment manager, it no longer holds the list row it was opened for: it
        // closes, and the user taps the invitation again.
        if (invitationReceivedAdapter == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches cannot close it, so only the Yes and No buttons do.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The window background is transparent, so only the shape drawn by the layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflate the layout for this fragment
        View rootView = null;
        rootView = inflater.inflate(R.layout.layout_acceptinvitation_dialog,
                container, false);
        sharedStorage = SharedStorage.getInstance(getActivity());
        fm = getActivity().getSupportFragmentManager();
        yesBtn = (CustomTextView) rootView.findViewById(R.id.yesBtn);
        noBtn = (CustomTextView) rootView.findViewById(R.id.noBtn);
        Message = (CustomTextView)rootView.findViewById(R.id.permissionMessage);
        permissionHeading = (CustomTextView)rootView.findViewById(R.id.permissionHeading);

        System.out.println("ignore call ====================="+InvitationReceivedAdapter.isIgnoreInvitationCall);

        // The static flag is read only when the view is created. If it is false, the heading and
        // message keep the layout's own texts.
        if(InvitationReceivedAdapter.isIgnoreInvitationCall){/*ignore invitation calling*/
            permissionHeading.setText(R.string.invitation_received_ignore_heading);
            Message.setText(R.string.invitation_received_ignore_message);

        }

        noBtn.setOnClickListener(new OnClickListener() {/* Click listener for cancel button.*/
            @Override
            public void onClick(View arg0) {
                getDialog().dismiss();


            }
        });
        yesBtn.setOnClickListener(new OnClickListener() {/*click listener for the confirm button, ignores the invitation*/
            @Override
            public void onClick(View arg0) {
                System.out.println("ignoree invitaion call===============");
                invitationReceivedAdapter.IgnoreInvitationClick(position);
                    // Dismissed only after the adapter call returns, so the click is handled
                    // before the dialog goes away.
                    getDialog().dismiss();

            }
        });
        return rootView;
    }
}
