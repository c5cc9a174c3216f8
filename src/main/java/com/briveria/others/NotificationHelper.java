/*
 * Posts an upload notification titled "Profile Pic" with an indeterminate progress bar, then
 * replaces it with a finished message under the same ID. completed() uses the NotificationManager
 * stored by createNotification1 or completeNotification1, so one of those must run first.
 */
package com.briveria.others;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

    private Context mContext;
    private NotificationManager mNotificationManager;
    public NotificationCompat.Builder mBuilder;

    /**
     * Both notifications use this ID, so each notify() replaces the one shown before.
     */
    private  int NOTIFICATION_ID = 1;
    String uploadType = "Profile Pic";
    String uploadResponse=null;

    public NotificationHelper(Context context){
        mContext = context;

    }

    public void createNotification1(String message){
        uploadResponse=message;

        // Build notification
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(uploadType)
                .setContentText(uploadResponse)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
        ;
        // Zero max and zero progress with indeterminate set to true show a moving bar instead of a
        // percentage.
        mBuilder.setProgress(0, 0, true);
        // Issue the notification here.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public void completed(String successRes){
        // Removes the progress notice before completeNotification1 posts the finished one under
        // the same ID.
        mNotificationManager.cancel(NOTIFICATION_ID);
        completeNotification1(successRes);
    }

    public void completeNotification1(String message){
        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(uploadType)
                .setContentText(message)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done);
        // With indeterminate false and a max of zero, the progress bar is removed.
        mBuilder.setProgress(0, 0, false);
        // Issue the notification here.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }


}
