/*
 * Stand-in for Google Maps' SupportMapFragment (see GoogleMap for why the real one cannot be used here): a
 * support-library Fragment, declarable in a layout, whose view is the map stand-in's plain view. getMap()
 * hands out its one map once that view is made (null before, as the real one), and the map's my-location
 * layer listens only while the fragment is resumed.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap(getActivity());
		}
		return map.createView();
	}

	@Override
	public void onResume() {
		super.onResume();
		map.setShown(true);
	}

	@Override
	public void onPause() {
		map.setShown(false);
		super.onPause();
	}

	public GoogleMap getMap() {
		return map;
	}
}
