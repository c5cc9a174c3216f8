/*
 * Requests a GCM registration ID on a background thread and, when one comes back, stores it with
 * the current app version in SharedStorage and passes it to the subclass's pushIdGenerated().
 * doInBackground() makes the blocking register() call, and onPostExecute() on the main thread runs
 * registrationIdReceived(), which stores the ID before notifying.
 */
package com.briveria.others;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;

import java.io.IOException;

public abstract class RegistrationIdCheck extends AsyncTask<Void, Void, String> {
    private GoogleCloudMessaging gcm;
    private String regid;
    private SharedStorage sharedStorage;
    private Context context;

    public RegistrationIdCheck(Context context){
        this.context = context;
        // Fetched here, and fetched again in doInBackground() if it is still null.
        gcm = GoogleCloudMessaging.getInstance(context);
    }
    /**
     * Stores the registration ID and the app versionCode in {@link SharedStorage}.
     */
    private void storeRegistrationId(Context context, String regId) {
        sharedStorage = SharedStorage.getInstance(context);
        // The app version is saved beside the ID, so each stored ID is tied to the build that
        // obtained it.
        int appVersion = SharedData.getAppVersion(context);
        Log.i("LOCATE-ME", "Saving regId on app version " + appVersion);
        sharedStorage.setPushRegistrationID(regId);
        sharedStorage.setApplicationVersion(appVersion);
    }


    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(Void... params) {
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            // On IOException, regid keeps its earlier value, null on a first run, and a null
            // value is neither stored nor passed on.
            regid = gcm.register("YOUR_GCM_SENDER_ID");

        } catch (IOException ex) {
            Log.e("LOCATE-ME", "GCM registration failed", ex);
        }
        return regid;
    }

    @Override
    protected void onPostExecute(final String resRegid) {
        super.onPostExecute(resRegid);
        if (resRegid != null) {
            // Passes the field, which holds the same value that doInBackground() returned.
            registrationIdReceived(regid);
        }
    }

    /**
     * Public, so a caller can also supply an ID directly; it is stored before pushIdGenerated()
     * runs.
     */
    public void registrationIdReceived(String regID) {
        storeRegistrationId(context, regID);
        pushIdGenerated(regID);

    }

    public abstract void pushIdGenerated(String pushRegId);
}
