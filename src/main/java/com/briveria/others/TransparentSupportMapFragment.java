package com.briveria.others;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment with a transparent view laid over the map. The cover keeps the map drawn under sliding
 * panels, and when a finger goes down on the map it asks the parents not to intercept the gesture, so a
 * scrolling parent does not take the map's drags. The touch itself goes on to the map.
 */
public class TransparentSupportMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout layout = new FrameLayout(getActivity());
		layout.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		View cover = new View(getActivity());
		cover.setBackgroundColor(Color.TRANSPARENT);
		cover.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The parents forget the request by themselves when the gesture ends.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		layout.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
}
