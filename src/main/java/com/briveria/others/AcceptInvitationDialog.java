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

import com.briveria.adapters.InvitationReceivedAdapter;
import com.briveria.locate.R;
import com.briveria.utils.SharedStorage;

// Dialog asking the user to accept (yes) or dismiss (no) a received invitation
public class AcceptInvitationDialog extends DialogFragment {
    InvitationReceivedAdapter invitationReceivedAdapter;
    /** SharedStorage variable */
    SharedStorage sharedStorage;
    public LoadingDialog loadingDialog;
    FragmentManager fm;
    Button downloadbtn;
    ImageView btnclose;
    CustomTextView yesBtn,noBtn;
    int position=0;
    // Needed by the fragment manager to recreate the dialog after a configuration change.
    public AcceptInvitationDialog() {
    }

    /**
     * Keeps the adapter and row position so the yes button can hand that row back to the adapter
     * that opened this dialog.
     */
    public AcceptInvitationDialog(InvitationReceivedAdapter acceptInvitaion,int position) {
        this.invitationReceivedAdapter = acceptInvitaion;
        this.position =position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Recreated by the fragment manager, it no longer holds the list row it was opened for: it
        // closes, and the user taps the invitation again.
        if (invitationReceivedAdapter == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }

        // Requested before the inflated view is attached, because window features cannot be added
        // once the dialog content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps do not close it, so only the yes and no buttons dismiss the
        // dialog.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window lets only the layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.layout_acceptinvitation_dialog, container, false);
        //*** Initialize Variable **///
        sharedStorage = SharedStorage.getInstance(getActivity());
        fm = getActivity().getSupportFragmentManager();
        yesBtn = (CustomTextView)view.findViewById(R.id.yesBtn);
        noBtn  = (CustomTextView)view.findViewById(R.id.noBtn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("accept invitaion call===============");
                // The adapter acts on the stored position first, and the dialog dismisses
                // afterwards.
                invitationReceivedAdapter.acceptInvitationYes(position);
                getDialog().dismiss();
            }
        });

        return view;
    }


}
