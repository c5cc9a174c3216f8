/*
 * Shows a list of other apps, one row per item, with the item's icon, its description in a custom
 * font, and a download button sized from the screen dimensions. Tapping the button logs a Flurry
 * event with the user's stored name, gender, birth date and the row position, then opens the
 * item's URL with an ACTION_VIEW intent. Rows are recycled through a ViewHolder kept as the view's
 * tag. The sharedStorage field is assigned only while a new row is inflated, and click listeners
 * read it later.
 */
package com.briveria.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.briveria.customview.RippleView;
import com.briveria.locate.OurApps;
import com.briveria.locate.R;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OurAppListAdapter extends BaseAdapter{

    Context context;
    List<OurApps.OurAppItems> list;
    ViewHolder holder = null;
    SharedStorage sharedStorage;


    /**
     * The list is kept by reference, so getCount and getView always see its current contents.
     */
    public OurAppListAdapter(Context context, List<OurApps.OurAppItems> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder field is shared across calls, so after getView returns it points at the last
        // bound row.
        holder = null;
        if (convertView ==null){
            // The first getView call always inflates a row, so sharedStorage is set before any
            // download click can read it in onClick.
            sharedStorage = SharedStorage.getInstance(context);
            String fontPath = "fonts/centurygothic.ttf";

            // The typeface is loaded from assets once per inflated row; a recycled row keeps the
            // typeface set here.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            holder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.our_app_list, null);

            holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.description.setTypeface(tf);
            holder.downloadBtnLayout = (RippleView) convertView.findViewById(R.id.downloadBtn);
            // The cast requires the button's parent in our_app_list to be a RelativeLayout, or a
            // ClassCastException is thrown.
            RelativeLayout.LayoutParams downloadBtnLayoutParams =
                    (RelativeLayout.LayoutParams)holder.downloadBtnLayout
                            .getLayoutParams();
            // Button width is 80 percent of screenWith and height is 8 percent of screenHeigth,
            // both computed by UtilData.getPercent.
            downloadBtnLayoutParams.width = UtilData
                    .getPercent(UtilData.screenWith,80);
            downloadBtnLayoutParams.height = UtilData
                    .getPercent(UtilData.screenHeigth, 8);
            downloadBtnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.downloadBtnLayout.setLayoutParams(downloadBtnLayoutParams);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icon and text are rebound on every call, new or recycled, so a reused row shows the data
        // for its current position.
        holder.appIcon.setBackgroundResource(list.get(position).getAppIconResId());
        holder.description.setText(list.get(position).getDescription());

        // Each bind replaces the previous listener, and the final position is captured so the
        // click always refers to this row.
        holder.downloadBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> articleParams = new HashMap<>();
                articleParams.put("Name", sharedStorage.getName());
                articleParams.put("User_Gender", sharedStorage.getGender());
                articleParams.put("User_DOB", sharedStorage.getDOB());
                // The position is sent as a string, so the third row sends "2".
                articleParams.put("APP_CLICK", position+"");
                FlurryAgent.logEvent("OUR_APPS ", articleParams);


                // If no installed activity can handle the parsed URL, startActivity throws
                // ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getAppUrl()));
                context.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one inflated row, so a recycled row needs no findViewById lookups.
     */
    private class ViewHolder {
        ImageView appIcon;
        TextView description;
        Button downloadBtn;
        RippleView downloadBtnLayout;
    }
}
