/*
 * Supplies group rows for a spinner, showing each group's name in a reusable text row. The list is
 * kept in a static field that is shared with other code.
 */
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

public class GroupSpinnerAdapter extends BaseAdapter {
    private Context context;
    private View view;
    ViewHolder holder;
    /**
     * Static and reassigned by each constructor, so every instance reads the list of the newest
     * adapter.
     */
    public static List<RowItem> grouItems;

    public GroupSpinnerAdapter(Context context, List<RowItem> groupItems) {
        this.context = context;
        this.grouItems = groupItems;
    }

    /**
     * Callers pass RowItem(groupId, groupName), which holds the two in imageId and title.
     */
    public void add(RowItem r) {
        // Copies only the image id and title into a new RowItem, leaving its other three values
        // null.
        grouItems.add(new RowItem(r.getImageId(), r.getTitle(), null, null, null));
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

        // A recycled row is rebound; the selected row and each drop-down row are views of their own.
        view = convertView;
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

    /**
     * Holds the name view, stored as the row's tag so recycled rows skip the lookup.
     */
    private class ViewHolder {

        CustomTextView groupName;
    }
}
