/*
 * Lists nearby places, each row showing a name, a "Type: " line and a rating next to a small
 * rating image. Rows are inflated and sized once, and their text views are cached in a ViewHolder
 * in the view's tag. Only the texts change when a view is recycled.
 */
package com.briveria.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.NearbyItems;
import com.briveria.utils.UtilData;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {

	private Context context;
	public List<NearbyItems> list;
	ViewHolder holder;
	
	
	public NearbyAdapter(Context context,List<NearbyItems> nearbyItems){
		this.context=context;
		this.list=nearbyItems;
		
	}
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the item's hashCode, so ids are only as stable and distinct as NearbyItems'
		// hashCode.
		return list.get(position).hashCode();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=null;
		// The rating image is sized only on first inflation; it is not kept in the holder because
		// nothing changes it afterwards.
		if (convertView == null) {
			

			 holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
				      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.customlist_nearbytext, null);

			
			holder.placeText = (CustomTextView)convertView.findViewById(R.id.placeText);
			holder.placeType = (CustomTextView)convertView.findViewById(R.id.placeType);

			holder.placeRating = (CustomTextView)convertView.findViewById(R.id.rating);
			
			ImageView ratingImg = (ImageView)convertView.findViewById(R.id.ratingImg);
			
			RelativeLayout.LayoutParams ratingImgParams = (RelativeLayout.LayoutParams)ratingImg.getLayoutParams();
			// Square, with both sides set to the 3 percent getPercent value of screen width.
			ratingImgParams.width =	UtilData.getPercent( UtilData.screenWith, 3);
			ratingImgParams.height   =	UtilData.getPercent( UtilData.screenWith, 3);
			ratingImg.setLayoutParams(ratingImgParams);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
			}
		
		String fontPath = "fonts/centurygothic.ttf";
		Typeface.createFromAsset(context.getAssets(), fontPath);
		
		
		holder.placeText.setText(list.get(position).getPlaceName());
		// A place type of "cafe", for example, is shown as "Type: cafe".
		holder.placeType.setText("Type: "+list.get(position).getPlaceType());
		holder.placeRating.setText(list.get(position).getPlaceRating());
		return convertView;
	}

	
	private class ViewHolder {
        CustomTextView placeText;
        CustomTextView placeType;
        CustomTextView placeRating;
    }
}
