/*
 * Shows received requests, one row per item: sender, a "via" value, an address, and a date and
 * time split out of one date string, all in a custom font. Widths, heights and margins are set as
 * percentages of the screen size when a row is first inflated. Tapping a row opens HelpFriend with
 * the item's name, mobile, address, coordinates and tag as extras. The items are kept in a static
 * list that getCount and getItem read instead of ArrayAdapter's own storage, and the screen sizes
 * come from RequestsActivity.requestActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.locate.HelpFriend;
import com.briveria.locate.R;
import com.briveria.locate.RequestsActivity;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;

import java.util.List;

public class ReceivedRequestAdapter extends ArrayAdapter<RowItem>{

	Context context;
	ViewHolder holder=null;
	/**
	 * The list is static, so constructing another instance replaces the list that every existing
	 * instance reads.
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
	 * These fields are overwritten by each newly inflated row and are used only while that row is
	 * laid out.
	 */
	RelativeLayout infoHeadingLayout, bottomInfoHeading;
	Typeface tf;
	public ReceivedRequestAdapter(Context context, int resourceId,
								  List<RowItem> items) {
		super(context, resourceId, items);
		this.context=context;
		this.list=items;
		// The font is loaded once per adapter and applied to the text views on every bind.
		String fontPath = "fonts/centurygothic.ttf";

		tf = Typeface.createFromAsset(context.getAssets(), fontPath);

	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder=null;
		LayoutInflater mInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.customlist_received_requests, null);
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
			// Integer arithmetic truncates, so a screen height of 1920 gives a header of
			// 1920*7/100 = 134.
			infoHeadingLayoutParams.height = (SharedData.getScreenHeight(RequestsActivity.requestActivity)*7/100);
			infoHeadingLayout.setLayoutParams(infoHeadingLayoutParams);

			holder.from=(TextView)convertView.findViewById(R.id.from);
			RelativeLayout.LayoutParams fromParams = (RelativeLayout.LayoutParams)
					holder.from.getLayoutParams();
			// From and via each take 45 percent of the screen width with a 2 percent outer margin,
			// so a width of 1080 gives 486 wide and a margin of 21.
			fromParams.width = (SharedData.getScreenWidth(RequestsActivity.requestActivity)*45/100);
			fromParams.leftMargin= (SharedData.getScreenWidth(RequestsActivity.requestActivity) * 2 /100);
			holder.from.setLayoutParams(fromParams);

			holder.via=(TextView)convertView.findViewById(R.id.via);
			RelativeLayout.LayoutParams viaParams = (RelativeLayout.LayoutParams)
					holder.via.getLayoutParams();
			viaParams.width = (SharedData.getScreenWidth(RequestsActivity.requestActivity)*45/100);
			viaParams.rightMargin= (SharedData.getScreenWidth(RequestsActivity.requestActivity) * 2 /100);
			holder.via.setLayoutParams(viaParams);


			holder.address=(TextView)convertView.findViewById(R.id.address);
			RelativeLayout.LayoutParams addressParams = (RelativeLayout.LayoutParams)
					holder.address.getLayoutParams();
			// Address width is COMMONBUTTONWIDTH minus 4 percent of screenWith, with top and
			// bottom margins of 3 percent of screen height.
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
		holder.from.setText("From : "+rowItem.getTitle());
		holder.from.setTypeface(tf);
		holder.via.setText("Via : "+ rowItem.getBy());
		holder.via.setTypeface(tf);
		holder.address.setText(rowItem.getAddress());
		holder.address.setTypeface(tf);

		// Lower-case markers become AM or PM; "p.m." does not contain "pm", so both forms are
		// handled, and "d1 t1 p.m." becomes "d1 t1 PM".
		String dateTime = rowItem.getDate();

		if(dateTime.contains("pm"))
			dateTime = dateTime.replace("pm","PM");

		if(dateTime.contains("am"))
			dateTime = dateTime.replace("am","AM");

		if(dateTime.contains("p.m."))
			dateTime = dateTime.replace("p.m.","PM");

		if(dateTime.contains("a.m."))
			dateTime = dateTime.replace("a.m.","AM");
		// The date is the text before the first space, so the string must contain a space or
		// substring throws StringIndexOutOfBoundsException.
		holder.date.setText(dateTime.substring(0,dateTime.indexOf(" ")));
		holder.date.setTypeface(tf);
		dateTime = dateTime.substring(dateTime.lastIndexOf(" ")+1,dateTime.length());
		System.out.println("date time= sos request 111111===="+dateTime);
		holder.time.setText(dateTime.substring(dateTime.lastIndexOf(" ")+1,dateTime.length()));
		holder.time.setTypeface(tf);

		// A new listener is set on every bind, capturing this row's final rowItem.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, HelpFriend.class);
				intent.putExtra("name", rowItem.getTitle());
				// The "mobile" extra is filled from getImageId, and imagePath is always passed as
				// an empty string.
				intent.putExtra("mobile", rowItem.getImageId());
				intent.putExtra("address",rowItem.getAddress());
				intent.putExtra("lat", rowItem.getLat());
				intent.putExtra("lng", rowItem.getLng());
				intent.putExtra("tag", rowItem.getTag());
				intent.putExtra("imagePath","");
				context.startActivity(intent);
			}
		});

		return convertView;
	}


	/**
	 * Holds one inflated row's views so that a recycled row skips its lookups and percentage
	 * layout.
	 */
	private class ViewHolder
	{
		TextView from,address,date,time ,via;
		RelativeLayout userTimeLine_main;
	}
}
