/*
 * Backs the list of sent invitations. Each row shows a member name and the group message, with a
 * cancel button that opens a confirmation dialog. A confirmed cancel runs a CancelInvitation task
 * that calls the server off the UI thread. Every outcome is posted back through
 * Invitation.requestActivity, and a 200 removes the row from this adapter and matching rows from
 * the fragment's static reqSentRowItems. Rows are read from list, which the prefix filter from
 * getFilter can swap for a subset of origList.
 */
package com.briveria.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.briveria.customview.RippleView;
import com.briveria.fragments.InvitationSentFragment;
import com.briveria.locate.Invitation;
import com.briveria.locate.R;
import com.briveria.others.CancleInvitationDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.LoadingDialog;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class InvitationSentAdapter extends ArrayAdapter<RowItem> implements Filterable {
    Context context;
    /**
     * Rows currently shown. Count, item and id lookups all read this list, so every position
     * handed out by this adapter indexes the filtered rows, not origList.
     */
    List<RowItem> list;
    List<RowItem> origList;
    LoadingDialog loadingDialog;
    /**
     * Shared across getView calls and overwritten at the start of each one, so it only describes
     * the row being bound in the current call.
     */
    ViewHolder holder;
    SharedStorage sharedStorage;
    FragmentManager fm;
    Typeface tf;
    int globalPosition;

    /**
     * context must be a FragmentActivity, or the cast that fetches the support fragment manager
     * throws ClassCastException. The font is read from the app's assets on every construction.
     */
    public InvitationSentAdapter(Context context, int resource, List<RowItem> chatMessages) {
        super(context, resource, chatMessages);
        this.context = context;
        this.list = chatMessages;
        // Both fields start as the same list object. Filtering later points list at a new list,
        // while origList keeps the unfiltered one. Until then, removing from list also
        // removes from origList.
        this.origList = chatMessages;
        sharedStorage = SharedStorage.getInstance(getContext());
        fm = ((FragmentActivity) context).getSupportFragmentManager();
        String fontPath = "fonts/century gothic.ttf";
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
    public long getItemId(int position) {
        // The id is the row object's hashCode widened to long, so it follows the item rather than
        // its position, and rows with equal hashes share an id.
        return list.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        holder = null;
        globalPosition = position;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation and sizing happen only when no recycled view is supplied. A recycled view
        // keeps the sizes set here and brings its ViewHolder back through its tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.customlist_req_sent, null);
            holder = new ViewHolder();
            holder.txtMessage = (CustomTextView) view.findViewById(R.id.message);
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) holder.txtMessage
                    .getLayoutParams();

            messageParams.width = UtilData.COMMONBUTTONWIDTH - UtilData.getPercent(UtilData.screenWith, 4);
            messageParams.topMargin = SharedData.getScreenHeight(Invitation.requestActivity) * 1 / 100;
            // The top margin is a fraction of screen height but the bottom margin a fraction of
            // screen width, and integer division truncates: a 1080-pixel width gives 1080 * 2 /
            // 100 = 21, not 21.6.
            messageParams.bottomMargin = SharedData.getScreenWidth(Invitation.requestActivity) * 2 / 100;
            holder.txtMessage.setLayoutParams(messageParams);

            RelativeLayout bottomInfoHeading = (RelativeLayout) view.findViewById(R.id.bottomInfoHeading);
            RelativeLayout.LayoutParams bottomInfoHeadingLayoutParams = (RelativeLayout.LayoutParams) bottomInfoHeading.getLayoutParams();
            // The heading strip is 7% of screen height, e.g. 1920 * 7 / 100 = 134 pixels on a
            // 1920-pixel-tall screen.
            bottomInfoHeadingLayoutParams.height = SharedData.getScreenHeight(Invitation.requestActivity) * 7 / 100;
            bottomInfoHeading.setLayoutParams(bottomInfoHeadingLayoutParams);

            holder.txtName = (CustomTextView) view.findViewById(R.id.name);
            RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) holder.txtName
                    .getLayoutParams();
            dateParams.leftMargin = SharedData.getScreenWidth(Invitation.requestActivity) * 2 / 100;
            holder.txtName.setLayoutParams(dateParams);


            RelativeLayout btnLayout = (RelativeLayout) view.findViewById(R.id.btnLayout);
            RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
            btnLayoutParams.topMargin = SharedData.getScreenHeight(Invitation.requestActivity) * 1 / 100;
            btnLayoutParams.bottomMargin = SharedData.getScreenWidth(Invitation.requestActivity) * 2 / 100;
            btnLayout.setLayoutParams(btnLayoutParams);

            holder.cancelBtn = (RippleView) view.findViewById(R.id.cancel);
            RelativeLayout.LayoutParams cancelBtnLayoutParams = (RelativeLayout.LayoutParams) holder.cancelBtn
                    .getLayoutParams();
            // The cancel button subtracts 6% of screen width from the common width, against 4% for
            // the message, so it is slightly narrower. It takes the common button height.
            cancelBtnLayoutParams.width = UtilData.COMMONBUTTONWIDTH - UtilData.getPercent(UtilData.screenWith, 6);
            cancelBtnLayoutParams.height = UtilData.COMMONBUTTONHEIGHT;
            holder.cancelBtn.setLayoutParams(cancelBtnLayoutParams);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // Name and message are rebound on every call, recycled or not, so a reused view never
        // keeps text from the row it showed before.
        RowItem rowItem = list.get(position);
        holder.txtName.setText(rowItem.getFName());
        holder.txtMessage.setText(rowItem.getGroupMessage());
        // A new listener replaces the old one on each bind, so the captured position always
        // matches the row this view now shows. That position indexes list, which may be filtered.
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Ask for confirmation before cancelling the invitation
                final CancleInvitationDialog cancleInvitationDialog = new CancleInvitationDialog(InvitationSentAdapter.this, position);
                cancleInvitationDialog.show(fm, "cancle");

            }
        });

        return view;
    }

    /**
     * Called from the confirmation dialog with the row's position. Each request carries its own
     * row, so a second call before the first response does not affect the first.
     */
    public void cancleInvitationMethode(int postion) {
        // postion is resolved against list as it stands when the confirmation arrives. The task
        // gets the stored mobile number plus the row's FID and group id, and the row object itself
        // is recorded for removal.
        CancelInvitation cancelTask = new CancelInvitation(sharedStorage.getMobileNumber(), getItem(postion).getFID(), getItem(postion).getGroupID());
        cancelTask.rowToDelete = getItem(postion);
        // The thread-pool executor lets several cancel requests run at once instead of queueing on
        // AsyncTask's default serial executor.
        cancelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        System.out.println("call cancle invitation=========" + postion + "f mobile===" + getItem(postion).getFID());
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread, so list is only reassigned on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint returns origList itself, not a copy. After
                // publishing, list and origList are once more the same object.
                if (constraint == null || constraint.length() == 0) {
                    // No filter: show the full list
                    results.values = origList;
                    results.count = origList.size();
                } else {
                    List<RowItem> rowList = new ArrayList<RowItem>();
                    for (int i = 0; i < origList.size(); i++) {
                        RowItem r = origList.get(i);
                        // Case-insensitive prefix match on getTitle, not on the displayed
                        // getFName. The constraint "an" keeps titles "Anna" and "ANDY" but drops
                        // "Joanna".
                        if (r.getTitle().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                            rowList.add(r);
                        }
                    }
                    results.values = rowList;
                    results.count = rowList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero matches, list becomes the empty result and the view is
                // invalidated.
                if (results.count == 0) {
                    list = (List<RowItem>) results.values;
                    notifyDataSetInvalidated();
                }
                else {
                    list = (List<RowItem>) results.values;
                    notifyDataSetChanged();
                }

            }

        };
        return filter;
    }

    private class ViewHolder {
        RelativeLayout cancelBtn;
        CustomTextView txtName;
        CustomTextView txtMessage;

    }

    /**
     * One task per confirmed cancel, since an AsyncTask instance can execute only once.
     * rowToDelete must be set before execution because the success path removes exactly that
     * object.
     */
    public class CancelInvitation extends AsyncTask<Void, Void, Void> {
        String uMobile = "";
        String fMobile = "";
        String group_id = "";
        RowItem rowToDelete;

        public CancelInvitation(String uMobile, String fMobile, String group_id) {
            this.uMobile = uMobile;
            this.fMobile = fMobile;
            this.group_id = group_id;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Invitation.requestActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request. The analytics event is therefore logged
            // for every attempted cancel, whatever the server later replies.
            Map<String, String> articleParams = new HashMap<String, String>();

            articleParams.put("Name", sharedStorage.getName());
            articleParams.put("User_Gender", sharedStorage.getGender());
            articleParams.put("User_DOB", sharedStorage.getDOB());
            articleParams.put("Group_Id", group_id);
            articleParams.put("F_ID", fMobile);

            FlurryAgent.logEvent("INVITATION_CANCEL", articleParams);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            CancelInvitationMethod();
            return null;
        }


        public void CancelInvitationMethod() {
            Calendar c = Calendar.getInstance();
            // The timestamp, as month/day/year and hour:minute with AM/PM, uses the device's
            // default locale and time zone.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            String time = df.format(c.getTime());
            // appendQueryParameter percent-encodes each value, so characters such as spaces or '+'
            // in the ids arrive intact.
            String URL = Uri.parse(SharedData.SERVER_LINK + "CancelGroupInvitation.php?").buildUpon().appendQueryParameter("uMobile", uMobile).appendQueryParameter("fMobile", fMobile).appendQueryParameter("group_id", group_id).appendQueryParameter("t", time).build().toString();
            System.out.println("call cancle invitation URL ======= : " + URL);
            // Create Request to server and get response
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);

            try {
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);
                // Extract JSON
                JSONArray jsonArray = new JSONArray(response);
                // The body must be a JSON array whose first object has an integer "response". A
                // network failure, a parse error or an empty array lands in the catch and shows
                // the internal error.
                int res = jsonArray.getJSONObject(0).getInt("response");
                System.out.println("call cancle response=====" + response);
                // Only a 200 changes any list. The codes 102, 103 and 104 show the cancel error,
                // and any other code shows the internal error.
                if (res == 200) {
                    Invitation.requestActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Adapter data and notifyDataSetChanged must be changed on the UI
                            // thread. The row is removed by the object recorded when the cancel
                            // was confirmed.
                            list.remove(rowToDelete);
                            // The fragment's shared list is matched by member id and group id
                            // rather than position, since its order can differ from the filtered list.
                            for (int i = InvitationSentFragment.reqSentRowItems.size() - 1; i >= 0; i--) {
                                if (InvitationSentFragment.reqSentRowItems.get(i).getFID().equals(fMobile)
                                        && InvitationSentFragment.reqSentRowItems.get(i).getGroupID().equals(group_id))
                                    InvitationSentFragment.reqSentRowItems.remove(i);
                            }
                            // Once the fragment's list is empty, the fragment is given the "no
                            // invitation sent" text to display.
                            if (InvitationSentFragment.reqSentRowItems.size() == 0) {
                                String msg = UtilData.getNameFromStringFile(context, R.string.no_invitation_sent_by_you);
                                InvitationSentFragment.reqSentFriendMessage(msg);
                            }
                            // Called after both lists are updated, so the redraw sees the row
                            // already gone.
                            notifyDataSetChanged();
                        }
                    });

                } else if (res == 102 || res == 103 || res == 104) {
                    // The toast is posted to the UI thread because this method runs on the
                    // background thread.
                    Invitation.requestActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.cancel_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Invitation.requestActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.internal_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception ex) {
                // Any exception, including a body that is not a JSON array, is printed and shown
                // as the same internal-error toast as an unknown code. No list is changed.
                ex.printStackTrace();
                Invitation.requestActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, UtilData.getNameFromStringFile(context, R.string.internal_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

    }
}
