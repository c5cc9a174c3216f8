/*
 * Shows members as cards with a name and a contact value, and opens FriendsProfile_new for the
 * tapped row. The row's title, id and tag are passed as extras. Row views are inflated and sized
 * once, cached in a ViewHolder, then rebound for each position.
 */
package com.briveria.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.R;
import com.briveria.others.RowItem;
import com.briveria.utils.UtilData;

import java.util.List;

public class MembersAdapter extends ArrayAdapter<RowItem> {

	Context context;
	/**
	 * Static, so each new instance replaces the list that every instance reads.
	 */
	public static List<RowItem> list;
	ViewHolder holder;
	Typeface tf;

	public MembersAdapter(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
		MembersAdapter.list = items;
		String fontPath = "fonts/centurygothic.ttf";
		tf = Typeface.createFromAsset(context.getAssets(), fontPath);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RowItem getItem(int position) {
		return list.get(position);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.customlist_locatemembers,
					null);

			holder = new ViewHolder();

			holder.memberListItemCard = (RelativeLayout) convertView
					.findViewById(R.id.memberListItemCard);

			holder.profileIcone = (ImageView) convertView
					.findViewById(R.id.profileIcone);

			FrameLayout.LayoutParams itemCardParams = (FrameLayout.LayoutParams) holder.memberListItemCard
					.getLayoutParams();

			itemCardParams.width = UtilData.COMMONBUTTONWIDTH;
			itemCardParams.height = UtilData.getPercent(UtilData.screenHeigth, 8);

			RelativeLayout.LayoutParams iconeParams = (RelativeLayout.LayoutParams) holder.profileIcone
					.getLayoutParams();
			iconeParams.width = UtilData.getPercent(UtilData.screenWith, 7);
			iconeParams.height = UtilData.getPercent(UtilData.screenWith, 7);
			// Puts the icon's center half a card height from the left edge: getPercent results of
			// 160 for height and 70 for width give 80 - 35 = 45, and 45 + 70 / 2 = 80.
			iconeParams.leftMargin = UtilData.getPercent(UtilData.screenHeigth,
					8)
					/ 2
					- (UtilData.getPercent(UtilData.screenWith, 7) / 2);
			holder.profileIcone.setLayoutParams(iconeParams);

			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtContact = (TextView) convertView
					.findViewById(R.id.contact);
			holder.txtName.setTextSize(UtilData.getPercentTextSize(3F));
			holder.txtContact.setTextSize(UtilData.getPercentTextSize(2F));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below can capture this row; the listener is replaced on each
		// bind, so a recycled view opens the profile of the row it now shows.
		final RowItem rowItem = list.get(position);
		holder.txtName.setText(rowItem.getTitle());
		holder.txtContact.setText(rowItem.getImageId());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendsProfile_new.class);
				intent.putExtra("name", rowItem.getTitle());
				// The contact value shown in the row is passed under the key "mobile".
				intent.putExtra("mobile", rowItem.getImageId());
				intent.putExtra("tag", rowItem.getTag());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout memberListItemCard;
		public ImageView profileIcone;
		TextView txtName;
		TextView txtContact;
	}
}
