/*
 * Asks the user to confirm cancelling one sent invitation. The adapter and row position arrive
 * through the two-argument constructor. The yes button passes that position back to the adapter's
 * cancel method, and the no button only closes the dialog. Either button dismisses it, and nothing
 * else can.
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

import com.briveria.adapters.InvitationSentAdapter;
import com.briveria.locate.R;
import com.briveria.utils.SharedStorage;

public class CancleInvitationDialog extends DialogFragment {

    Button downloadbtn;
    FragmentManager fm;
    SharedStorage sharedStorage;

    ImageView btnclose;
    public LoadingDialog loadingDialog ;
    int postion;
    InvitationSentAdapter invitationSentAdapter;

    CustomTextView noBtn;
    CustomTextView yesBtn;




    // Needed by the fragment manager to recreate the dialog after a configuration change.
    public CancleInvitationDialog() {
    }

    /**
     * Keeps the adapter and position for the yes handler. A dialog rebuilt through the empty
     * constructor has neither, so the adapter stays null and the position is 0.
     */
    public CancleInvitationDialog(InvitationSentAdapter invitationSentAdapter, int postion) {

        this.invitationSentAdapter =invitationSentAdapter;
        this.postion =postion;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the next line, this makes the back key and taps outside do nothing, so the dialog
        // closes only through its two buttons.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.layout_cancleinvitation_dialog, container, false);

        sharedStorage = SharedStorage.getInstance(getActivity());
        fm =getActivity().getSupportFragmentManager();

        yesBtn = (CustomTextView) rootView.findViewById(R.id.yesBtn);
        noBtn=(CustomTextView)rootView.findViewById(R.id.noBtn);

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("cancle invitaion call===============");
                // Guards the case of a dialog recreated without an adapter, where yes just closes
                // the dialog.
                if (invitationSentAdapter != null) {
                    invitationSentAdapter.cancleInvitationMethode(postion);
                }
                getDialog().dismiss();
            }
        });


        return rootView;
    }

}
