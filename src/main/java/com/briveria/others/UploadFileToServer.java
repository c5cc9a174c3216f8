/*
 * An AsyncTask that uploads one file as the multipart part "media" in a POST to
 * ProfilePicUpload.php, with the mobile number as the mob query parameter. onPreExecute shows a
 * non-cancellable spinner and creates a notification, and the multipart entity's listener writes
 * transfer progress into that notification. On HTTP 200 the reply is read as a JSON array; if its
 * first object has response 200, the returned image path is saved and the profile picture refresh
 * runs on the UI thread. attachmentCompleted carries the outcome to onPostExecute, which shows a
 * toast, dismisses the spinner and finishes the activity in every case.
 */
package com.briveria.others;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.briveria.locate.UpdateProfileActivity;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileToServer extends AsyncTask<Void, Integer, String> {
	private File filePath;
	/**
	 * Set once the file part has been added and read by the progress listener during the transfer.
	 */
	long totalSize = 0;
	Context context;
	Activity activity;
	SharedStorage sharedStorage;
	String mobile="";
	ProgressDialog progressDialog;
	/**
	 * Written on the background thread and read in onPostExecute; it decides the toast text, while
	 * the returned string is not used for that.
	 */
	boolean attachmentCompleted=false;

	/**
	 * context serves the notification, storage and toast; activity hosts the spinner, runs the
	 * UI-thread refresh and is finished at the end.
	 */
	public UploadFileToServer(Context context, File fp,Activity activity,String mobile) {
		filePath = fp;
		this.context=context;
		this.activity=activity;
		this.mobile=mobile;
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UtilData.createNotification(context);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Uploading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Obtained here on the UI thread; the background thread uses it to save the uploaded image
		// path.
		sharedStorage=SharedStorage.getInstance(context);
	}



	/**
	 * Left empty because publishProgress is never called; progress goes to the notification
	 * instead.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected String doInBackground(Void... params) {
		return uploadProfilePic();
	}



	private String uploadProfilePic() {
		String responseString = null;


		HttpClient httpclient = new DefaultHttpClient();
		String url=Uri.parse(SharedData.SERVER_LINK+"ProfilePicUpload.php?")
				.buildUpon()
				.appendQueryParameter("mob",mobile)
				.build().toString();
		HttpPost httppost = new HttpPost(url);

		try {
			AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
					new AndroidMultiPartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// Percent is bytes sent over total length, e.g. 2500 of 10000 bytes
							// gives (2500/10000)*100 = 25.
							UtilData.notification.mBuilder.setProgress(100,(int)((num / (float) totalSize) * 100),true);
						}
					});

			File sourceFile = filePath;
			
			// Adding file data to http body
			entity.addPart("media", new FileBody(sourceFile));
			
			// Read after addPart so the length includes the file body, and before execute because
			// the listener divides by it while sending.
			totalSize = entity.getContentLength();
			httppost.setEntity(entity);
			
		    

			// Making server call
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				
				
			 
				// Set optimistically; the failure branches below reset it to false.
				attachmentCompleted=true;
				
				responseString = EntityUtils.toString(r_entity);
				try {
					// Expected reply is a JSON array whose first object holds an int "response"
					// and a string "image"; a missing key or malformed body throws JSONException
					// and counts as failure.
					JSONArray jsonArray = new JSONArray(responseString);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					int res=jsonObject.getInt("response");
					if(res==200){
						
						String img=jsonObject.getString("image");
						sharedStorage.setImagePath(img);
						
						
					
						
						//Notification
						UtilData.completeNotifcation();
						
						 // The refresh is posted to the UI thread because doInBackground runs off
						 // it.
						 activity.runOnUiThread(new Runnable() {
	                         public void run() {
	                        	 UpdateProfileActivity.UpdateProfilePic();
	                             
	                         }
	                     });

						
					}
					else{
						
						attachmentCompleted=false;
						//Notification
						UtilData.FailedNotification();
					}

				} catch (JSONException e) {
					attachmentCompleted=false;
					e.printStackTrace();
					//Notification
					UtilData.FailedNotification();
					
				}
			} else {
				attachmentCompleted=false;
				
				// For a non-200 status the result becomes this message, but onPostExecute still
				// decides only from attachmentCompleted.
				responseString = "Error occurred! Http Status Code: "
						+ statusCode;
				//Notification
				UtilData.FailedNotification();
			}

		} catch (ClientProtocolException e) {
			attachmentCompleted=false;
			responseString = e.toString();
			//Notification
			UtilData.FailedNotification();
		} catch (IOException e) {
			attachmentCompleted=false;
			responseString = e.toString();
			//Notification
			UtilData.FailedNotification();
		} finally {
			// Runs on every path, success or exception, to release the client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		return responseString;

	}


	@Override
	protected void onPostExecute(String result) {
		String msg="Failed to upload profile picture";
		if(attachmentCompleted)
			msg="Updated successfully";
		
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
		progressDialog=null;
		// The activity is finished after both success and failure.
		activity.finish();
		super.onPostExecute(result);
	}



}
