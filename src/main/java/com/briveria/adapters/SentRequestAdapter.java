/*
 * Shows sent requests, one row per item: recipient, a "via" value, an address, and a date and time
 * split out of one date string, all in a custom font. Each inflated row is sized from screen
 * percentages, using both UtilData values and SharedData values read from
 * RequestsActivity.requestActivity. The items live in a static list that getCount and getItem
 * read, so the most recently constructed adapter decides what every instance shows. Recycled rows
 * reuse a ViewHolder kept in the tag, so only text and typefaces are rebound.
 */
package com.briveria.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.locate.R;
import com.briveria.locate.RequestsActivity;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;

import java.util.List;

public class SentRequestAdapter extends ArrayAdapter<RowItem> {

	Context context;
	ViewHolder holder=null;
	/**
	 * The list is static, so a new adapter replaces the list seen by every existing instance.
	 */
	public static List<RowItem> list;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RowItem getItem(int position)
	{
		return list.get(position);
	}

	/**
	 * Reassigned by each newly inflated row and used only during that row's layout.
	 */
	RelativeLayout infoHeadingLayout, bottomInfoHeading;
	Typeface tf;
	public SentRequestAdapter(Context context, int resourceId,
							  List<RowItem> items) {
		super(context, resourceId, items);
		this.context=context;
		this.list=items;
		String fontPath = "fonts/centurygothic.ttf";

		// The font is loaded once in the constructor, not once per row.
		tf = Typeface.createFromAsset(context.getAssets(), fontPath);

	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=null;
		LayoutInflater mInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.customlist_sent_requests, null);
			holder = new ViewHolder();
			holder.userTimeLine_main=(RelativeLayout)convertView.findViewById(R.id.userTimeLine_main);
			FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams)
					holder.userTimeLine_main.getLayoutParams();

			// Row width is 92 percent of screenWith, and the cast requires the row root's parent
			// to be a FrameLayout.
			mainLayoutParams.width = UtilData.getPercent(UtilData.screenWith,92);
			holder.userTimeLine_main.setLayoutParams(mainLayoutParams);
			infoHeadingLayout=(RelativeLayout)convertView.findViewById(R.id.infoHeading);
			RelativeLayout.LayoutParams infoHeadingLayoutParams = (RelativeLayout.LayoutParams)
					infoHeadingLayout.getLayoutParams();
			// The heading and bottom heading are each 7 percent of screen height, so 1920 gives
			// 134 after integer truncation.
			infoHeadingLayoutParams.height = (SharedData.getScreenHeight(RequestsActivity.requestActivity)*7/100);
			infoHeadingLayout.setLayoutParams(infoHeadingLayoutParams);

			holder.to=(TextView)convertView.findViewById(R.id.to);
			RelativeLayout.LayoutParams fromParams = (RelativeLayout.LayoutParams)
					holder.to.getLayoutParams();
			// To and via each take 45 percent of the screen width with a 2 percent outer margin,
			// so 1080 gives 486 and 21.
			fromParams.width = (SharedData.getScreenWidth(RequestsActivity.requestActivity)*45/100);
			fromParams.leftMargin= (SharedData.getScreenWidth(RequestsActivity.requestActivity) * 2 /100);
			holder.to.setLayoutParams(fromParams);

			holder.via=(TextView)convertView.findViewById(R.id.via);
			RelativeLayout.LayoutParams viaParams = (RelativeLayout.LayoutParams)
					holder.via.getLayoutParams();
			viaParams.width = (SharedData.getScreenWidth(RequestsActivity.requestActivity)*45/100);
			viaParams.rightMargin= (SharedData.getScreenWidth(RequestsActivity.requestActivity) * 2 /100);
			holder.via.setLayoutParams(viaParams);


			holder.address=(TextView)convertView.findViewById(R.id.address);
			RelativeLayout.LayoutParams addressParams = (RelativeLayout.LayoutParams)
					holder.address.getLayoutParams();
			// Address width is COMMONBUTTONWIDTH less 4 percent of screenWith; the 3 percent
			// vertical margins give 57 for a height of 1920.
			addressParams.width = UtilData.COMMONBUTTONWIDTH - UtilData
					.getPercent(UtilData.screenWith, 4);
			addressParams.topMargin = SharedData.getScreenHeight(RequestsActivity.requestActivity) *3/100;
			addressParams.bottomMargin = SharedData.getScreenHeight(RequestsActivity.requestActivity) *3/100;
			holder.address.setLayoutParams(addressParams);

			bottomInfoHeading=(RelativeLayout)convertView.findViewById(R.id.bottomInfoHeading);
			RelativeLayout.LayoutParams bottomInfoHeadingLayoutParams = (RelativeLayout.LayoutParams)
					bottomInfoHeading.getLayoutParams();
			bottomInfoHeadingLayoutParams.height = (SharedData.getScreenHeight(RequestsActivity.requestActivity)*7/100);
			bottomInfoHeading.setLayoutParams(bottomInfoHeadingLayoutParams);

			holder.date=(TextView)convertView.findViewById(R.id.date);
			RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams)
					holder.date.getLayoutParams();
			dateParams.leftMargin= (SharedData.getScreenWidth(RequestsActivity.requestActivity) * 2 /100);
			holder.date.setLayoutParams(dateParams);

			holder.time=(TextView)convertView.findViewById(R.id.time);
			RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams)
					holder.time.getLayoutParams();
			timeParams.rightMargin= (SharedData.getScreenWidth(RequestsActivity.requestActivity)*2/100);
			holder.time.setLayoutParams(timeParams);
			convertView.setTag(holder);
		}
		else
			holder=(ViewHolder)convertView.getTag();

		final RowItem rowItem = list.get(position);
		holder.to.setText("To : "+rowItem.getTitle());
		holder.to.setTypeface(tf);
		holder.via.setText("Via : "+ rowItem.getBy());
		holder.via.setTypeface(tf);
		holder.address.setText(rowItem.getAddress());
		holder.address.setTypeface(tf);
		String dateTime = rowItem.getDate();

		// Dotted markers are replaced first, then bare ones, so "d1 t1 a.m." ends as "d1 t1 AM".
		if(dateTime.contains("p.m."))
			dateTime = dateTime.replace("p.m.","PM");

		if(dateTime.contains("a.m."))
			dateTime = dateTime.replace("a.m.","AM");

		if(dateTime.contains("pm"))
			dateTime = dateTime.replace("pm","PM");

		if(dateTime.contains("am"))
			dateTime = dateTime.replace("am","AM");
		// The date string must contain a space, or substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		holder.date.setText(dateTime.substring(0,dateTime.indexOf(" ")));
		holder.date.setTypeface(tf);
		// The time is the text after the last space, so "d1 t1" shows "t1".
		holder.time.setText(dateTime.substring(dateTime.lastIndexOf(" ") + 1, dateTime.length()));
		holder.time.setTypeface(tf);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}


	/**
	 * Caches one row's views so that recycled rows skip findViewById and the layout sizing.
	 */
	private class ViewHolder
	{
		TextView to,address,date,time ,via;
		RelativeLayout userTimeLine_main;
	}
}
