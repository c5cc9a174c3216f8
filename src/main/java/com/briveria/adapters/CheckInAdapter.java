/*
 * Fills each row of the check-in list with the user's name, the row's address, a reworded time
 * stamp, a static map image centred on the row's latitude and longitude, and the profile picture.
 * getView inflates and sizes a row view only when Android has no recycled one to offer. The sizes
 * come from screen-size percentages, and the child views are cached in a ViewHolder kept as the
 * row's tag. Name, profile picture and image options are read from static fields of
 * TimelineHistory, so every row shows the same user, while address, date and coordinates come from
 * each RowItem.
 */
package com.briveria.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.locate.R;
import com.briveria.locate.TimelineHistory;
import com.briveria.others.CustomTextView;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CheckInAdapter extends ArrayAdapter<RowItem> {

    Context context;
    /**
     * Static, so it is shared by every instance; each constructor call replaces it, and all
     * adapters then count and read the last list passed in.
     */
    public static List<RowItem> list;

    Typeface tf;
    RelativeLayout bottomInfoHeading;


    RelativeLayout.LayoutParams dateParams, addressParams;


    public CheckInAdapter(Context context, int resourceId, List<RowItem> items) {
        super(context, resourceId, items);
        this.context = context;
        list = items;

    }

    /**
     * Reads the static list, which the constructor sets to the same list object handed to the
     * superclass.
     */
    public int getCount() {
        return list.size();
    }

    public RowItem getItem(int position) {
        return list.get(position);
    }

    /**
     * Reassigned at the start of each getView call and meaningful only within that call.
     */
    ViewHolder holder = null;


    /**
     * Holds the child views found once per inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        CustomTextView address, name, date, time;
        RelativeLayout userTimeLine_main;
        ImageView icon, myMap;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.holder = null;
        // Map size as 85% of screen width by 20% of screen height. It is used to size the map view
        // and the requested image, e.g. 1080x1920 gives w = 918 and h = 384.
        final  int w = (SharedData.getScreenWidth(TimelineHistory.requestActivity) * 85) / 100;
        final  int h = (SharedData.getScreenHeight(TimelineHistory.requestActivity) * 20) / 100;
        final LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout sizing runs only for newly inflated rows; recycled rows already carry their sizes
        // and their holder in the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.customlist_checked_in,
                    null);
            holder = new ViewHolder();

            holder.userTimeLine_main = (RelativeLayout) convertView.findViewById(R.id.userTimeLine_main);
            // The cast requires that userTimeLine_main sits directly inside a FrameLayout in the
            // row layout.
            FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) holder.userTimeLine_main.getLayoutParams();
            mainLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 92);
            holder.userTimeLine_main.setLayoutParams(mainLayoutParams);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            // Square icon, 18% of screen width on each side; on a 1080-pixel-wide screen that is
            // 194 px, with margins of 64 px left and 43 px right and top.
            iconParams.width = (int) SharedData.getScreenWidth(TimelineHistory.requestActivity) * 18 / 100;
            iconParams.height = (int) SharedData.getScreenWidth(TimelineHistory.requestActivity) * 18 / 100;
            iconParams.leftMargin = SharedData.getScreenWidth(TimelineHistory.requestActivity) * 6 / 100;
            iconParams.rightMargin = SharedData.getScreenWidth(TimelineHistory.requestActivity) * 4 / 100;
            iconParams.topMargin = SharedData.getScreenWidth(TimelineHistory.requestActivity) * 4 / 100;
            holder.icon.setLayoutParams(iconParams);

            holder.name = (CustomTextView) convertView.findViewById(R.id.name);
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
            nameParams.width = UtilData.COMMONBUTTONWIDTH - UtilData.getPercent(UtilData.screenWith, 4);
            nameParams.topMargin = SharedData.getScreenWidth(TimelineHistory.requestActivity) * 3 / 100;
            holder.name.setLayoutParams(nameParams);

            holder.address = (CustomTextView) convertView.findViewById(R.id.address);
            RelativeLayout.LayoutParams addressParams = (RelativeLayout.LayoutParams) holder.address.getLayoutParams();
            addressParams.width = UtilData.COMMONBUTTONWIDTH - UtilData.getPercent(UtilData.screenWith, 4);
            addressParams.bottomMargin = SharedData.getScreenWidth(TimelineHistory.requestActivity) * 3 / 100;
            holder.address.setLayoutParams(addressParams);

            // Kept in an adapter field rather than the holder; it is only resized here, to 5% of
            // screen height.
            bottomInfoHeading = (RelativeLayout) convertView.findViewById(R.id.bottomInfoHeading);

            RelativeLayout.LayoutParams bottomInfoHeadingLayoutParams = (RelativeLayout.LayoutParams) bottomInfoHeading.getLayoutParams();
            bottomInfoHeadingLayoutParams.height = (int) SharedData.getScreenHeight(TimelineHistory.requestActivity) * 5 / 100;
            bottomInfoHeading.setLayoutParams(bottomInfoHeadingLayoutParams);

            holder.date = (CustomTextView) convertView.findViewById(R.id.date);
            RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) holder.date.getLayoutParams();
            dateParams.leftMargin = SharedData.getScreenWidth(TimelineHistory.requestActivity) * 3 / 100;
            holder.date.setLayoutParams(dateParams);

            holder.time = (CustomTextView) convertView.findViewById(R.id.time);
            RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) holder.time.getLayoutParams();
            timeParams.rightMargin = SharedData.getScreenWidth(TimelineHistory.requestActivity) * 3 / 100;
            holder.time.setLayoutParams(timeParams);

            holder.myMap = (ImageView) convertView.findViewById(R.id.myMap);
            RelativeLayout.LayoutParams myMapParams = (RelativeLayout.LayoutParams) holder.myMap.getLayoutParams();
            myMapParams.width = w;
            myMapParams.height = h;
            // Centres the map horizontally, since its width is narrower than the row.
            myMapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.myMap.setLayoutParams(myMapParams);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        RowItem rowItem = (RowItem) list.get(position);

        holder.name.setText(TimelineHistory.name);

        // An address equal to "false" means none was resolved, so a fixed message is shown
        // instead; compareTo needs a non-null address.
        if(rowItem.getAddress().compareTo("false")==0)
            holder.address.setText("Enable to fetch location");
        else
            holder.address.setText(rowItem.getAddress());

        // Rewrites lowercase meridiem markers, e.g. "10:30 p.m." becomes "10:30 PM" and "9:05 am"
        // becomes "9:05 AM".
        String dateTime = rowItem.getDate();
        if (dateTime.contains("p.m."))
            dateTime = dateTime.replace("p.m.", "PM");

        if (dateTime.contains("a.m."))
            dateTime = dateTime.replace("a.m.", "AM");

        if (dateTime.contains("pm"))
            dateTime = dateTime.replace("pm", "PM");

        if (dateTime.contains("am"))
            dateTime = dateTime.replace("am", "AM");

        // The date view always shows a fixed string resource; the reworded date and time go in the
        // time view.
        holder.date.setText(UtilData.getNameFromStringFile(context, R.string.Checked_In_Item_Title));
        holder.time.setText(dateTime);

        // Requests a 640-pixel-wide image with the view's aspect ratio: 384 / 918 * 640 gives
        // 267.7, cast to 267, so size is "640x267".
        float height = ((float) h / (float) w) * 640;
        // Uri.Builder encodes each query parameter; the single blue marker sits at the row's
        // coordinates at zoom 14.
        String URL = Uri.parse("http://maps.google.com/maps/api/staticmap?")
                .buildUpon()
                .appendQueryParameter("zoom", "14")
                .appendQueryParameter("size", "640x" + (int) height)
                .appendQueryParameter("sensor", "false")
                .appendQueryParameter(
                        "markers",
                        "size:large|color:blue|" + rowItem.getLat() + ","
                                + rowItem.getLng()).build().toString();

        // Keep this row's map view; the shared holder field may point to another row when loading completes
        final ImageView myMap = holder.myMap;
        // Besides the loader displaying the image in the view, the listener also sets the loaded
        // bitmap as the view's background.
        SharedData.imageLoader.displayImage(URL, holder.myMap, TimelineHistory.options,
                new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        myMap.setBackground(new BitmapDrawable(TimelineHistory.requestActivity.getResources(), loadedImage));
                    }
                });


        // Loads the same profile picture into every row's icon using the second options set; the
        // listener adds no extra handling.
        SharedData.imageLoader.displayImage(TimelineHistory.profile, holder.icon, TimelineHistory.options1,
                new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }
                });
        return convertView;
    }
}
