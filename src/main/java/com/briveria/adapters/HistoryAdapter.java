/*
 * Builds each row of a location-history list: a card sized from screen percentages that shows a
 * shared display name and profile picture, the row's address and time, and a static map image
 * marked at the row's coordinates. getView inflates and sizes the row layout only when no recycled
 * view is given, caches the child views in a ViewHolder tag, then fills the text and starts two
 * asynchronous image loads. It reads static state from TimelineHistory and SharedData, so
 * requestActivity, name, profile and both option sets must be set before the list is drawn.
 */
package com.briveria.adapters;

import android.annotation.SuppressLint;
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

public class HistoryAdapter extends ArrayAdapter<RowItem> {
	/**
	 * Static, so each new adapter replaces it; getCount and getItem read this list, so every
	 * instance reports the items of the most recently constructed adapter.
	 */
	public static List<RowItem> list;
	Context context;
	RelativeLayout bottomInfoHeading;
	RelativeLayout.LayoutParams addressParams, dateParams;
	Typeface tf;

	public HistoryAdapter(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
		this.list = items;
	}

	/**
	 * Child views looked up once per inflated row and stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder {
		public CustomTextView name, address, date, time;
		public ImageView icon, myMap;
		RelativeLayout userTimeLine_main;
	}

	/**
	 * Kept as a field but reset at the start of every getView call, so it only ever refers to the
	 * row being built.
	 */
	ViewHolder holder = null;

	public int getCount() {
		return list.size();
	}

	public RowItem getItem(int position) {
		return list.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		holder = null;
		// Map size comes from screen percentages with integer arithmetic, multiplying before
		// dividing: on a 1080x1920 screen w is 85% of 1080 = 918 and h is 20% of 1920 = 384.
		int w = SharedData.getScreenWidth(TimelineHistory.requestActivity)
				* (85) / 100;
		int h = SharedData.getScreenHeight(TimelineHistory.requestActivity)
				* (20) / 100;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// All sizing happens only for a newly inflated row; a recycled view already carries its
		// layout params and holder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.customlist_location_history, null);
			holder = new ViewHolder();

			holder.userTimeLine_main = (RelativeLayout) convertView
					.findViewById(R.id.userTimeLine_main);
			// The cast requires the card's parent in the layout to be a FrameLayout, otherwise a
			// ClassCastException is thrown here.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.userTimeLine_main
					.getLayoutParams();
			layoutParams.width = UtilData.getPercent(UtilData.screenWith, 92);
			holder.userTimeLine_main.setLayoutParams(layoutParams);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			RelativeLayout.LayoutParams layoutParams_icon = (RelativeLayout.LayoutParams) holder.icon
					.getLayoutParams();
			// The icon is a square of 18% of the screen width, so 1080 px gives 194 px per side.
			layoutParams_icon.width = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (18)
					/ 100;

			layoutParams_icon.height = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (18)
					/ 100;

			layoutParams_icon.leftMargin = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (6)
					/ 100;

			layoutParams_icon.rightMargin = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (4)
					/ 100;

			layoutParams_icon.topMargin = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (4)
					/ 100;
			holder.icon.setLayoutParams(layoutParams_icon);
			holder.name = (CustomTextView) convertView.findViewById(R.id.name);
			RelativeLayout.LayoutParams layoutParams_ByName = (RelativeLayout.LayoutParams) holder.name
					.getLayoutParams();

			layoutParams_ByName.width = UtilData.COMMONBUTTONWIDTH
					- UtilData.getPercent(UtilData.screenWith, 4);
			layoutParams_ByName.topMargin = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (3)
					/ 100;
			holder.name.setLayoutParams(layoutParams_ByName);

			holder.address = (CustomTextView) convertView
					.findViewById(R.id.address);
			RelativeLayout.LayoutParams addressParams = (RelativeLayout.LayoutParams) holder.address
					.getLayoutParams();

			addressParams.width = UtilData.COMMONBUTTONWIDTH
					- UtilData.getPercent(UtilData.screenWith, 4);
			addressParams.bottomMargin = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (3)
					/ 100;
			holder.address.setLayoutParams(addressParams);

			// Stored in a field rather than in the holder, so it refers only to the last row
			// inflated.
			bottomInfoHeading = (RelativeLayout) convertView
					.findViewById(R.id.bottomInfoHeading);
			RelativeLayout.LayoutParams bottomInfoHeadingLayoutParams = (RelativeLayout.LayoutParams) bottomInfoHeading
					.getLayoutParams();
			bottomInfoHeadingLayoutParams.height = SharedData
					.getScreenHeight(TimelineHistory.requestActivity) * (5)
					/ 100;
			bottomInfoHeading.setLayoutParams(bottomInfoHeadingLayoutParams);

			holder.date = (CustomTextView) convertView.findViewById(R.id.date);
			RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) holder.date
					.getLayoutParams();
			dateParams.leftMargin = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (3)
					/ 100;
			holder.date.setLayoutParams(dateParams);

			holder.time = (CustomTextView) convertView.findViewById(R.id.time);
			RelativeLayout.LayoutParams layoutParams_time = (RelativeLayout.LayoutParams) holder.time
					.getLayoutParams();
			layoutParams_time.rightMargin = SharedData
					.getScreenWidth(TimelineHistory.requestActivity) * (3)
					/ 100;
			holder.time.setLayoutParams(layoutParams_time);

			holder.myMap = (ImageView) convertView.findViewById(R.id.myMap);
			RelativeLayout.LayoutParams layoutParams_image = (RelativeLayout.LayoutParams) holder.myMap
					.getLayoutParams();
			layoutParams_image.width = w;
			layoutParams_image.height = h;
			layoutParams_image.addRule(RelativeLayout.CENTER_HORIZONTAL);
			holder.myMap.setLayoutParams(layoutParams_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RowItem rowItem = (RowItem) getItem(position);
		// Every row shows the same name, taken from TimelineHistory rather than from the row item.
		holder.name.setText(TimelineHistory.name);
		System.out.println("timeline history address is======="
				+ rowItem.getAddress() + "name============" + TimelineHistory.name);
		// An address equal to the text false marks a failed lookup and is replaced by a fixed
		// message.
		if (rowItem.getAddress().compareTo("false") == 0) {
			holder.address.setText("Enable to fetch location");
		} else {
			holder.address.setText(rowItem.getAddress());
		}
		// Normalizes meridiem markers to upper case, for example 3:05 p.m. becomes 3:05 PM and
		// 9:10 am becomes 9:10 AM.
		String dateTiem = rowItem.getDate();
		if (dateTiem.contains("p.m.")) {
			dateTiem = dateTiem.replace("p.m.", "PM");
		}
		if (dateTiem.contains("a.m.")) {
			dateTiem = dateTiem.replace("a.m.", "AM");
		}
		if (dateTiem.contains("pm")) {
			dateTiem = dateTiem.replace("pm", "PM");
		}
		if (dateTiem.contains("am")) {
			dateTiem = dateTiem.replace("am", "AM");
		}
		// The date view gets a fixed localized title; the normalized timestamp goes to the time
		// view.
		holder.date.setText(UtilData.getNameFromStringFile(context,
				R.string.History_item_title));
		holder.time.setText(dateTiem);
		System.out.println("date tyme on history adaper======="+dateTiem);
		// map image height for a 640 px wide static map with the view's aspect ratio
		float y = (float) h / w * 640.0F;

		// The query keeps a width of 640 and scales the height to the view's ratio: with w 918 and
		// h 384 the height is 384 / 918 * 640, about 267.7, truncated to 267, giving size 640x267,
		// with a marker at the row's lat,lng.
		String URL = Uri.parse("http://maps.google.com/maps/api/staticmap?")
				.buildUpon()
				.appendQueryParameter("zoom", "14")
				.appendQueryParameter("size", "640x" + (int) (y))
				.appendQueryParameter("sensor", "false")
				.appendQueryParameter("markers", "size:large|color:blue|"+rowItem.getLat()+","+rowItem.getLng())
				.build().toString();
		// On completion the bitmap is also set as the map view's background, wrapped with the
		// activity's resources; the null check skips this when the callback gets no view.
		SharedData.imageLoader.displayImage(URL, holder.myMap,
				TimelineHistory.options, new SimpleImageLoadingListener() {

					@SuppressLint("NewApi")
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (view != null) view.setBackground(new BitmapDrawable(
								TimelineHistory.requestActivity.getResources(),
								loadedImage));
					}
				});

		// The same profile image is loaded into every row's icon; this listener adds no behaviour
		// of its own.
		SharedData.imageLoader.displayImage(TimelineHistory.profile,
				holder.icon, TimelineHistory.options1,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});

		return convertView;
	}
}
