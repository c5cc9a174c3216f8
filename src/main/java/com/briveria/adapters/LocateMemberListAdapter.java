/*
 * Shows group members from a list of Message objects, each as a profile picture above a name. The
 * list sits in a static field, so the latest adapter's list is what every instance and any other
 * class reading itemList sees. Tapping a picture moves the CirclesFragment map and opens an info
 * window chosen by row position. The user's own row uses the fragment's live myPosition marker
 * rather than the row's stored coordinates.
 */
package com.briveria.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.fragments.CirclesFragment;
import com.briveria.locate.MembersActivity;
import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.Message;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class LocateMemberListAdapter extends BaseAdapter {

    /**
     * Static, so constructing a new adapter replaces the list seen by all instances. getCount and
     * getView read it at call time.
     */
    public static List<Message> itemList;
    private Context mContext;
    private LayoutInflater inflater;
    SharedStorage sharedStorage;
    FragmentManager fm;

    /**
     * context must be a FragmentActivity, or the cast for the fragment manager throws
     * ClassCastException.
     */
    public LocateMemberListAdapter(Context context, List<Message> itemList2) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.itemList = itemList2;
        sharedStorage = SharedStorage.getInstance(mContext);
        fm = ((FragmentActivity) context).getSupportFragmentManager();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return position;
    }

    private class ViewHolder {
        RelativeLayout memberProfilePicLayout;
        ImageView memberProfilePic;
        CustomTextView memberProfileName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.groupmember_list_item, null);
            holder.memberProfilePicLayout = (RelativeLayout) convertView.findViewById(R.id.GroupMemberprofilePicLayout);
            RelativeLayout.LayoutParams memberProfilePicLayoutParams = (RelativeLayout.LayoutParams) holder.memberProfilePicLayout.getLayoutParams();
            // The frame is a square, 7% of screen height on each side. The picture below is 4
            // pixels smaller in each dimension and centred, leaving a 2-pixel border all round.
            memberProfilePicLayoutParams.width = UtilData.getPercent(UtilData.screenHeigth, 7);
            memberProfilePicLayoutParams.height = UtilData.getPercent(UtilData.screenHeigth, 7);
            memberProfilePicLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.memberProfilePicLayout.setLayoutParams(memberProfilePicLayoutParams);

            holder.memberProfilePic = (ImageView) convertView.findViewById(R.id.GroupMemberprofilePic);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.memberProfilePic.getLayoutParams();
            params.width = UtilData.getPercent(UtilData.screenHeigth, 7) - 4;
            params.height = UtilData.getPercent(UtilData.screenHeigth, 7) - 4;
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            holder.memberProfilePic.setLayoutParams(params);
            holder.memberProfileName = (CustomTextView) convertView.findViewById(R.id.GroupMemberprofileName);
            RelativeLayout nameTagLayout = (RelativeLayout) convertView.findViewById(R.id.nameTag);
            RelativeLayout.LayoutParams nameTagLayoutParams = (RelativeLayout.LayoutParams) nameTagLayout.getLayoutParams();
            nameTagLayoutParams.topMargin = UtilData.getPercent(UtilData.screenWith, 1);
            nameTagLayout.setLayoutParams(nameTagLayoutParams);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Message r = itemList.get(position);
        // The placeholder background is reset on every bind. A recycled view then shows it behind
        // the new image while the loader fetches the member's photo.
        holder.memberProfilePic.setBackgroundResource(R.drawable.propic);
        holder.memberProfileName.setText(r.getFName());
        // Loading goes through the shared image loader with MembersActivity's display options. The
        // completion callback adds nothing.
        SharedData.imageLoader.displayImage(r.getProfile(), holder.memberProfilePic,
                MembersActivity.options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }
                });

        // The listener is rebound per row, so the captured r and position match the row this view
        // now shows.
        holder.memberProfilePicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Own entry centres the map on the current position, others on their last known location
                if (r.getFromId().equals(sharedStorage.getMobileNumber())) {
                    CirclesFragment.MyLocation(CirclesFragment.myPosition.getPosition().latitude, CirclesFragment.myPosition.getPosition().longitude);
                    // true marks the row as the user's own, false as another member's.
                    CirclesFragment.ShowInfoWindowOnClick(position, true);
                } else {
                    CirclesFragment.MyLocation(r.getLat(), r.getLng());
                    CirclesFragment.ShowInfoWindowOnClick(position, false);
                }

            }
        });

        return convertView;
    }
}
