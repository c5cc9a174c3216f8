/*
 * Shows a frameless, full-screen dialog, reusing the create-group layout, in which the user edits
 * the name of an existing group and sends it with the group id to MainActivity.toolbarcreateGroup.
 * The name and id arrive through the three-argument constructor. onSaveInstanceState writes them
 * to the saved-instance bundle and onCreateView reads them back first, so a rebuilt dialog keeps
 * them. The create button applies the same check as group creation: the trimmed name must be
 * neither empty nor the word null, else a toast is shown.
 */
package com.briveria.others;

import android.content.Context;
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

public class EditGroupNameDialog extends DialogFragment {/*custom dialog for edit group name*/

    private View view;
    String group_name = "";
    SharedStorage sharedStorage;
    String grupID ="";
    public EditGroupNameDialog() {
    }
    /**
     * Supplies the current name, prefilled in the text box, and the id that identifies the group
     * when the edited name is sent.
     */
    public EditGroupNameDialog(MainActivity mainActivity, String str, String group_id) {
        mainObj = mainActivity;
        group_name = str;
        grupID = group_id;
    }
    Context context;
    MainActivity  mainObj;
    RelativeLayout mainLayout;
    EditText groupName;
    RippleView cancelBtn,createBtn;
    LinearLayout btnlayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The bundle keys must match those written in onSaveInstanceState; a missing key falls
        // back to the current field value.
        if (savedInstanceState != null) {
            group_name = savedInstanceState.getString("group_name", group_name);
            grupID = savedInstanceState.getString("group_id", grupID);
        }
        // Recreation goes through the empty constructor, which leaves mainObj null, so the host
        // activity is used when it is a MainActivity.
        if (mainObj == null && getActivity() instanceof MainActivity) {
            mainObj = (MainActivity) getActivity();
        }
        sharedStorage =SharedStorage.getInstance(context);
        String fontPath = "fonts/centurygothic.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        view = inflater.inflate(R.layout.custom_create_group_dialog, container,false);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = SharedData.getScreenWidth(getActivity());
        wlp.height = SharedData.getScreenHeight(getActivity());
        window.setAttributes(wlp);
        mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);
        RelativeLayout.LayoutParams mainLayoutlayoutParams= (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayoutlayoutParams.width = UtilData.COMMONBUTTONWIDTH;
        mainLayout.setLayoutParams(mainLayoutlayoutParams);

        groupName = (EditText)view.findViewById(R.id.groupName);
        // The box starts with the existing name, so submitting without edits sends that same name
        // back, trimmed.
        groupName.setText(group_name);
        groupName.setTypeface(tf);
        createBtn = (RippleView)view.findViewById(R.id.createBtn);
        cancelBtn = (RippleView)view.findViewById(R.id.cancelBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
       createBtn.setOnClickListener(new View.OnClickListener() {/*checking group name empty or not*/
            @Override
            public void onClick(View view) {
                group_name = groupName.getText().toString().trim();
                if(group_name.compareTo("") !=0 && group_name.compareTo("null")!=0) {
                    groupName.setText(group_name);
                    // Only the trimmed, validated name is sent; grupID is passed through
                    // unchanged.
                    mainObj.toolbarcreateGroup(group_name, grupID);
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
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
        super.show(manager, tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the latest name, which after a create tap is the trimmed input rather than the
        // constructor value.
        outState.putString("group_name", group_name);
        outState.putString("group_id", grupID);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
