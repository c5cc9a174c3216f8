/*
 * Shows a list of members, each as a card with a name, a contact value and a remove icon, and
 * removes a member on the server when its icon is tapped. A tap runs a connectivity check, and
 * only when it passes is an analytics event logged and a RemoveMembers task started on the thread
 * pool. That task shows a blocking progress dialog and sends a GET with the user's number and the
 * row's id. On a 200 reply it deletes matching rows from this adapter's static list and from the
 * list held by LocatorsMemberFragment, then refreshes that fragment's adapter. The list, the
 * storage and the host activity are all reached through static fields, so MembersActivity's static
 * context and activity must be set before the adapter is built and a removal runs.
 */
package com.briveria.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.fragments.LocatorsMemberFragment;
import com.briveria.locate.MembersActivity;
import com.briveria.locate.R;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocatorsMemberAdapter extends ArrayAdapter<RowItem> {

	Context context;
	/**
	 * Static, so every instance shares one list and each constructor call replaces it; getCount,
	 * getItem, getView and the removal in onPostExecute all read this field.
	 */
	public static List<RowItem> list;
	/**
	 * Reassigned on every getView call; the click listeners never read it.
	 */
	ViewHolder holder;
	SharedStorage sharedStorage;
	/**
	 * Shared with RemoveMembers, which sets it in onPreExecute and then dismisses and clears it in
	 * onPostExecute.
	 */
	ProgressDialog progressDialog;
	Typeface tf;

	public LocatorsMemberAdapter(Context context, int resourceId,
			List<RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
		LocatorsMemberAdapter.list = items;
		// Storage comes from MembersActivity's static context, not from the context passed in, so
		// that static field must already be set when the adapter is built.
		sharedStorage = SharedStorage
				.getInstance(MembersActivity.locateMemberContext);
		String fontPath = "fonts/centurygothic.ttf";
		// Loaded once here and applied to both text views on every bind.
		tf = Typeface.createFromAsset(context.getAssets(), fontPath);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RowItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Sizes are set only when a row is first inflated; a recycled view keeps them, and only
		// its texts and click listener change below.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.customlist_locatorsmember,
					null);

			holder = new ViewHolder();

			holder.memberListItemCard = (RelativeLayout) convertView
					.findViewById(R.id.memberListItemCard);
			holder.profileIcone = (ImageView) convertView
					.findViewById(R.id.profileIcone);

			FrameLayout.LayoutParams itemCardParams = (FrameLayout.LayoutParams) holder.memberListItemCard
					.getLayoutParams();
			itemCardParams.width = UtilData.COMMONBUTTONWIDTH;
			itemCardParams.height = UtilData.getPercent(UtilData.screenHeigth, 8);

			RelativeLayout profileIconeLayout = (RelativeLayout) convertView
					.findViewById(R.id.profileIconeLayout);
			RelativeLayout.LayoutParams profileIconeLayoutParams = (RelativeLayout.LayoutParams) profileIconeLayout
					.getLayoutParams();
			// The icon frame is square: the 9 percent value plus half the 1 percent value, with
			// integer division, so getPercent results of 90 and 10 give 90 + 5 = 95.
			profileIconeLayoutParams.width = UtilData.getPercent(
					UtilData.screenWith, 9)
					+ (UtilData.getPercent(UtilData.screenWith, 1) / 2);
			profileIconeLayoutParams.height = UtilData.getPercent(
					UtilData.screenWith, 9)
					+ (UtilData.getPercent(UtilData.screenWith, 1) / 2);
			// Half the card height minus half a 7 percent width; getPercent results of 160 for
			// height and 70 for width give 80 - 35 = 45.
			profileIconeLayoutParams.leftMargin = UtilData.getPercent(
					UtilData.screenHeigth, 8)
					/ 2
					- (UtilData.getPercent(UtilData.screenWith, 7) / 2);
			profileIconeLayout.setLayoutParams(profileIconeLayoutParams);

			RelativeLayout.LayoutParams iconeParams = (RelativeLayout.LayoutParams) holder.profileIcone
					.getLayoutParams();
			// The icon inside is 9 percent wide, a little smaller than the frame computed above.
			iconeParams.width = UtilData.getPercent(UtilData.screenWith, 9);
			iconeParams.height = UtilData.getPercent(UtilData.screenWith, 9);
			holder.profileIcone.setLayoutParams(iconeParams);

			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtContact = (TextView) convertView
					.findViewById(R.id.contact);
			holder.removeBtn = (ImageView) convertView
					.findViewById(R.id.removeBtn);

			RelativeLayout.LayoutParams deleteIconeParams = (RelativeLayout.LayoutParams) holder.removeBtn
					.getLayoutParams();
			deleteIconeParams.width = UtilData
					.getPercent(UtilData.screenWith, 3);
			deleteIconeParams.height = UtilData
					.getPercent(UtilData.screenWith, 3);
			// Mirrors the icon margin on the right but subtracts half of the 1 percent value: with
			// 160 and 10 this gives 80 - 5 = 75.
			deleteIconeParams.rightMargin = UtilData.getPercent(
					UtilData.screenHeigth, 8)
					/ 2
					- (UtilData.getPercent(UtilData.screenWith, 1) / 2);
			holder.removeBtn.setLayoutParams(deleteIconeParams);

			holder.txtName.setTextSize(UtilData.getPercentTextSize(3F));
			holder.txtContact.setTextSize(UtilData.getPercentTextSize(2F));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RowItem rowItem = list.get(position);
		holder.txtName.setText(rowItem.getTitle());
		holder.txtName.setTypeface(tf);
		// getImageId holds the value shown as the contact; the same value is the id sent to the
		// server and matched when rows are removed.
		holder.txtContact.setText(rowItem.getImageId());
		holder.txtContact.setTypeface(tf);

		// A new listener is set on every bind, so a recycled row removes the member at the
		// position it now shows.
		holder.removeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Selected Member adapter call========== : "
						+ getItem(position).getTitle() + "***"
						+ getItem(position).getImageId());

				// Locals, so each connectivity callback keeps the values of its own click.
				final String rowId = getItem(position).getImageId();
				// Read at click time, so the request uses whatever number storage holds when the
				// tap happens.
				final String userMobile = sharedStorage.getMobileNumber();

				InternetConnectionCheck icc = new InternetConnectionCheck(
						context) {

					@Override
					public void beforeCheck() {

					}

					@Override
					public void afterCheck(Boolean bool) {
						// bool is the result of the connectivity check; false only shows a
						// no-internet toast and sends nothing.
						if (bool) {
							/** Flurry Entry **/
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("Name",
									sharedStorage.getName());
							articleParams.put("User_Gender",
									sharedStorage.getGender());
							articleParams.put("User_DOB",
									sharedStorage.getDOB());
							// R_MOB is the row's id, the same value passed to RemoveMembers as
							// fMobile.
							articleParams.put("R_MOB", rowId);

							FlurryAgent.logEvent("REMOVE_MEMBER", articleParams);

							// executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run
							// alongside other AsyncTasks instead of queuing on the default serial
							// executor.
							new RemoveMembers(userMobile, rowId)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							Toast.makeText(
									context,
									UtilData.getNameFromStringFile(context,
											R.string.no_internet),
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				icc.execute();

			}
		});

		return convertView;
	}

	/**
	 * Removes one member in three steps: onPreExecute shows the dialog, doInBackground performs
	 * the request, and onPostExecute updates the lists and dismisses the dialog. The sucess flag
	 * carries the result from the background step to the last one.
	 */
	public class RemoveMembers extends AsyncTask<Void, Void, Void> {

		String uMobile = "";
		String fMobile = "";
		boolean sucess = false;

		/**
		 * The first argument is stored as uMobile, the user's number; the second, whatever its
		 * name, is stored as fMobile, the row id to remove.
		 */
		public RemoveMembers(String mob, String name) {
			this.uMobile = mob;
			this.fMobile = name;
		}

		@Override
		protected Void doInBackground(Void... params) {
			RemoveMembersMethod();
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Built on MembersActivity's static activity and made non-cancelable, so the user
			// cannot interact until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(
					MembersActivity.locateMemberActivity);
			progressDialog.setMessage(UtilData.getNameFromStringFile(context,
					R.string.removing_member_loading_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Void result) {
			// sucess is true only after a 200 reply while the fragment adapter had rows. In that
			// case the matching entries are removed, the list is refreshed, and an emptied list
			// triggers setLocatorsMember.
			if(sucess){
				for (int i = 0; i < LocatorsMemberFragment.locatorMemberRowItems.size(); i++) {
					if (LocatorsMemberFragment.locatorMemberRowItems.get(i)
							.getImageId().equals(fMobile)) {
						LocatorsMemberFragment.locatorMemberRowItems.remove(i);
					}
				}

				// Both lists are scanned because they are held in separate fields; if the two
				// fields refer to the same list, this second pass finds nothing left to remove.
				for (int i = 0; i < LocatorsMemberAdapter.list.size(); i++) {
					if (LocatorsMemberAdapter.list.get(i).getImageId()
							.equals(fMobile)) {
						LocatorsMemberAdapter.list.remove(i);
					}
				}
				LocatorsMemberFragment.locatorMembersAdapter.notifyDataSetChanged();
				if (LocatorsMemberFragment.locatorMemberRowItems.size() == 0)
					LocatorsMemberFragment.setLocatorsMember();
			}
			// Dismissed whether or not the removal succeeded.
			progressDialog.dismiss();
			progressDialog = null;
			super.onPostExecute(result);

		}

		/**
		 * Runs on the background thread, so every toast is posted through runOnUiThread. Every
		 * non-200 reply, an unusable body and any exception end in the same remove_error toast.
		 */
		public void RemoveMembersMethod() {

			// appendQueryParameter encodes each value and appends it to the query, giving for
			// example fMobile=123&uMobile=456 after removeMembers.php.
			String URL = Uri.parse(SharedData.SERVER_LINK + "removeMembers.php?")
					.buildUpon()
					.appendQueryParameter("fMobile", fMobile)
					.appendQueryParameter("uMobile", uMobile).build()
					.toString();

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);
			try {
				HttpResponse responsePost = httpClient
						.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();

				String response = EntityUtils.toString(responseEntity);
				// A body that is empty or the text "null" counts as a failure.
				if (!response.equals("null") && !response.equals("")
						&& response != null) {
					try {
						// The reply must be a JSON array whose first object has an integer
						// "response"; an empty array or a missing key throws and reaches the
						// JSONException handler.
						JSONArray jsonObject = new JSONArray(response);
						JSONObject mainJson = jsonObject.getJSONObject(0);
						int res = mainJson.getInt("response");
						if (res == 200) {

							// The flag is set only if the fragment's adapter exists and has rows;
							// otherwise a 200 reply still shows the success toast, but
							// onPostExecute leaves both lists unchanged.
							if (LocatorsMemberFragment.locatorMembersAdapter != null
									&& LocatorsMemberFragment.locatorMembersAdapter
											.getCount() > 0) {

								// Entries whose id equals fMobile are removed in onPostExecute.
								sucess = true;
							}
							MembersActivity.locateMemberActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(
											MembersActivity.locateMemberContext,
											UtilData.getNameFromStringFile(context,
													R.string.remove_success),
											Toast.LENGTH_SHORT).show();

								}
							});
						} else if (res == 102) {

							// Code 102 gets the same remove_error toast as every other non-200
							// code below.
							MembersActivity.locateMemberActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(
											MembersActivity.locateMemberContext,
											UtilData.getNameFromStringFile(context,
													R.string.remove_error),
											Toast.LENGTH_SHORT).show();
									
								}
							});
						} else {

							MembersActivity.locateMemberActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(
											MembersActivity.locateMemberContext,
											UtilData.getNameFromStringFile(context,
													R.string.remove_error),
											Toast.LENGTH_SHORT).show();
									
								}
							});
						}
					} catch (JSONException je) {
						je.printStackTrace();
						
						MembersActivity.locateMemberActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(
										MembersActivity.locateMemberContext,
										UtilData.getNameFromStringFile(context,
												R.string.remove_error),
										Toast.LENGTH_SHORT).show();
								
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						
						MembersActivity.locateMemberActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(
										MembersActivity.locateMemberContext,
										UtilData.getNameFromStringFile(context,
												R.string.remove_error),
										Toast.LENGTH_SHORT).show();
								
							}
						});
					}

				} else {

					MembersActivity.locateMemberActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(
									MembersActivity.locateMemberContext,
									UtilData.getNameFromStringFile(context,
											R.string.remove_error),
									Toast.LENGTH_SHORT).show();
							
						}
					});

				}
			} catch (Exception e) {
				// Catches failures of the request itself, such as a failed connection or an
				// unreadable body.
				e.printStackTrace();
				
				MembersActivity.locateMemberActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(
								MembersActivity.locateMemberContext,
								UtilData.getNameFromStringFile(context,
										R.string.remove_error),
								Toast.LENGTH_SHORT).show();
						
					}
				});
			} finally {
				// Closes the client's connections after every attempt, whether it succeeded or
				// not.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Caches a row's views in the inflated view's tag, so recycled rows skip findViewById and the
	 * sizing work.
	 */
	private class ViewHolder {
		public RelativeLayout memberListItemCard;
		public ImageView profileIcone;
		TextView txtName;
		TextView txtContact;
		ImageView removeBtn;
	}

}
