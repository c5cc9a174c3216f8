/*
 * Shows a frameless, full-screen dialog where the user types a new group name and hands it to
 * MainActivity. onCreateView sizes the window, sets the panel width and wires two buttons. Cancel
 * closes the dialog. Create trims the text, rejects blank input or the literal word null with a
 * toast, and otherwise passes the name to drawerCreateGroup. show must set the dialog style before
 * delegating, and the host activity is needed whenever the dialog is rebuilt without the
 * constructor argument.
 */
package com.briveria.others;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briveria.customview.RippleView;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

public class CreateGroupDialog extends DialogFragment {/*custom dialog for creating group*/
    private View view;
    /**
     * Starts empty and is copied into the text box when the view is built; each create tap
     * overwrites it with the trimmed input.
     */
    String group_name = "";
    SharedStorage sharedStorage;
    public CreateGroupDialog() {
    }
    public CreateGroupDialog(MainActivity mainActivity) {
        mainObj = mainActivity;
    }
    MainActivity  mainObj;
    public void createGroup(String str1){
    }
    RelativeLayout mainLayout;
    EditText groupName;
    RippleView cancelBtn,createBtn;
    CustomTextView creat_btn_test;
    LinearLayout btnlayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        sharedStorage =SharedStorage.getInstance(getActivity());
        // The no-argument constructor leaves mainObj null, so the hosting activity is used when it
        // is a MainActivity; otherwise mainObj stays null.
        if (mainObj == null && getActivity() instanceof MainActivity) {
            mainObj = (MainActivity) getActivity();
        }
        String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        view = inflater.inflate(R.layout.custom_create_group_dialog, container,false);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is stretched to the screen size reported by SharedData, while the inner panel
        // below gets the fixed width UtilData.COMMONBUTTONWIDTH.
        wlp.width = SharedData.getScreenWidth(getActivity());
        wlp.height = SharedData.getScreenHeight(getActivity());
        window.setAttributes(wlp);
        mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);
        RelativeLayout.LayoutParams mainLayoutlayoutParams= (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayoutlayoutParams.width = UtilData.COMMONBUTTONWIDTH;
        mainLayout.setLayoutParams(mainLayoutlayoutParams);
        groupName = (EditText)view.findViewById(R.id.groupName);
        groupName.setText(group_name);
        groupName.setTypeface(tf);
        createBtn = (RippleView)view.findViewById(R.id.createBtn);
        cancelBtn = (RippleView)view.findViewById(R.id.cancelBtn);
        creat_btn_test = (CustomTextView)view.findViewById(R.id.create);
        creat_btn_test.setText("Create");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {/*the group name must not be empty or "null"*/
                group_name = groupName.getText().toString().trim();
                // Example: input "  Team  " becomes "Team" and is accepted, while "   " (which
                // trims to "") and "null" are both refused with the error toast.
                if(group_name.compareTo("") !=0 && group_name.compareTo("null")!=0) {

                    groupName.setText(group_name);
                    System.out.println("cretae grup name is dialog ===="+group_name);

                    // This listener hands the name over but does not close the dialog itself.
                    mainObj.drawerCreateGroup(group_name);


                }
                else{
                    Toast.makeText(getActivity(), R.string.group_name_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }



    @Override
    public void show(FragmentManager manager, String tag) {
        // The style has to be set before super.show creates the dialog, otherwise the frameless
        // CustomDialog style would not apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
