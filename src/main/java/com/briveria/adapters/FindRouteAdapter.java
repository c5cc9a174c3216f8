/*
 * Feeds a ListView one row per FindRouteItem, and each row shows only that item's direction text.
 * A row view is inflated only when the list has none to reuse. Every call overwrites the text, so
 * a recycled row never shows another step's instruction.
 */
package com.briveria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.FindRouteItem;

import java.util.List;

/**
 * List of a route's steps, one instruction a row.
 */
public class FindRouteAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and held by reference, so code that changes this list must call notifyDataSetChanged
	 * for the rows to follow.
	 */
	public List<FindRouteItem> list;

	public FindRouteAdapter(Context context, List<FindRouteItem> directionItems) {
		this.context = context;
		this.list = directionItems;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the root layout parameters in the row XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.friend_route_step, null);
		}
		CustomTextView directionText = (CustomTextView) convertView.findViewById(R.id.directionText);
		directionText.setText(list.get(position).getDirectionText());
		return convertView;
	}
}
