/*
 * Builds a friend's help screen from the extras of the starting intent. The name fills the title
 * and a needs-help line, the address and picture are shown, and a marker with its info window open
 * is placed on the map at the given coordinates. Three buttons act on the same values: a phone
 * call to the friend's number, FindRoute from the user's last stored position to the friend, and
 * NearbyActivity centred on the friend. When started with push set, back opens MainActivity as a
 * fresh task before this screen closes.
 */
package com.briveria.locate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.briveria.others.CustomTextView;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * A friend's SOS request: who needs help and where (name, picture, address and a marker on the map),
 * with a call, the way there (FindRoute) and the places nearby (NearbyActivity). Opened by an SOS push
 * (push=true), a received request row and the SOS notification's "View".
 */
public class HelpFriend extends ActionBarActivity {

	/**
	 * These fields are copied from the extras in onCreate and read later by the click listeners.
	 */
	SharedStorage sharedStorage;
	String name, mobile, address, tag;
	double lat, lng;
	boolean push = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.members_activity_help_friend);
		sharedStorage = SharedStorage.getInstance(getApplicationContext());
		// The intent must carry extras, because getExtras returns null for an intent without any
		// and the reads below need a Bundle.
		Bundle extras = getIntent().getExtras();
		name = extras.getString("name");
		mobile = extras.getString("mobile");
		address = extras.getString("address");
		lat = extras.getDouble("lat");
		lng = extras.getDouble("lng");
		tag = extras.getString("tag");
		// Defaults to false, so only callers that set push get the main-screen behaviour on back.
		push = extras.getBoolean("push", false);

		setTitle(name);
		((CustomTextView) findViewById(R.id.helpFriendName)).setText(getString(R.string.members_needs_help, name));
		((CustomTextView) findViewById(R.id.helpFriendAddress)).setText(address);
		// An empty or failed image URI shows the default profile drawable instead.
		SharedData.imageLoader.displayImage(extras.getString("imagePath"), (ImageView) findViewById(R.id.helpFriendPic),
				new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.propic)
						.showImageOnFail(R.drawable.propic).build());

		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.helpFriendMap)).getMap();
		LatLng position = new LatLng(lat, lng);
		// showInfoWindow opens the name and address bubble without a tap.
		map.addMarker(new MarkerOptions().title(name).snippet(address).position(position)).showInfoWindow();
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 14));

		findViewById(R.id.helpFriendCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialler, which
				// requires the call permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
			}
		});
		findViewById(R.id.helpFriendRoute).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpFriend.this, FindRoute.class);
				intent.putExtra("friendLat", lat);
				intent.putExtra("friendLng", lng);
				intent.putExtra("friendTag", tag);
				intent.putExtra("destination", name);
				// The last position is stored as text and parsed here, so it must hold a number or
				// parseDouble throws.
				intent.putExtra("myLat", Double.parseDouble(sharedStorage.getLastLocationLatitude()));
				intent.putExtra("myLng", Double.parseDouble(sharedStorage.getLastLocationLongitude()));
				intent.putExtra("myTag", sharedStorage.getTag());
				intent.putExtra("source", sharedStorage.getName());
				startActivity(intent);
			}
		});
		findViewById(R.id.helpFriendNearby).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpFriend.this, NearbyActivity.class);
				// The nearby search is centred on the friend's coordinates, which are passed under
				// the my-prefixed keys.
				intent.putExtra("myLat", lat);
				intent.putExtra("myLng", lng);
				intent.putExtra("tag", tag);
				intent.putExtra("myName", name);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Opened from a push, back goes to the main screen, as on the other screens a push opens.
		if (push) {
			// Name and initials are rebuilt from the stored first and last names. A first name
			// starting with S and a last name starting with L give tag "SL", so both names must be
			// non-empty for charAt(0) to work.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("name", sharedStorage.getFName() + " " + sharedStorage.getLName());
			intent.putExtra("tag", "" + sharedStorage.getFName().charAt(0) + sharedStorage.getLName().charAt(0));
			// CLEAR_TASK together with NEW_TASK clears the existing task, so MainActivity starts
			// as the root of a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		// Runs in both cases, so back always closes this screen.
		finish();
	}
}
