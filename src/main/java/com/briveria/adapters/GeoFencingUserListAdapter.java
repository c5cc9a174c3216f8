/*
 * Lists the people linked to a place, each with "arrives" and "leaves" toggle buttons. getView
 * builds every row from UtilData.placeInfoRowItems at the same position, while the adapter's own
 * list sets the row count. Flipping a toggle writes the new state back into that shared item and
 * raises GetPlaceInfo.isHavingAnyChange. That shared list must therefore hold at least as many
 * entries as the adapter's list.
 */
package com.briveria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.briveria.locate.GetPlaceInfo;
import com.briveria.locate.R;
import com.briveria.others.GetPlaceInfoRowItem;
import com.briveria.utils.UtilData;

import java.util.List;

public class GeoFencingUserListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	List<GetPlaceInfoRowItem> list;
	/**
	 * Overwritten on every getView call, so after a layout pass they refer to the last row built.
	 */
	TextView geoUserItem, userArrivesBtnLable, userLeavesBtnLable;
	ToggleButton userArrivesToggleBtn, userLeavesToggleBtn;
	int index;

	public GeoFencingUserListAdapter(Context c,
			List<GetPlaceInfoRowItem> friendArray) {

		mContext = c;
		inflater = LayoutInflater.from(mContext);
		list = friendArray;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		// A new row is inflated on every call, so no recycled view can carry over a listener from
		// another position.
		view = inflater.inflate(R.layout.place_fencing_item, null);
		geoUserItem = (TextView) view.findViewById(R.id.geoUserItem);
		userArrivesBtnLable = (TextView) view
				.findViewById(R.id.userArrivesBtnLable);
		userLeavesBtnLable = (TextView) view
				.findViewById(R.id.userLeavesBtnLable);
		userArrivesToggleBtn = (ToggleButton) view
				.findViewById(R.id.userArrivesToggleBtn);
		userLeavesToggleBtn = (ToggleButton) view
				.findViewById(R.id.userLeavesToggleBtn);
		
		geoUserItem.setText(UtilData.placeInfoRowItems.get(position).getPersonName());
		// Initial states are set before the listeners are attached, so showing the saved values
		// does not mark the place as changed.
		userArrivesToggleBtn.setChecked(UtilData.placeInfoRowItems.get(position).getPersonArrivsActive());
		userLeavesToggleBtn.setChecked(UtilData.placeInfoRowItems.get(position).getPersonLeavesActive());
		
		// Both toggles are made square, taking the same screen-width percentage for width and
		// height.
		RelativeLayout.LayoutParams toggelbtn1Params = (RelativeLayout.LayoutParams)userArrivesToggleBtn.getLayoutParams();
		toggelbtn1Params.width = UtilData.getPercent(UtilData.screenWith, 14);
		toggelbtn1Params.height = UtilData.getPercent(UtilData.screenWith, 14);
		userArrivesToggleBtn.setLayoutParams(toggelbtn1Params);
		RelativeLayout.LayoutParams toggelbtn2Params = (RelativeLayout.LayoutParams)userLeavesToggleBtn.getLayoutParams();
		toggelbtn2Params.width = UtilData.getPercent(UtilData.screenWith, 14);
		toggelbtn2Params.height = UtilData.getPercent(UtilData.screenWith, 14);
		userLeavesToggleBtn.setLayoutParams(toggelbtn2Params);
		
		userArrivesToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Any user flip of either toggle flags the place as modified, even if a later flip
				// restores the original value.
				GetPlaceInfo.isHavingAnyChange = true;
				// Writes into the shared item at this row's position, captured as the final
				// parameter.
				UtilData.placeInfoRowItems.get(position).setPersonArrivsActive(isChecked);
			}
		});
		
		userLeavesToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GetPlaceInfo.isHavingAnyChange = true;
				UtilData.placeInfoRowItems.get(position).setPersonLeavesActive(isChecked);
			}
		});
		

		return view;
	}

	private class ViewHolder {
		TextView geoUserItem, userArrivesBtnLable, userLeavesBtnLable;
		ToggleButton userArrivesToggleBtn, userLeavesToggleBtn;
	};
	
}
