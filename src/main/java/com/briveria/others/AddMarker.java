/*
 * Builds a mutable ARGB copy of the marker drawable, paints either the tag text or a round picture
 * over a square head area near its top, and sets the result as the marker's icon. The bitmaps are
 * kept in fields so recycleBitmaps can free them later. getRoundedBitmap is also used by the
 * profile screen to cut any bitmap to a centred circle.
 */
package com.briveria.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

/**
 * Gives a map marker its picture: the marker drawable with the person's tag (initials) written in
 * its head, or, with no tag, the picture drawable cut round in its place.
 */
public class AddMarker {

	private Bitmap markerBitmap;
	private Bitmap picBitmap;

	public AddMarker(Marker marker, String tag, Context context, int markerDrawable, int picDrawable) {
		// BitmapFactory returns an immutable bitmap and a Canvas needs a mutable one, hence the
		// copy.
		markerBitmap = BitmapFactory.decodeResource(context.getResources(), markerDrawable)
				.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(markerBitmap);
		// An 80-pixel-wide marker gives a 60-pixel head at left 10, top 10.
		int head = markerBitmap.getWidth() * 3 / 4;
		int left = (markerBitmap.getWidth() - head) / 2;
		int top = markerBitmap.getWidth() / 8;
		if (tag != null && tag.length() > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.CENTER);
			// Tags longer than two letters get a third of the head instead of half: 20 instead of
			// 30 for a 60-pixel head.
			paint.setTextSize(head / (tag.length() > 2 ? 3f : 2f));
			// The y is the baseline; subtracting half of descent plus ascent puts the text's
			// middle on the head's centre.
			canvas.drawText(tag, markerBitmap.getWidth() / 2f,
					top + head / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		} else {
			Bitmap pic = BitmapFactory.decodeResource(context.getResources(), picDrawable);
			picBitmap = getRoundedBitmap(Bitmap.createScaledBitmap(pic, head, head, true));
			canvas.drawBitmap(picBitmap, left, top, null);
		}
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
	}

	public void recycleBitmaps() {
		if (markerBitmap != null) {
			markerBitmap.recycle();
			markerBitmap = null;
		}
		if (picBitmap != null) {
			picBitmap.recycle();
			picBitmap = null;
		}
	}

	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		// Takes the centred square: 200 by 100 gives size 100, cut from left 50, top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
