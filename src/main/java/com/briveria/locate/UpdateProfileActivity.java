/*
 * Loads the saved profile from SharedStorage into the form, lets the user pick a gender, open the
 * picture or number dialogs, and save the name. Saving checks that both trimmed names are
 * non-empty, then UpdateProfile sends the values to the server behind a modal progress dialog and
 * writes them back to SharedStorage only on a 200 result. A camera or gallery result is turned
 * into a file path and handed to UploadFileToServer. The static fields let the static
 * UpdateProfilePic reach the storage and views without an instance, so they refer to the most
 * recently created screen.
 */
package com.briveria.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.briveria.others.AddMarker;
import com.briveria.others.CaptureImageDialog;
import com.briveria.others.ChangeNumberDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.UploadFileToServer;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;


/**
 * The user's own profile: the picture (taken with the camera or picked from the gallery, then
 * uploaded), the name and gender, and the mobile number, which ChangeNumberDialog changes.
 */
public class UpdateProfileActivity extends ActionBarActivity implements View.OnClickListener {

	static Context context;
	static Activity activity;
	static SharedStorage sharedStorage;
	static ImageView profilePic;
	static CustomTextView nameLabel;
	EditText fname, lname;
	CustomTextView male, female, mobile;
	/**
	 * Holds the text of the chosen button; showGender compares it with "Male" and "Female", so
	 * those buttons' texts must match exactly for the highlight to follow a click.
	 */
	String gender;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_update_profile);
		setTitle(R.string.main_profile_heading);
		context = this;
		activity = this;
		sharedStorage = SharedStorage.getInstance(getApplicationContext());
		UtilData.initData(activity);

		profilePic = (ImageView) findViewById(R.id.profilePic);
		nameLabel = (CustomTextView) findViewById(R.id.nameLabel);
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		male = (CustomTextView) findViewById(R.id.male);
		female = (CustomTextView) findViewById(R.id.female);
		mobile = (CustomTextView) findViewById(R.id.mobile);

		fname.setText(sharedStorage.getFName());
		lname.setText(sharedStorage.getLName());
		nameLabel.setText(sharedStorage.getTag());
		mobile.setText(sharedStorage.getMobileNumber());
		gender = sharedStorage.getGender();
		// Highlights the stored gender before any click, so the form opens on the saved choice.
		showGender();

		findViewById(R.id.profilePicLayout).setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		findViewById(R.id.changeNumber).setOnClickListener(this);
		findViewById(R.id.saveRippleView).setOnClickListener(this);

		// Runs last, once profilePic, nameLabel and sharedStorage are set, since it reads them
		// through the static fields.
		UpdateProfilePic();
	}

	/**
	 * The chosen button gets the green background and light text; the other keeps the input-area
	 * look, and a value matching neither leaves both unselected.
	 */
	private void showGender() {
		male.setBackgroundResource(gender.equals("Male") ? R.drawable.green_btn : R.drawable.input_area_background);
		male.setTextColor(getResources().getColor(gender.equals("Male") ? R.color.textColor : R.color.darkTextColor));
		female.setBackgroundResource(gender.equals("Female") ? R.drawable.green_btn : R.drawable.input_area_background);
		female.setTextColor(getResources().getColor(gender.equals("Female") ? R.color.textColor : R.color.darkTextColor));
	}

	/**
	 * Shows the stored picture in place of the initials; called again once a new one is uploaded.
	 */
	public static void UpdateProfilePic() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.propic)
				.showImageForEmptyUri(R.drawable.propic)
				.showImageOnFail(R.drawable.propic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						// Crops the image to a centred square 30% of the screen width on a side,
						// then cuts it round: on a 1080-pixel-wide screen that is 324 by 324.
						return AddMarker.getRoundedBitmap(ThumbnailUtils.extractThumbnail(bmp,
								SharedData.getScreenWidth(activity) * 30 / 100, SharedData.getScreenWidth(activity) * 30 / 100));
					}
				}).build();

		// A stored path equal to the text "null" means no picture, so nothing is loaded and the
		// views keep the state the layout gives them.
		if (!sharedStorage.getImagePath().equals("null")) {
			SharedData.imageLoader.displayImage(sharedStorage.getImagePath(), profilePic, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Only a successful load shows the picture and hides the initials;
							// other outcomes leave the label showing.
							profilePic.setVisibility(View.VISIBLE);
							nameLabel.setVisibility(View.GONE);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profilePicLayout:
			new CaptureImageDialog(activity, context).show(getSupportFragmentManager(), "captureImageDialog");
			break;
		case R.id.male:
			gender = male.getText().toString();
			showGender();
			break;
		case R.id.female:
			gender = female.getText().toString();
			showGender();
			break;
		case R.id.changeNumber:
			new ChangeNumberDialog(context).show(getFragmentManager(), "changeNumberDialog");
			break;
		case R.id.saveRippleView:
			String fnm = fname.getText().toString().trim();
			String lnm = lname.getText().toString().trim();
			// The names are trimmed first, so spaces alone count as empty; this also guarantees
			// UpdateProfile a first letter of each name for the tag.
			if (fnm.equals("") || lnm.equals("")) {
				Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.update_profile_error), Toast.LENGTH_SHORT).show();
			} else {
				// The thread pool keeps it from waiting behind other AsyncTasks on the default
				// serial executor.
				new UpdateProfile(fnm, lnm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The camera's photo (written where UtilData.uri1 points) or the gallery's pick is uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			if (requestCode == UtilData.CAMERA_PIC_REQUEST) {
				uri = UtilData.uri1;
			} else if (requestCode == UtilData.PICK_IMAGE) {
				uri = data.getData();
			}
			// Any other request code leaves uri null, and a path that can't be resolved skips the
			// upload.
			String path = uri != null ? getPath(uri) : null;
			if (path != null) {
				new UploadFileToServer(context, new File(path), activity, sharedStorage.getMobileNumber()).execute();
			}
		}
	}

	/**
	 * A file URI gives its path directly; any other is queried for the media DATA column, giving
	 * null when there is no cursor, no such column or no row. The cursor is closed whenever one
	 * was returned.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (index >= 0 && cursor.moveToFirst()) {
			path = cursor.getString(index);
		}
		cursor.close();
		return path;
	}

	/**
	 * Sends the edited name and gender with the stored date of birth and email.
	 */
	public class UpdateProfile extends AsyncTask<Void, Void, Integer> {
		String fName, lName;

		public UpdateProfile(String fName, String lName) {
			this.fName = fName;
			this.lName = lName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancellable, so the user stays on the form until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(UtilData.getNameFromStringFile(context, R.string.update_profile_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// gender is the activity's field read now, not a copy taken when the task was made; a
			// stored email of "null" is sent as an empty value.
			String mainUrl = Uri.parse(SharedData.SERVER_LINK + "completeUserProfile.php?").buildUpon()
					.appendQueryParameter("mob", sharedStorage.getMobileNumber()).appendQueryParameter("fname", fName)
					.appendQueryParameter("lname", lName).appendQueryParameter("gender", gender)
					.appendQueryParameter("dob", sharedStorage.getDOB()).appendQueryParameter("email", sharedStorage.getEmail().equals("null") ? "" : sharedStorage.getEmail())
					.build().toString();
			return MainActivity.responseCode(mainUrl);
		}

		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);
			progressDialog.dismiss();
			// The tag is the two initials, so "Ann" and "Lee" give "AL", shown at once in
			// nameLabel; any other code leaves storage as it was.
			if (res == 200) {
				sharedStorage.setFName(fName);
				sharedStorage.setLName(lName);
				sharedStorage.setGender(gender);
				sharedStorage.setName(fName + " " + lName);
				sharedStorage.setTag("" + fName.charAt(0) + lName.charAt(0));
				nameLabel.setText(sharedStorage.getTag());
				Toast.makeText(context, R.string.main_profile_updated, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.update_profile_error1), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
