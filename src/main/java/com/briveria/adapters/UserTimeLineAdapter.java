/*
 * Fills each row of a timeline list with one item's address, date and time and a static map of its
 * coordinates, plus the viewed user's name and profile picture. The items sit in a static list
 * shared by every instance, and getCount and getItem read that list. A row view is inflated and
 * sized once, with sizes taken as percentages of the screen, and its child views are cached in a
 * ViewHolder tag. Each later call only rebinds text and starts image loads through the shared
 * image loader. A separate static helper downloads a map bitmap over HTTP, and the inner AsyncTask
 * runs it off the main thread.
 */
package com.briveria.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.R;
import com.briveria.locate.UserTimeLineActivity;
import com.briveria.others.CustomTextView;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserTimeLineAdapter extends ArrayAdapter<RowItem> {

	/**
	 * Caches a row's child views so that findViewById and the layout sizing run only when the row
	 * view is first inflated.
	 */
	private class ViewHolder {
		ImageView icon;
		CustomTextView name, address, date, time;
		RelativeLayout userTimeLine_main;
		ImageView myMap;
	}

	Context context;
	/**
	 * Reassigned on every getView call, so it refers only to the row bound most recently.
	 */
	ViewHolder holder;
	ImageLoader imageLoader;
	/**
	 * Static, so constructing another adapter replaces the list that every instance counts and
	 * reads from.
	 */
	public static List<RowItem> list;
	RelativeLayout bottomInfoHeading;
	Typeface tf;

	public UserTimeLineAdapter(Context context, int resourceId,
			List<RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
		list = items;
		String fontPath = "fonts/centurygothic.ttf";
		tf = Typeface.createFromAsset(context.getAssets(), fontPath);
	}

	@Override
	public int getCount() {
		// Reads the static list, so the row count follows whichever list the last constructed
		// adapter set.
		return list.size();
	}

	@Override
	public RowItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;

		// The map view is 85% of screen width by 20% of screen height. A 1080x1920 screen gives w
		// = 918 and h = 384. Both are computed before the recycle check because they size myMap on
		// inflation and also set the map URL's aspect ratio on every bind.
		int w = SharedData.getScreenWidth(FriendsProfile_new.activity) * 85
				/ 100;
		int h = SharedData.getScreenHeight(FriendsProfile_new.activity) * 20
				/ 100;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a newly inflated row gets its sizes set here; a recycled view keeps the sizes it
		// received when it was first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.custom_user_timeline_listview, null);
			holder = new ViewHolder();

			holder.userTimeLine_main = (RelativeLayout) convertView
					.findViewById(R.id.userTimeLine_main);
			// The cast requires this layout's parent in the row XML to be a FrameLayout, otherwise
			// it throws ClassCastException. The width is set to 92% of UtilData.screenWith.
			FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) holder.userTimeLine_main
					.getLayoutParams();

			mainLayoutParams.width = UtilData.getPercent(UtilData.screenWith,
					92);
			holder.userTimeLine_main.setLayoutParams(mainLayoutParams);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.icon
					.getLayoutParams();
			// The icon is square, with each side 18% of screen width; integer division truncates,
			// so a 1080 px width gives 194 px. Its margins are also fractions of the width: 6%
			// left, 4% right and 4% top.
			iconParams.width = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 18 / 100;
			iconParams.height = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 18 / 100;
			iconParams.leftMargin = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 6 / 100;
			iconParams.rightMargin = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 4 / 100;
			iconParams.topMargin = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 4 / 100;
			holder.icon.setLayoutParams(iconParams);

			holder.name = (CustomTextView) convertView.findViewById(R.id.name);
			RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.name
					.getLayoutParams();
			nameParams.width = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 90 / 100;
			nameParams.topMargin = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 3 / 100;
			holder.name.setLayoutParams(nameParams);

			holder.address = (CustomTextView) convertView
					.findViewById(R.id.address);
			RelativeLayout.LayoutParams addressParams = (RelativeLayout.LayoutParams) holder.address
					.getLayoutParams();
			addressParams.width = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 90 / 100;
			addressParams.bottomMargin = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 3 / 100;
			holder.address.setLayoutParams(addressParams);

			/**
			 * For Date and time
			 */
			bottomInfoHeading = (RelativeLayout) convertView
					.findViewById(R.id.bottomInfoHeading);
			// The date and time strip is 5% of screen height. It is kept in a field, so the field
			// always holds the strip of the last inflated row.
			RelativeLayout.LayoutParams bottomInfoHeadingLayoutParams = (RelativeLayout.LayoutParams) bottomInfoHeading
					.getLayoutParams();
			bottomInfoHeadingLayoutParams.height = SharedData
					.getScreenHeight(UserTimeLineActivity.activity) * 5 / 100;
			bottomInfoHeading.setLayoutParams(bottomInfoHeadingLayoutParams);

			holder.date = (CustomTextView) convertView.findViewById(R.id.date);
			RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) holder.date
					.getLayoutParams();
			dateParams.leftMargin = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 3 / 100;
			holder.date.setLayoutParams(dateParams);

			holder.time = (CustomTextView) convertView.findViewById(R.id.time);
			RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) holder.time
					.getLayoutParams();
			timeParams.rightMargin = SharedData
					.getScreenWidth(UserTimeLineActivity.activity) * 3 / 100;
			holder.time.setLayoutParams(timeParams);

			holder.myMap = (ImageView) convertView.findViewById(R.id.myMap);
			RelativeLayout.LayoutParams myMapParams = (RelativeLayout.LayoutParams) holder.myMap
					.getLayoutParams();
			myMapParams.width = w;
			myMapParams.height = h;
			myMapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			holder.myMap.setLayoutParams(myMapParams);

			// The tag lets a recycled view skip inflation and go straight to rebinding.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RowItem rowItem = getItem(position);
		// The name is the same on every row and comes from the activity's static field; only
		// address, date and map vary per item.
		holder.name.setText(UserTimeLineActivity.name);
		holder.address.setText(rowItem.getAddress());
		String dateTime = rowItem.getDate();
		// The date string must contain a space. Text before the first space becomes the date, and
		// the rest, leading space included, becomes the time. With no space, indexOf returns -1
		// and substring throws.
		holder.date.setText(dateTime.substring(0, dateTime.indexOf(" ")));
		holder.time.setText(dateTime.substring(dateTime.indexOf(" "),
				dateTime.length()));

		// Map height for a 640 px wide image with the view's aspect ratio
		float height = (float) h / w * 640;
		// The size parameter keeps the view's aspect ratio at 640 px wide. For w = 918 and h =
		// 384, height is 384 / 918 * 640 ≈ 267.7, which truncates to 267, giving "640x267". A
		// large blue marker is placed at the item's latitude and longitude.
		String URL = "http://maps.google.com/maps/api/staticmap?";
		URL = Uri
				.parse(URL)
				.buildUpon()
				.appendQueryParameter("zoom", "14")
				.appendQueryParameter("size", "640" + "x" + (int) height)
				.appendQueryParameter("sensor", "false")
				.appendQueryParameter("markers",
						"size:large|color:blue|" + rowItem.getLat() + ","
								+ rowItem.getLng()).build().toString();

		// On success the listener also paints the loaded bitmap as the view's background, using
		// the activity's resources for density.
		SharedData.imageLoader.displayImage(URL, holder.myMap,
				UserTimeLineActivity.options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						view.setBackground(new BitmapDrawable(
								UserTimeLineActivity.activity.getResources(),
								loadedImage));
					}
				});

		// Every row loads the same profile picture URL, using a second set of display options.
		SharedData.imageLoader.displayImage(UserTimeLineActivity.profile,
				holder.icon, UserTimeLineActivity.options1,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});

		return convertView;
	}

	/**
	 * getView declares local variables with these same names, so it does not touch these fields.
	 */
	RelativeLayout.LayoutParams dateParams;
	RelativeLayout.LayoutParams addressParams;

	/**
	 * Calls getGoogleMapThumbnail on a background thread and puts the result into the given
	 * ImageView on the main thread. Arguments passed to execute are ignored; all input comes
	 * through the constructor.
	 */
	private class SendTask extends AsyncTask<Bitmap, String, Bitmap> {

		/**
		 * The defaults of 350x150 and 0,0 are always overwritten by the only constructor.
		 */
		int width = 350;
		int height = 150;
		double lat = 0;
		double lng = 0;
		ImageView map;

		public SendTask(int width, int height, double lat, double lng,
				ImageView map) {
			this.width = width;
			this.height = height;
			this.lat = lat;
			this.lng = lng;
			this.map = map;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			// bmp is null when the download or decode failed, and setImageBitmap(null) then clears
			// the image.
			map.setImageBitmap(bmp);
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap bm;
			bm = getGoogleMapThumbnail(lat, lng, width, height);
			return bm;
		}
	}

	/**
	 * Blocks on the network, so it must not run on the main thread. It returns null when any
	 * caught exception occurs or when BitmapFactory cannot decode the response. The map is at zoom
	 * 14 with a mid-sized red marker at the given point.
	 */
	public static Bitmap getGoogleMapThumbnail(double lati, double longi,
			int width, int height) {
		String URL = "http://maps.google.com/maps/api/staticmap?";
		Bitmap bmp = null;

		URL = Uri
				.parse(URL)
				.buildUpon()
				.appendQueryParameter("zoom", "14")
				.appendQueryParameter("size", width + "x" + height)
				.appendQueryParameter("sensor", "false")
				.appendQueryParameter("markers",
						"size:mid|color:red|" + lati + "," + longi).build()
				.toString();

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(URL);
		InputStream in = null;
		try {
			in = httpclient.execute(request).getEntity().getContent();
			bmp = BitmapFactory.decodeStream(in);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Each call builds its own client, so its connection manager is shut down here whether
			// or not the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}
		return bmp;
	}
}
