/*
 * Handles the widget button broadcast. For the one action checked in onReceive, it opens
 * SackingActivity when a mobile number is stored and SOS is enabled; otherwise it posts a setup
 * notification that opens SplashActivity. It then rebuilds the widget views, re-attaches the
 * button's pending intent from MyWidgetProvider and pushes the update.
 */
package com.briveria.locate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.briveria.utils.SharedStorage;

public class MyWidgetIntentReceiver extends BroadcastReceiver {

    private static int clickCount = 0;
    SharedStorage sharedStorage;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(
                "pl.looksok.intent.action.CHANGE_PICTURE")) {
            updateWidgetPictureAndButtonListener(context);
        }


    }

    private void updateWidgetPictureAndButtonListener(Context context) {

        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.widget_layout);

        // Must be loaded before startActivity, which reads it.
        sharedStorage = SharedStorage.getInstance(context);
        startActivity(clickCount,context);

        // The RemoteViews is new on each call, so the click intent is attached again.
        remoteViews.setOnClickPendingIntent(R.id.clickmeB, MyWidgetProvider
                .buildButtonPendingIntent(context));


        MyWidgetProvider.pushWidgetUpdate(context.getApplicationContext(),
                remoteViews);

    }

    private void startActivity(int clickCount, Context mContext) {

        // A stored number equal to the text "null" counts as having no number.
        if (!sharedStorage.getMobileNumber().equals("null") && sharedStorage.getSOSStatus()) {
            Intent i = new Intent(mContext, SackingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
        else {
                Intent intent = new Intent(mContext, SplashActivity.class);

                GCMIntentService.generateNotification(mContext,"Configure SOS settings in your app",intent,11,"Configure SOS",false);
        }

    }

}
