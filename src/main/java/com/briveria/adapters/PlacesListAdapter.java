/*
 * Shows saved places as square cells, each holding an icon and the place name. Every cell is
 * COMMONBUTTONWIDTH/2 on a side, and its icon takes 60 percent of that side. The icon is chosen by
 * keywords in the place name. Views are recycled through a ViewHolder stored in the tag, and
 * getItem and getItemId return null and 0, so callers read row data from placesList by position.
 */
package com.briveria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveria.locate.PlacesActivity;
import com.briveria.locate.R;
import com.briveria.utils.UtilData;

import java.util.List;

public class PlacesListAdapter extends BaseAdapter {

	private List<PlacesActivity.PlaceRowData> placesList;
	private LayoutInflater inflater;
	private Context mContext;

	

	public PlacesListAdapter(Context context,
			List<PlacesActivity.PlaceRowData> placesList) {
		this.mContext = context;
		this.placesList = placesList;
		// The inflater is created once here and reused by every getView call.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int length = placesList.size();
		return length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position instead of the row data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.place_item, null);
			viewHolder.placeLayout = (RelativeLayout)convertView.findViewById(R.id.placeLayout);
			viewHolder.placeTitleIcon = (ImageView)convertView.findViewById(R.id.divLineOfPlace);
			viewHolder.placeTitle = (TextView) convertView.findViewById(R.id.placeTitle);	
			RelativeLayout.LayoutParams itemParam = (RelativeLayout.LayoutParams) viewHolder.placeLayout.getLayoutParams();
			// Integer division rounds odd widths down, so a COMMONBUTTONWIDTH of 301 gives a cell
			// of 150 by 150.
			itemParam.width=UtilData.COMMONBUTTONWIDTH/2;
			itemParam.height=UtilData.COMMONBUTTONWIDTH/2;
			viewHolder.placeLayout.setLayoutParams(itemParam);

			
			RelativeLayout.LayoutParams titleIconParams = (RelativeLayout.LayoutParams) viewHolder.placeTitleIcon.getLayoutParams();
			// The icon is a square whose side is 60 percent of the cell side, computed by
			// UtilData.getPercent.
			titleIconParams.width=UtilData.getPercent(UtilData.COMMONBUTTONWIDTH/2, 60);
			titleIconParams.height=UtilData.getPercent(UtilData.COMMONBUTTONWIDTH/2, 60);
			viewHolder.placeTitleIcon.setLayoutParams(titleIconParams);
			
			// The title size comes from UtilData.getPercentTextSize with 3.0F.
			viewHolder.placeTitle.setTextSize(UtilData.getPercentTextSize(3.0F));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.placeTitle.setText(placesList.get(position).getPlaceName());
		// Matching ignores case and tests office, then home, then shop, so "Home Office" gets the
		// office icon and a name with none of the three gets the common icon; getPlaceName must
		// not return null or toLowerCase throws.
		if(placesList.get(position).getPlaceName().toLowerCase().contains("office"))
		{
			viewHolder.placeTitleIcon.setBackgroundResource(R.drawable.office);
		}
		else  if(placesList.get(position).getPlaceName().toLowerCase().contains("home"))
		{
			viewHolder.placeTitleIcon.setBackgroundResource(R.drawable.home);
		}
		else  if(placesList.get(position).getPlaceName().toLowerCase().contains("shop"))
		{
			viewHolder.placeTitleIcon.setBackgroundResource(R.drawable.shop);
		}
		else
		{
			viewHolder.placeTitleIcon.setBackgroundResource(R.drawable.common);
		}
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout placeLayout;
		ImageView placeTitleIcon;
		TextView placeTitle;

	}
}
