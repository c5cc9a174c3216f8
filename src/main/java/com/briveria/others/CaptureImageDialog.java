/*
 * Offers a choice between taking a photo with the camera and picking one from the gallery.
 * onCreateView sizes the window and each inner view as percentages of the screen size from
 * SharedData, then gives both choice rows the same listener class. The listener starts the
 * matching intent through UtilData and dismisses the dialog. A static flag, set in show and
 * cleared in onDismiss, is shared by all instances so that a second picker cannot open while one
 * is showing.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.customview.RippleView;
import com.briveria.locate.R;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;

public class CaptureImageDialog extends DialogFragment {



    View view;
    private static boolean imagePickerViewDialogShown = false;
    RelativeLayout imagePickViewDialog;
    RelativeLayout imagePickViewHeadingView;
    CustomTextView imagePickViewHeading;
    private RippleView cameraBtnLayout;
    private RippleView galleryBtnLayout;
    private Button cameraBtn;
    private Button galleryBtn;
    Activity activity;
    Context context;

    ImageView headingIcon,cameraImg,galleryImg;


    public CaptureImageDialog(){
    }

    /**
     * The activity passed here is later handed to UtilData for the intents. The empty constructor
     * leaves both fields null until onCreateView fills them.
     */
    public CaptureImageDialog(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Covers the empty-constructor path, where the host activity serves as both the activity
        // and the context.
        if (activity == null) {
            activity = getActivity();
            context = activity;
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        String fontPath = "fonts/centurygothic.ttf";

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        Window window = getDialog().getWindow();

        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = window.getAttributes();


        // The window spans the whole screen, and the visible card is sized separately below.
        wlp.width = SharedData.getScreenWidth(activity);
        wlp.height = SharedData.getScreenHeight(activity);
        window.setAttributes(wlp);


        view = inflater.inflate(R.layout.custom_capture_image_dialog, container);

        imagePickViewDialog = (RelativeLayout) view.findViewById(R.id.imagePickViewDialog);
        RelativeLayout.LayoutParams imagePickViewDialog_lp = (RelativeLayout.LayoutParams) imagePickViewDialog.getLayoutParams();
        // Integer math with the multiplication first: on a 1080-pixel-wide screen this gives 1080
        // * 75 / 100 = 810 pixels, whereas dividing first would truncate 75 / 100 to 0.
        imagePickViewDialog_lp.width = SharedData.getScreenWidth(activity) * 75 / 100;
        imagePickViewDialog.setLayoutParams(imagePickViewDialog_lp);

        headingIcon = (ImageView)view.findViewById(R.id.headingIcon);
        RelativeLayout.LayoutParams headingIcon_lp = (RelativeLayout.LayoutParams) headingIcon.getLayoutParams();
        // The left margin is 4% of the width, for example 1080 * 4 / 100 = 43 after 43.2 is
        // truncated. The camera and gallery icons use the same margin.
        headingIcon_lp.leftMargin = SharedData.getScreenWidth(getActivity()) * 4 / 100;
        headingIcon.setLayoutParams(headingIcon_lp);

        imagePickViewHeadingView = (RelativeLayout) view.findViewById(R.id.imagePickViewHeadingView);
        RelativeLayout.LayoutParams imagePickViewHeadingView_lp = (RelativeLayout.LayoutParams) imagePickViewHeadingView.getLayoutParams();
        imagePickViewHeadingView_lp.height = SharedData.getScreenHeight(getActivity()) * 7 / 100;
        imagePickViewHeadingView.setLayoutParams(imagePickViewHeadingView_lp);

        imagePickViewHeading = (CustomTextView) view.findViewById(R.id.imagePickViewHeading);
        RelativeLayout.LayoutParams imagePickViewHeading_lp = (RelativeLayout.LayoutParams) imagePickViewHeading.getLayoutParams();
        imagePickViewHeading_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        imagePickViewHeading.setLayoutParams(imagePickViewHeading_lp);

        cameraImg = (ImageView)view.findViewById(R.id.cameraImg);
        RelativeLayout.LayoutParams cameraImg_lp = (RelativeLayout.LayoutParams) cameraImg.getLayoutParams();
        cameraImg_lp.leftMargin = SharedData.getScreenWidth(getActivity()) * 4 / 100;
        cameraImg.setLayoutParams(cameraImg_lp);

        galleryImg = (ImageView)view.findViewById(R.id.galleryImg);
        RelativeLayout.LayoutParams galleryImg_lp = (RelativeLayout.LayoutParams) galleryImg.getLayoutParams();
        galleryImg_lp.leftMargin = SharedData.getScreenWidth(getActivity()) * 4 / 100;
        galleryImg.setLayoutParams(galleryImg_lp);


        cameraBtnLayout = (RippleView) view.findViewById(R.id.topLeft);
        RelativeLayout.LayoutParams cameraPickBtnLayout_lp = (RelativeLayout.LayoutParams) cameraBtnLayout.getLayoutParams();
        // Each choice row is 65% of the screen width, narrower than the 75% card, with a height of
        // 7% and a top margin of 2% of the screen height. The gallery row below repeats these
        // values.
        cameraPickBtnLayout_lp.width = SharedData.getScreenWidth(activity) * 65 / 100;
        cameraPickBtnLayout_lp.height = SharedData.getScreenHeight(activity) * 7 / 100;
        cameraPickBtnLayout_lp.topMargin = SharedData.getScreenHeight(activity) * 2 / 100;
        cameraBtnLayout.setLayoutParams(cameraPickBtnLayout_lp);

        galleryBtnLayout = (RippleView) view.findViewById(R.id.topRight);
        RelativeLayout.LayoutParams galleryPickBtnLayout_lp = (RelativeLayout.LayoutParams) galleryBtnLayout.getLayoutParams();
        galleryPickBtnLayout_lp.width = SharedData.getScreenWidth(activity) * 65 / 100;
        galleryPickBtnLayout_lp.height = SharedData.getScreenHeight(activity) * 7 / 100;
        galleryPickBtnLayout_lp.topMargin = SharedData.getScreenHeight(activity) * 2 / 100;
        galleryBtnLayout.setLayoutParams(galleryPickBtnLayout_lp);

        // The two listener instances share one class, which tells the rows apart by view id.
        cameraBtnLayout.setOnClickListener(new PhotoPickerDialogClickListener());
        galleryBtnLayout.setOnClickListener(new PhotoPickerDialogClickListener());

        return view;
    }


    @Override
    public void show(FragmentManager manager, String tag) {

        // Only one picker dialog may be shown at a time
        if (!imagePickerViewDialogShown) {
            // The style is set before super.show because the dialog is built from it only after
            // show commits the fragment.
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
            super.show(manager, tag);
            imagePickerViewDialogShown = true;
        }
    }



    @Override
    public void onDismiss(DialogInterface dialog) {

        // The flag is cleared on every dismissal, including the one after a choice, so the next
        // show call works again.
        imagePickerViewDialogShown = false;
        super.onDismiss(dialog);
    }

    public class PhotoPickerDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            // topLeft is the camera row and topRight is the gallery row, matching the ids looked
            // up in onCreateView.
            switch (v.getId()) {
                case R.id.topLeft:
                    UtilData.intentForCamera(activity, context);
                    break;
                case R.id.topRight:
                    UtilData.intentForGallery(activity);
                    break;
                default:
                    break;

            }
            // Runs for every click, including an unknown id, so one tap on a row closes the
            // dialog.
            getDialog().dismiss();
        }
    }



}
