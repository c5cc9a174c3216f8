/*
 * Shows received group invitations as list rows, each with the sender's name, the group message,
 * and accept and ignore buttons, and can narrow the rows by a title prefix. A button tap opens a
 * dialog that holds this adapter and the row's position. acceptInvitationYes and
 * IgnoreInvitationClick each start a background task that sends a GET request with the user's
 * number, the sender's number, the group id and a timestamp. Each also records the row's position
 * and FID in fields that the task's success handler reads later. On a 200 response that handler
 * runs on the UI thread: it deletes the local notification row, removes the invitation from this
 * adapter and from InvitationReceivedFragment.reqReceiveRowItems, and shows the empty message once
 * none are left. On accept the handler also writes local group and chat rows and leaves the
 * invitation activity.
 */
package com.briveria.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateGroupChat;
import com.briveria.database.LocateNotifications;
import com.briveria.fragments.InvitationReceivedFragment;
import com.briveria.locate.Invitation;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.others.AcceptInvitationDialog;
import com.briveria.others.CustomTextView;
import com.briveria.others.IgnoreInvitationDialog;
import com.briveria.others.LoadingDialog;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.sql.SQLException;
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

/**
 * Adapter to show list of invitation received.
 */
public class InvitationReceivedAdapter extends ArrayAdapter<RowItem> implements Filterable {

    /** The idToDelete. */
    private String idToDelete = "";
    
    /** The positionToDelete. */
    private int positionToDelete = 0;
    
    /** The holder. */
    ViewHolder holder;
    
    /** The list. */
    List<RowItem> list;
    
    /** The original list. */
    List<RowItem> origList;
    
    /** The g position. */
    int gPosition;
    
    /** The loading dialog. */
    LoadingDialog loadingDialog;
    
    /** The context. */
    Context context;
    
    /** The shared storage. */
    SharedStorage sharedStorage;
    
    /** The fm. */
    FragmentManager fm;
    
    /** The tf. */
    Typeface tf;

    /** The is ignore invitation call. */
    public static boolean isIgnoreInvitationCall = false;

    /**
     * Instantiates a new invitation received adapter.
     *
     * @param context the context
     * @param resourceId the resource id
     * @param list the list
     */
    public InvitationReceivedAdapter(Context context, int resourceId, List<RowItem> list) {
        // ArrayAdapter keeps the list it is given, but getCount, getItem and getItemId are
        // overridden to read the field list, which filtering can replace; the view therefore
        // follows the field, not the superclass.
        super(context, resourceId, list);
        this.context = context;
        this.list = list;
        // Both fields start as the same list object. Filtering always reads from origList
        // and replaces list, so getCount, getItem and the removals after accept or ignore work on
        // whatever list currently holds.
        origList = list;
        // The shared storage supplies the user's mobile number, names, gender, birth date and
        // session id for the requests, the analytics events and the post-accept navigation.
        sharedStorage = SharedStorage.getInstance(getContext());
        // The context must be a FragmentActivity or this cast throws ClassCastException; its
        // fragment manager is what shows the accept and ignore dialogs.
        fm = ((FragmentActivity) context).getSupportFragmentManager();
        String fontPath = "fonts/century gothic.ttf";
        // The font is loaded from the app's assets, so the file must exist at exactly this path,
        // including the space in its name.
        tf = Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    /* private view holder class */
    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {
        
        /** The txt name. */
        CustomTextView txtName;
        
        /** The txt message. */
        CustomTextView txtMessage;
        
        /** The ok btn. */
        RippleView okBtn;
        
        /** The cancel btn. */
        RippleView cancelBtn;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        // The count follows the current list, so after a filter only matching rows are counted.
        return list.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public RowItem getItem(int position) {
        return list.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids come from the row item's hashCode, so two rows whose hashes collide report the same
        // id.
        return list.get(position).hashCode();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder is an instance field shared by all calls, so it is cleared and then set again
        // from either a new inflation or the recycled view's tag.
        holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sizing below runs only when a row is first inflated; a recycled view keeps the layout
        // params set when it was created and skips straight to binding.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.customlist_req_received, null);
            holder = new ViewHolder();
            gPosition = position;
            holder.txtMessage = (CustomTextView) convertView.findViewById(R.id.message);
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) holder.txtMessage
                    .getLayoutParams();
            // Message width is the common button width less 4% of UtilData.screenWith; the margins
            // use 1% of the screen height with integer division, e.g. a 1920 px height gives
            // 1920*1/100 = 19 px each.
            messageParams.width = UtilData.COMMONBUTTONWIDTH
                    - UtilData.getPercent(UtilData.screenWith, 4);
            messageParams.topMargin = SharedData.getScreenHeight(Invitation.requestActivity) * 1 / 100;
            messageParams.bottomMargin = SharedData.getScreenHeight(Invitation.requestActivity) * 1 / 100;
            holder.txtMessage.setLayoutParams(messageParams);

            RelativeLayout bottomInfoHeading = (RelativeLayout) convertView
                    .findViewById(R.id.bottomInfoHeading);
            RelativeLayout.LayoutParams bottomInfoHeadingLayoutParams = (RelativeLayout.LayoutParams) bottomInfoHeading
                    .getLayoutParams();
            // The heading bar is 7% of the screen height, e.g. 1920*7/100 = 134 px after integer
            // truncation.
            bottomInfoHeadingLayoutParams.height = SharedData
                    .getScreenHeight(Invitation.requestActivity) * 7 / 100;
            bottomInfoHeading.setLayoutParams(bottomInfoHeadingLayoutParams);

            holder.txtName = (CustomTextView) convertView.findViewById(R.id.name);
            RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) holder.txtName
                    .getLayoutParams();
            // The name gets a left margin of 2% of the screen width, e.g. 1080*2/100 = 21 px.
            dateParams.leftMargin = SharedData.getScreenWidth(Invitation.requestActivity) * 2 / 100;
            holder.txtName.setLayoutParams(dateParams);

            RelativeLayout btnLayout = (RelativeLayout) convertView.findViewById(R.id.btnLayout);
            RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) btnLayout
                    .getLayoutParams();
            btnLayoutParams.topMargin = SharedData.getScreenHeight(Invitation.requestActivity) * 1 / 100;
            btnLayoutParams.bottomMargin = SharedData.getScreenHeight(Invitation.requestActivity) * 1 / 100;
            btnLayout.setLayoutParams(btnLayoutParams);

            holder.okBtn = (RippleView) convertView.findViewById(R.id.accept);
            RelativeLayout.LayoutParams okBtnLayoutParams = (RelativeLayout.LayoutParams) holder.okBtn
                    .getLayoutParams();
            // Each button is 40% of UtilData.screenWith wide, e.g. 432 px on a 1080 px screen.
            // Both buttons share the common button height, and the outer margins are 2% of the
            // activity's screen width.
            okBtnLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 40);
            okBtnLayoutParams.height = UtilData.COMMONBUTTONHEIGHT;
            okBtnLayoutParams.leftMargin = SharedData.getScreenWidth(Invitation.requestActivity) * 2 / 100;
            holder.okBtn.setLayoutParams(okBtnLayoutParams);

            holder.cancelBtn = (RippleView) convertView.findViewById(R.id.ignore);
            RelativeLayout.LayoutParams ignoreBtnLayoutParams = (RelativeLayout.LayoutParams) holder.cancelBtn
                    .getLayoutParams();
            ignoreBtnLayoutParams.width = UtilData.getPercent(UtilData.screenWith, 40);
            ignoreBtnLayoutParams.height = UtilData.COMMONBUTTONHEIGHT;
            ignoreBtnLayoutParams.rightMargin = SharedData.getScreenWidth(Invitation.requestActivity) * 2 / 100;
            holder.cancelBtn.setLayoutParams(ignoreBtnLayoutParams);
            // Storing the holder in the tag lets a recycled view reuse its found children instead
            // of calling findViewById again.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The row is read from the field list, i.e. the filtered view of the data when a filter is
        // active.
        final RowItem rowItem = (RowItem) list.get(position);

        holder.txtName.setText(rowItem.getFName());
        holder.txtMessage.setText(rowItem.getGroupMessage());

        // Listeners are set again on every bind so a recycled view's buttons capture this call's
        // position, not the one from its previous row.
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This public static flag is set to true on every ignore tap, before the dialog
                // opens, so other classes can read it; nothing in this class sets it back.
                isIgnoreInvitationCall = true;
                // The dialog receives the adapter and the position from bind time; if the list
                // changes before the dialog acts, that position may point at a different row.
                IgnoreInvitationDialog ignoreInvitationDialog = new IgnoreInvitationDialog(
                        InvitationReceivedAdapter.this, position);
                ignoreInvitationDialog.show(fm, "ignore");
            }
        });

        holder.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcceptInvitationDialog acceptInvitationDialog = new AcceptInvitationDialog(
                        InvitationReceivedAdapter.this, position);
                acceptInvitationDialog.show(fm, "accept");
            }
        });
        // Rows alternate backgrounds: even positions (0, 2, …) are transparent and odd positions
        // get a translucent white tint, giving a striped list.
        if (position % 2 == 0)
            convertView.setBackgroundColor(Color.TRANSPARENT);
        else
            convertView.setBackgroundColor(Color.parseColor("#4dffffff"));

        return convertView;
    }

    /**
     * Ignore invitation click.
     *
     * @param position the position
     */
    public void IgnoreInvitationClick(int position) {
        // The task runs on AsyncTask.THREAD_POOL_EXECUTOR so it can run alongside other AsyncTasks
        // instead of waiting on the default serial executor.
        new IgnoreInvitation(sharedStorage.getMobileNumber(), getItem(position).getFID(), getItem(
                position).getGroupID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // These fields are read only later, inside the task's success handler on the UI thread, to
        // find the row to remove and to match it in the fragment's shared list. A second tap
        // before the first response replaces them.
        positionToDelete = position;
        idToDelete = getItem(position).getFID();
    }

    /**
     * Accept invitation yes.
     *
     * @param position the position
     */
    public void acceptInvitationYes(int position) {
        // Same flow as ignore, but against the accept endpoint; its success handler also reads the
        // group name at positionToDelete before removing that row.
        new AcceptInvitation(sharedStorage.getMobileNumber(), getItem(position).getFID(),
                getItem(position).getGroupID()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        positionToDelete = position;
        // positionToDelete indexes the current, possibly filtered, list, and idToDelete is the
        // sender's FID used to match the shared fragment list.
        idToDelete = getItem(position).getFID();
    }

    /* (non-Javadoc)
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Per the Android Filter contract, performFiltering
        // runs on a worker thread and publishResults runs on the UI thread.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                    Filter.FilterResults results) {
                // With zero matches, list becomes the empty result and the view is only
                // invalidated. With any match, list becomes the result object.
                if (results.count == 0) {
                    list = (List<RowItem>) results.values;
                    notifyDataSetInvalidated();
                }
                else {
                    list = (List<RowItem>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();

                /********
                 * If constraint(CharSequence that is received) is null or empty returns the original
                 * values
                 *********/
                if (constraint == null || constraint.length() == 0) {

                    // An empty or null constraint hands back origList itself, not a copy, so
                    // list and origList become one object again.
                    results.values = origList;
                    results.count = origList.size();
                } else {
                    // Matching is a case-insensitive prefix test on getTitle: the constraint "fr"
                    // becomes "FR", which matches "Friends" ("FRIENDS") but not "Old friends".
                    List<RowItem> FilteredArrList = new ArrayList<RowItem>();
                    for (int i = 0; i < origList.size(); i++) {
                        RowItem r = origList.get(i);
                        if (r.getTitle().toUpperCase()
                                .startsWith(constraint.toString().toUpperCase()))
                            FilteredArrList.add(r);
                    }
                    // The result is a new list that holds the same RowItem objects as origList, so
                    // later removals from it do not change origList.
                    results.values = FilteredArrList;
                    results.count = FilteredArrList.size();
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * The Class IgnoreInvitation.
     */
    public class IgnoreInvitation extends AsyncTask<Void, Void, Void> {

        /** The uMobile. */
        String uMobile = "";
        
        /** The f mobile. */
        String fMobile = "";
        
        /** The group_id. */
        String group_id = "";

        /**
         * Instantiates a new ignore invitation.
         *
         * @param uMobile the u mobile
         * @param fMobile the f mobile
         * @param group_id the group_id
         */
        public IgnoreInvitation(String uMobile, String fMobile, String group_id) {
            // These values are captured when the task is created, so the request uses the row's
            // data from the moment of the tap.
            this.uMobile = uMobile;
            this.fMobile = fMobile;
            this.group_id = group_id;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void result1) {
            // onPostExecute runs on the UI thread after doInBackground; all visible results are
            // posted from the background method itself, not here.
            super.onPostExecute(result1);
            Invitation.requestActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request and logs an INVITATION_IGNORE analytics
            // event with the user's profile fields and the invitation's group and sender.
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Name", sharedStorage.getName());
            articleParams.put("User_Gender", sharedStorage.getGender());
            articleParams.put("User_DOB", sharedStorage.getDOB());
            articleParams.put("Group_Id", group_id);
            articleParams.put("F_ID", fMobile);
            FlurryAgent.logEvent("INVITATION_IGNORE", articleParams);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
         */
        @Override
        protected Void doInBackground(Void... params) {
            // The whole request and its response handling run here on the worker thread; UI
            // changes are posted with runOnUiThread.
            IgnoreInvitationMethod();
            return null;
        }

        /**
         * Ignore invitation method.
         */
        @SuppressWarnings("deprecation")
        public void IgnoreInvitationMethod() {
            int res;
            Calendar c = Calendar.getInstance();
            // The timestamp uses the device's default locale and time zone in month/day/year form
            // with a 12-hour clock and AM/PM marker. It is sent to the server as the t parameter.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            String formattedDate = df.format(c.getTime());
            String time = formattedDate;
            String response = null;
            HttpResponse responsePost = null;
            HttpEntity responseEntity = null;

            // appendQueryParameter percent-encodes each value, so the spaces, slashes and colon in
            // the timestamp reach the server encoded.
            String URL = Uri.parse(SharedData.SERVER_LINK + "IgnoreGroupInvitation.php?").buildUpon()
                    .appendQueryParameter("uMobile", uMobile)
                    .appendQueryParameter("fMobile", fMobile)
                    .appendQueryParameter("group_id", group_id)
                    .appendQueryParameter("t", time)
                    .build().toString();

            // A new client is created for every request and the call blocks this worker thread
            // until the server answers or fails.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);

            try {
                responsePost = httpClient.execute(httpGet);
                responseEntity = responsePost.getEntity();
                response = EntityUtils.toString(responseEntity);
                // The body must be a JSON array whose first object has an int "response". Any
                // other shape, a network failure or a missing key lands in the catch below, which
                // shows the generic internal error.
                JSONArray jArray = new JSONArray(response);
                int responseCode = jArray.getJSONObject(0).getInt("response");
                res = responseCode;

                // 200 is the only code treated as success; 102, 103 and 104 get the
                // ignore-specific message and any other code gets the generic one.
                if (res == 200) {
                    Invitation.requestActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The local notification row is deleted by group id and sender number;
                            // a SQLException is only logged, and the in-memory removal below still
                            // runs.
                            LocateNotifications locateNotificationsDb = new LocateNotifications(
                                    Invitation.requestContext);
                            try {
                                locateNotificationsDb.open();
                                locateNotificationsDb.deleteRowById(group_id, fMobile);
                                locateNotificationsDb.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // getItem reads the current list, so the row removed is whatever now
                            // sits at positionToDelete; remove(Object) then drops the first
                            // element equal to it.
                            list.remove(getItem(positionToDelete));
                            // Rows are matched by FID, the sender's number, and by group id.
                            for (int i = 0; i < InvitationReceivedFragment.reqReceiveRowItems.size(); i++)
                                if (InvitationReceivedFragment.reqReceiveRowItems.get(i).getFID()
                                        .equals(idToDelete)
                                        && InvitationReceivedFragment.reqReceiveRowItems.get(i).getGroupID()
                                                .equals(group_id)) {
                                    InvitationReceivedFragment.reqReceiveRowItems.remove(i);
                                    break;
                                }
                            // Once the fragment's shared list is empty, the fragment is given the
                            // no-invitation message to show in place of the rows.
                            if (InvitationReceivedFragment.reqReceiveRowItems.size() == 0) {
                                String msg = UtilData
                                        .getNameFromStringFile(context, R.string.no_invitation_to_accept);
                                InvitationReceivedFragment.reqReceivedFriendMessage(msg);
                            }

                            // Run after both lists are updated so the rows are redrawn without the
                            // ignored invitation.
                            notifyDataSetChanged();
                        }
                    });
                } else if (res == 102 || res == 103 || res == 104) {
                    // Codes 102 to 104 show only a toast; neither list nor the database is
                    // changed, so the row stays on screen.
                    Invitation.requestActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    UtilData.getNameFromStringFile(context, R.string.ignore_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Invitation.requestActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    UtilData.getNameFromStringFile(context, R.string.internal_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception ex) {
                // Network, parsing and JSON key errors all end here; the stack trace is logged and
                // the user sees the generic error toast.
                ex.printStackTrace();
                Invitation.requestActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,
                                UtilData.getNameFromStringFile(context, R.string.internal_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * The Class AcceptInvitation.
     */
    public class AcceptInvitation extends AsyncTask<Void, Void, Void> {

        /** The uMobile. */
        String uMobile = "";
        
        /** The f mobile. */
        String fMobile = "";
        
        /** The group_id. */
        String group_id = "";

        /**
         * Instantiates a new accept invitation.
         *
         * @param uMobile the u mobile
         * @param fMobile the f mobile
         * @param group_id the group_id
         */
        public AcceptInvitation(String uMobile, String fMobile, String group_id) {
            // The user's number, the sender's number and the group id are fixed at construction
            // and sent as the request's query parameters.
            this.uMobile = uMobile;
            this.fMobile = fMobile;
            this.group_id = group_id;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Invitation.requestActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Map<String, String> articleParams = new HashMap<String, String>();
            // Runs on the UI thread before the request and logs an INVITATION_ACCEPT event with
            // the same profile and invitation fields as the ignore task.
            articleParams.put("Name", sharedStorage.getName());
            articleParams.put("User_Gender", sharedStorage.getGender());
            articleParams.put("User_DOB", sharedStorage.getDOB());
            articleParams.put("Group_Id", group_id);
            articleParams.put("F_ID", fMobile);
            FlurryAgent.logEvent("INVITATION_ACCEPT", articleParams);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
         */
        @Override
        protected Void doInBackground(Void... params) {
            AcceptInvitationMethod();
            return null;
        }

        /**
         * Accept invitation method.
         */
        @SuppressWarnings("deprecation")
        public void AcceptInvitationMethod() {
            int res;
            Calendar c = Calendar.getInstance();
            // Same month/day/year 12-hour timestamp as ignore; here it is also stored as the time
            // of the new local group and chat rows.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            String formattedDate = df.format(c.getTime());
            String time = formattedDate;
            String response = null;
            HttpResponse responsePost = null;
            HttpEntity responseEntity = null;

            // Same request shape as ignore, sent to the accept endpoint.
            String URL = Uri.parse(SharedData.SERVER_LINK + "AcceptGroupInvitation.php?").buildUpon()
                    .appendQueryParameter("uMobile", uMobile)
                    .appendQueryParameter("fMobile", fMobile)
                    .appendQueryParameter("group_id", group_id)
                    .appendQueryParameter("t", time)
                    .build().toString();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);
            try {
                responsePost = httpClient.execute(httpGet);
                responseEntity = responsePost.getEntity();
                response = EntityUtils.toString(responseEntity);
                JSONArray jArray = new JSONArray(response);
                int responseCode = jArray.getJSONObject(0).getInt("response");
                res = responseCode;
                // On success every local change, the list update and the navigation run together
                // in one UI-thread runnable.
                if (res == 200) {
                    Invitation.requestActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LocateNotifications locateNotificationsDb = new LocateNotifications(
                                    Invitation.requestContext);
                            try {
                                locateNotificationsDb.open();
                                locateNotificationsDb.deleteRowById(group_id, fMobile);
                                locateNotificationsDb.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // The group row takes its name from the list entry at
                            // positionToDelete, so this must run before that entry is removed
                            // below.
                            LocateChatGroup locateChatGroupDb = new LocateChatGroup(
                                    Invitation.requestContext);
                            try {
                                locateChatGroupDb.open();
                                locateChatGroupDb.createRow(new LocateChatGroup.LocateChatGroupRow(group_id,
                                        list.get(positionToDelete).getGroupName(), fMobile, time));
                                locateChatGroupDb.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // A local "You joined group" message is stored under the user's own
                            // number so the new group's chat is not empty.
                            LocateGroupChat locateGroupChat = new LocateGroupChat(Invitation.requestContext);
                            try {
                                locateGroupChat.open();
                                locateGroupChat
                                        .createRow(new LocateGroupChat.LocateGroupChatRow(group_id,
                                                sharedStorage.getMobileNumber(), "You joined group", time));
                                locateGroupChat.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // Group data for the user is then fetched from the server through
                            // UtilData.
                            UtilData.downloadGroups(Invitation.requestContext, sharedStorage.getMobileNumber());

                            // The group id and name are copied into a new RowItem before removal,
                            // since MainActivity.AddGroupToMember needs them after the list entry
                            // is gone.
                            RowItem r = new RowItem(list.get(positionToDelete).getGroupID(),
                                    list.get(positionToDelete).getGroupName());

                            // Removes the accepted row from the current list, found by position
                            // exactly as in the ignore path.
                            list.remove(getItem(positionToDelete));
                            for (int i = 0; i < InvitationReceivedFragment.reqReceiveRowItems.size(); i++)
                                if (InvitationReceivedFragment.reqReceiveRowItems.get(i).getFID()
                                        .equals(idToDelete)
                                        && InvitationReceivedFragment.reqReceiveRowItems.get(i).getGroupID()
                                                .equals(group_id)) {
                                    InvitationReceivedFragment.reqReceiveRowItems.remove(i);
                                    // Only the first row with this FID and group id is removed
                                    // from the shared list.
                                    break;
                                }

                            if (InvitationReceivedFragment.reqReceiveRowItems.size() == 0) {
                                String msg = UtilData
                                        .getNameFromStringFile(context, R.string.no_invitation_to_accept);
                                InvitationReceivedFragment.reqReceivedFriendMessage(msg);
                            }

                            // The adapter is refreshed before the invitation activity is finished
                            // below.
                            notifyDataSetChanged();
                            Invitation.requestActivity.finish();
                            // The session id is compared with the literal text "null". When it
                            // differs, the activity is finished and the group is handed to
                            // MainActivity through a static call. Otherwise MainActivity is
                            // started with the user's full name and initials.
                            if (!sharedStorage.getSessionId().equals("null")) {
                                Invitation.requestActivity.finish();
                                MainActivity.AddGroupToMember(r);
                            } else {
                                Intent intent = new Intent(Invitation.requestActivity, MainActivity.class);
                                intent.putExtra(
                                        "name",
                                        sharedStorage.getFName() + " " + sharedStorage.getLName());
                                // The tag is the initials of the first and last names; both must
                                // be non-empty or charAt(0) throws
                                // StringIndexOutOfBoundsException.
                                intent.putExtra("tag", "" + sharedStorage.getFName().charAt(0)
                                        + sharedStorage.getLName().charAt(0));
                                // REORDER_TO_FRONT brings an existing MainActivity in this task to
                                // the front instead of creating a second instance.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else if (res == 102 || res == 103 || res == 104) {
                    // Codes 102 to 104 show the accept-specific error toast and leave the row and
                    // local data unchanged.
                    Invitation.requestActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    UtilData.getNameFromStringFile(context, R.string.accept_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Invitation.requestActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    UtilData.getNameFromStringFile(context, R.string.internal_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } catch (Exception ex) {
                // Any failure in the request, the body read or the JSON parse is logged and shown
                // as the generic error; no local data is changed.
                ex.printStackTrace();
                Invitation.requestActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,
                                UtilData.getNameFromStringFile(context, R.string.internal_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

}
