/*
 * Shows a frameless dialog with two labelled action rows for a friend and leaves the actions to
 * subclasses through viewProfile and removeMember. onCreateView sizes the window and each view as
 * percentages of the screen reported by SharedData. It also sets the two labels passed to the
 * constructor and gives both rows the same listener type. A static flag shared by every instance
 * lets show open only one such dialog at a time; onDismiss clears it. The click listener runs the
 * chosen action before dismissing.
 */
package com.briveria.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.locate.R;
import com.briveria.utils.SharedData;

public abstract class FriendsEventDialog extends DialogFragment {/*dialog offering two actions on a friend, such as view profile and remove*/
    View view;
    String btn1 = "View Profile";
    String btn2 = "Remove";
    Activity activity;
   /**
    * Static, so it is shared by all instances and subclasses: while any of these dialogs is open,
    * further show calls do nothing.
    */
   private static boolean chooseActionViewDialogShown =false;
    RelativeLayout friendsEventViewDialog;
    RelativeLayout friendsEventViewHeadingView;
    CustomTextView friendsEventViewHeading;
    Context context;
    ImageView headingIcon,viewProfileImg,removeImg;
    private RelativeLayout  viewProfileBtnLayout,removeBtnLayout;






    /**
     * The default labels are replaced by the arguments, and act is the activity used for every
     * screen-size lookup below.
     */
    public FriendsEventDialog(Activity act, Context context, String btn1,String btn2) {/*constructor taking the labels of the two buttons*/
        this.activity = act;
        this.context = context;
        this.btn1 = btn1;
        this.btn2 = btn2;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        String fontPath = "fonts/centurygothic.ttf";
        Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = SharedData.getScreenWidth(activity);
        wlp.height = SharedData.getScreenHeight(activity);
        window.setAttributes(wlp);

        view = inflater.inflate(R.layout.custom_friends_event_dialog, container);
        friendsEventViewDialog = (RelativeLayout) view.findViewById(R.id.friendsEventViewDialog);
        RelativeLayout.LayoutParams friendsEventViewDialogParams = (RelativeLayout.LayoutParams) friendsEventViewDialog.getLayoutParams();
        // Integer percentages truncate: on a screen 1080 pixels wide the panel is 1080 * 75 / 100
        // = 810 pixels.
        friendsEventViewDialogParams.width = (SharedData.getScreenWidth(activity) * 75) / 100;
        friendsEventViewDialog.setLayoutParams(friendsEventViewDialogParams);

        headingIcon = (ImageView) view.findViewById(R.id.headingIcon);
        RelativeLayout.LayoutParams headingIconParams = (RelativeLayout.LayoutParams) headingIcon.getLayoutParams();
        // The heading icon and both row icons share a left margin of 4% of the screen width, which
        // is 43 pixels at 1080.
        headingIconParams.leftMargin=(SharedData.getScreenWidth(getActivity()) * 4/100);
        headingIcon.setLayoutParams(headingIconParams);
        friendsEventViewHeadingView = (RelativeLayout) view.findViewById(R.id.friendsEventViewHeadingView);
        RelativeLayout.LayoutParams friendsEventViewHeadingViewParams = (RelativeLayout.LayoutParams) friendsEventViewHeadingView.getLayoutParams();
        // The heading strip is 7% of the screen height.
        friendsEventViewHeadingViewParams.height=(SharedData.getScreenHeight(getActivity()) * 7 /100);
        friendsEventViewHeadingView.setLayoutParams(friendsEventViewHeadingViewParams);

        friendsEventViewHeading = (CustomTextView) view.findViewById(R.id.friendsEventViewHeading);
        RelativeLayout.LayoutParams friendsEventViewHeadingParams = (RelativeLayout.LayoutParams) friendsEventViewHeading.getLayoutParams();
        friendsEventViewHeadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        friendsEventViewHeading.setLayoutParams(friendsEventViewHeadingParams);


        viewProfileImg = (ImageView) view.findViewById(R.id.viewProfileImg);
        RelativeLayout.LayoutParams viewProfileParams = (RelativeLayout.LayoutParams) viewProfileImg.getLayoutParams();
        viewProfileParams.leftMargin=(SharedData.getScreenWidth(getActivity()) * 4/100);
        viewProfileImg.setLayoutParams(viewProfileParams);

        removeImg=(ImageView) view.findViewById(R.id.removeImg);
        RelativeLayout.LayoutParams removeImgParams = (RelativeLayout.LayoutParams) removeImg.getLayoutParams();
        removeImgParams.leftMargin=(SharedData.getScreenWidth(getActivity()) * 4/100);
        removeImg.setLayoutParams(removeImgParams);



        CustomTextView viewBtnHeading = (CustomTextView) view.findViewById(R.id.viewProfileHeading);
        // The first label belongs to the topLeft row and the second to the topRight row, which the
        // click listener maps to viewProfile and removeMember.
        viewBtnHeading.setText(btn1);

        CustomTextView removeBtnHeading = (CustomTextView) view.findViewById(R.id.removeViewHeading);
        removeBtnHeading.setText(btn2);


        viewProfileBtnLayout = (RelativeLayout)view.findViewById(R.id.topLeft);
        RelativeLayout.LayoutParams viewProfileBtnLayoutParams = (RelativeLayout.LayoutParams) viewProfileBtnLayout.getLayoutParams();
        // Each row is 65% of the screen width and 7% of its height, with a top margin of 2% of the
        // height; on 1080 by 1920 that is 702 by 134 with a 38 pixel margin.
        viewProfileBtnLayoutParams.width = (SharedData.getScreenWidth(activity) * 65) / 100;
        viewProfileBtnLayoutParams.height = (SharedData.getScreenHeight(activity) * 7) / 100;
        viewProfileBtnLayoutParams.topMargin = (SharedData.getScreenHeight(activity) * 2) / 100;
        viewProfileBtnLayout.setLayoutParams(viewProfileBtnLayoutParams);

        removeBtnLayout = (RelativeLayout)view.findViewById(R.id.topRight);
        RelativeLayout.LayoutParams removeBtnLayoutParams = (RelativeLayout.LayoutParams) removeBtnLayout.getLayoutParams();
        removeBtnLayoutParams.width = (SharedData.getScreenWidth(activity)*65)/100;
        removeBtnLayoutParams.height = (SharedData.getScreenHeight(activity)* 7)/100;
        removeBtnLayoutParams.topMargin = (SharedData.getScreenHeight(activity)* 2)/100;
        removeBtnLayout.setLayoutParams(removeBtnLayoutParams);

        // Both rows get separate instances of the same listener, which tells them apart by view
        // id.
        viewProfileBtnLayout.setOnClickListener(new FriendsActionDialogClickListener());
        removeBtnLayout.setOnClickListener(new FriendsActionDialogClickListener());


        return view;
    }



    @Override
    public void show(FragmentManager manager, String tag) {
        // The flag is set only after super.show, and a call made while it is true is dropped
        // without showing anything.
        if(!chooseActionViewDialogShown) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
            super.show(manager, tag);
            chooseActionViewDialogShown=true;
        }
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag here also covers the dismiss done by the click listener, so the next
        // show works again.
        chooseActionViewDialogShown=false;
        super.onDismiss(dialog);
    }

    /**
     * Subclasses supply the two actions; each is called from the row click on the main thread,
     * before the dialog is dismissed.
     */
    public abstract void viewProfile();
    public abstract void removeMember();

    public class FriendsActionDialogClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // A click from any other view id runs neither action but still dismisses the dialog.
            switch (v.getId()){
                case R.id.topLeft:
                    viewProfile();
                    break;
                case R.id.topRight:
                    removeMember();
                    break;
            }
            getDialog().dismiss();
        }
    }

}
