/*
 * Supplies the drawer's ListView with one main_drawer_list_item row per NavDrawerItem. Each row's
 * icon is set from the item's drawable resource and its title from the item's title. Rows handed
 * back by the list are reused, so each call must set both the icon and the title again.
 */
package com.briveria.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.NavDrawerItem;

import java.util.ArrayList;

/**
 * Navigation drawer rows: an icon and a title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private ArrayList<NavDrawerItem> navDrawerItems;
	private Activity activity;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, Activity activity) {
		this.navDrawerItems = navDrawerItems;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the item list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the layout parameters from the
			// row XML and leaves adding the row to the ListView.
			convertView = LayoutInflater.from(activity).inflate(R.layout.main_drawer_list_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		CustomTextView title = (CustomTextView) convertView.findViewById(R.id.title);
		icon.setImageResource(navDrawerItems.get(position).getIcon());
		title.setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}
}
