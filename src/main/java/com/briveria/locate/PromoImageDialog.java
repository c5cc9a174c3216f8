/*
 * Shows a promotional picture in an untitled dialog with a transparent window. The back key and
 * outside touches do not close it. Tapping the picture opens promo_url in whichever app handles
 * ACTION_VIEW and closes the dialog; the close button only closes it. The picture and link are set
 * only through the two-argument constructor, and onCreateView treats a null link as the signal to
 * close at once.
 */
package com.briveria.locate;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.briveria.others.CustomTextView;

public class PromoImageDialog extends DialogFragment {
    ImageView promo_img;
    /**
     * Held only in these fields, not in fragment arguments, so an instance built with the
     * no-argument constructor has both null.
     */
    String promoImage, promo_url;
    FragmentManager fm;
    CustomTextView click_btn;

    // Needed by the fragment manager to recreate the dialog after a configuration change.
    public PromoImageDialog() {
    }

    public PromoImageDialog(String promo_img, String promo_url) {
        promoImage = promo_img;
        this.promo_url = promo_url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the fragment manager, it no longer holds its picture and link: it closes,
        // and the screen shows the promo again as it is created.
        if (promo_url == null) {
            // Dialog mode is switched off before dismissing, so the fragment stops acting as a
            // dialog while it returns no view.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        // Must run before the dialog's content is set, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel and outside-touch closing both off, the two click handlers below are the
        // only ways this code closes the dialog.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.promo_dialog, container,
                false);
        fm = getActivity().getSupportFragmentManager();
        click_btn = (CustomTextView) rootView.findViewById(R.id.click_btn);
        promo_img = (ImageView) rootView.findViewById(R.id.promoimg_id);

        click_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // Glide fetches the picture from promoImage off the main thread and sets it on the
        // ImageView once it is loaded.
        Glide.with(getActivity()).load(promoImage).into(promo_img);
        promo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(promo_url));
                startActivity(i);
                getDialog().dismiss();

            }
        });
        return rootView;
    }


}
