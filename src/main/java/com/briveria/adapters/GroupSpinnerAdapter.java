package com.briveria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.RowItem;

import java.util.List;

/**
 * Spinner adapter that shows one group name per entry.
 */
public class GroupSpinnerAdapter extends BaseAdapter {
    private Context context;
    private View view;
    ViewHolder holder;
    /**
     * This field is static, so each constructor call replaces the list for all instances.
     */
    public static List<RowItem> grouItems;

    public GroupSpinnerAdapter(Context context, List<RowItem> groupItems) {
        this.context = context;
        this.grouItems = groupItems;
    }

    @Override
    public int getCount() {
        return grouItems.size();
    }

    @Override
    public Object getItem(int position) {
        return grouItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored. One View held in a field is inflated on the first call and
        // rebound to the requested position on every later call, so every call returns that same
        // View.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_group_info_layout, null);
            holder = new ViewHolder();
            holder.groupName = (CustomTextView) view.findViewById(R.id.groupName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
         }
        RowItem r = grouItems.get(position);
        holder.groupName.setText(r.getGroupName());
        return view;
    }

    private class ViewHolder {

        CustomTextView groupName;
    }
}
