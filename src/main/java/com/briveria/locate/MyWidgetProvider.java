/*
 * Builds the widget's view from widget_layout, wires its button to a broadcast to
 * MyWidgetIntentReceiver, and pushes that view to every placed copy of this widget. onUpdate runs
 * both static helpers in that order. The helpers are public static, so they can also run outside
 * onUpdate.
 */
package com.briveria.locate;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The home-screen SOS widget: one button whose tap is handled by MyWidgetIntentReceiver.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		remoteViews.setOnClickPendingIntent(R.id.clickmeB, buildButtonPendingIntent(context));
		pushWidgetUpdate(context, remoteViews);
	}

	public static PendingIntent buildButtonPendingIntent(Context context) {
		Intent intent = new Intent(context, MyWidgetIntentReceiver.class);
		intent.setAction("pl.looksok.intent.action.CHANGE_PICTURE");
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent,
		// with its extras refreshed, rather than a new one per call.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Looks up all ids for this provider instead of using the appWidgetIds given to onUpdate,
		// so every copy gets the same view.
		manager.updateAppWidget(manager.getAppWidgetIds(myWidget), remoteViews);
	}
}
