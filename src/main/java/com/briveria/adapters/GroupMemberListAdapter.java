/*
 * Shows the members of a group as square profile pictures with first names, and turns each picture
 * into a control. A tap centres the map on that member, or on the user's own stored position for
 * their own row, and opens the matching info window. A long press opens a dialog to view the
 * member's profile or remove them, but only for items whose getIsAdmin() is true and that are not
 * the user's own row. Removal runs in order through a confirmation dialog, a connectivity check
 * with a loading dialog, and the RemoveGroupMember task, which calls the server and, on success,
 * updates the map, the local member and chat tables and the open chat. The loading dialog, the
 * member being removed and the request time are held in fields that these steps share.
 */
package com.briveria.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briveria.database.LocateGroupChat;
import com.briveria.database.LocateGroupMembers;
import com.briveria.fragments.GroupChatFragment;
import com.briveria.fragments.LocationFragment;
import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.FriendsEventDialog;
import com.briveria.others.InternetConnectionCheck;
import com.briveria.others.InternetDialog;
import com.briveria.others.LoadingDialog;
import com.briveria.others.Message;
import com.briveria.others.PermissionDialog;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public and static, so it is reachable without an adapter instance, and each newly
     * constructed adapter replaces the list that every instance reads.
     */
    public static List<Message> itemList;
    private LayoutInflater inflater;
    SharedStorage sharedStorage;
    /**
     * Set in removeMember when the confirmation dialog opens, and read only later when the network
     * check starts the task, so another removal started in between would overwrite them.
     */
    private String idToDelete = "", nameToDelete = "";
    private int positionToDelete = 0;
    /**
     * Set by the background task to the full request timestamp, then cut down to its time-of-day
     * part on the UI thread before it goes into the chat message.
     */
    String time = "";
    /**
     * Created in beforeCheck; it is dismissed in afterCheck when there is no network, or in the
     * removal task's onPostExecute.
     */
    LoadingDialog loadingDialog;
    FragmentManager fm;

    public GroupMemberListAdapter(Context mContext, List<Message> messages) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        itemList = messages;
        sharedStorage = SharedStorage.getInstance(mContext);
        // The cast means the Context passed in must be a FragmentActivity, and this manager shows
        // every dialog the adapter opens.
        fm=((FragmentActivity) mContext).getSupportFragmentManager();

    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Sizes are set once, when a row is inflated; a recycled row reuses its holder and keeps
        // those sizes.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.groupmember_list_item, null);

            holder.memberProfilePicLayout = (RelativeLayout) convertView.findViewById(R.id.GroupMemberprofilePicLayout);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.memberProfilePicLayout.getLayoutParams();
            // The picture frame is a square sized from the screen height; for example, if
            // getPercent returns 7 percent of a 1000-pixel height, the frame is 70 by 70 pixels.
            param.width = UtilData.getPercent(UtilData.screenHeigth, 7);
            param.height = UtilData.getPercent(UtilData.screenHeigth, 7);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.memberProfilePicLayout.setLayoutParams(param);

            holder.memberProfilePic = (ImageView) convertView.findViewById(R.id.GroupMemberprofilePic);
            param = (RelativeLayout.LayoutParams) holder.memberProfilePic.getLayoutParams();
            // The image is 5 pixels smaller than its frame on each axis and centred in it, so in
            // the example above it is 65 by 65 pixels.
            param.width = (UtilData.getPercent(UtilData.screenHeigth, 7) - 5);
            param.height = (UtilData.getPercent(UtilData.screenHeigth, 7) - 5);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.memberProfilePic.setLayoutParams(param);

            RelativeLayout nameTagLayout = (RelativeLayout) convertView.findViewById(R.id.nameTag);
            param = (RelativeLayout.LayoutParams) nameTagLayout.getLayoutParams();
            // The name tag's top margin comes from the screen width, not the height.
            param.topMargin = (UtilData.getPercent(UtilData.screenWith, 1));
            nameTagLayout.setLayoutParams(param);

            holder.memberProfileName = (CustomTextView) convertView.findViewById(R.id.GroupMemberprofileName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind reads the item for this position again and replaces both listeners, so a
        // recycled view acts on its current member.
        final Message r = itemList.get(position);
        // The default picture is set as the background on every bind, so it shows behind the
        // member's image and stays visible if no image loads.
        holder.memberProfilePic.setBackgroundResource(R.drawable.propic);
        holder.memberProfileName.setText(r.getFName());

        // The member's picture loads asynchronously with the shared display options; the
        // completion callback does nothing.
        SharedData.imageLoader.displayImage(r.getProfile(), holder.memberProfilePic, MainActivity.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });
        holder.memberProfilePicLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The dialog opens only when getIsAdmin() is true and the sender id differs from
                // the stored mobile number, so the user's own row never gets it.
                if (r.getIsAdmin())
                    if (!r.getFromId().equals(sharedStorage.getMobileNumber())) {
                        FriendsEventDialog dialog = new FriendsEventDialog(MainActivity.activity, mContext, "View Profile", "Remove") {
                            @Override
                            public void viewProfile() {
                                System.out.println("group member list adapter call=========");
                                Intent intent = new Intent(mContext, FriendsProfile_new.class);
                                String name = r.getFromName();
                                intent.putExtra("name", name);
                                intent.putExtra("mobile", r.getFromId());
                                String tag;
                                String trimmed = name.trim();
                                // Initials are the first letters of the first and last words, so
                                // "Ann Marie Lee" gives "AL"; a single word gives at most its
                                // first two letters, so "Anna" gives "An" and "B" stays "B".
                                if (trimmed.contains(" ")) {
                                    tag = trimmed.substring(0, trimmed.indexOf(" ")).charAt(0) + "" + trimmed.substring(trimmed.lastIndexOf(" ") + 1, trimmed.length()).charAt(0);
                                } else
                                    tag = trimmed.substring(0, Math.min(2, trimmed.length()));
                                tag=tag.trim();
                                intent.putExtra("tag", tag);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void removeMember() {
                                // The position, name and id are copied into fields because the
                                // callbacks that use them run later, after the user confirms and
                                // the network check finishes.
                                positionToDelete = position;
                                nameToDelete = r.getFromName();
                                idToDelete = r.getFromId();
                                final Bundle args = new Bundle();
                                args.putString("permissionHeading", UtilData.getNameFromStringFile(mContext, R.string.Remove_member));
                                args.putString("permissionMessage", UtilData.getNameFromStringFile(mContext, R.string.Remove_Member_Msg) + " " + r.getFromName() + "?");
                                // The buttons are given as no, then yes; cancelClicked only closes
                                // the dialog, while acceptClicked closes it and starts the
                                // connectivity check.
                                PermissionDialog acceptInvitation = new PermissionDialog(UtilData.getNameFromStringFile(mContext, R.string.no), UtilData.getNameFromStringFile(mContext, R.string.yes)) {
                                    @Override
                                    public void cancelClicked() {
                                        dismiss();
                                    }

                                    @Override
                                    public void acceptClicked() {

                                        dismiss();
                                        InternetConnectionCheck internetConnectionCheck = new InternetConnectionCheck(mContext) {
                                            @Override
                                            public void beforeCheck() {
                                                // The loading dialog names the member and cannot be
                                                // cancelled, so it stays open until the network
                                                // check fails or the removal task finishes.
                                                Bundle args = new Bundle();
                                                args.putBoolean("showLoading", true);
                                                args.putString("headingText", UtilData.getNameFromStringFile(mContext, R.string.please_wait));
                                                args.putString("messageText", UtilData.getNameFromStringFile(mContext, R.string.Removing_member) + " " + r.getFromName());
                                                loadingDialog = new LoadingDialog();
                                                loadingDialog.setArguments(args);
                                                loadingDialog.setCancelable(false);
                                                loadingDialog.show(fm, "loadingDialog");
                                            }

                                            @Override
                                            public void afterCheck(Boolean networkAvailable) {
                                                if (networkAvailable) {

                                                    // The stored session id is passed as the group id,
                                                    // so the removal targets whichever group shared
                                                    // storage currently holds. The thread pool executor
                                                    // keeps the task from waiting behind other
                                                    // AsyncTasks on the default serial executor.
                                                    new RemoveGroupMember(sharedStorage.getMobileNumber(), idToDelete,
                                                            nameToDelete, sharedStorage.getSessionId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                } else {

                                                    // The loading dialog is closed before the
                                                    // no-internet dialog is shown, so the two never
                                                    // appear together.
                                                    loadingDialog.dismiss();
                                                    InternetDialog dialog = new InternetDialog();
                                                    dialog.show(fm, "internetDialog");
                                                }
                                            }
                                        };
                                        internetConnectionCheck.execute();

                                    }
                                };
                                acceptInvitation.setArguments(args);
                                // Unlike the loading dialog, the confirmation can be closed with
                                // the back button or by touching outside it.
                                acceptInvitation.setCancelable(true);
                                acceptInvitation.show(fm, "permissionDialog");
                            }
                        };
                        dialog.show(fm, "FriendsEventViewDialog");
                    }
                // Returning false leaves the long press unconsumed, so lifting the finger
                // afterwards can still fire the click listener below.
                return false;
            }
        });
        holder.memberProfilePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the user's own row the map centres on the stored own-position marker rather
                // than the item's coordinates. In both cases the info window is picked by row
                // position, and true is passed only for the own row.
                if (r.getFromId().equals(sharedStorage.getMobileNumber())) {
                    LocationFragment.MyLocation(LocationFragment.myPosition.getPosition().latitude, LocationFragment.myPosition.getPosition().longitude);
                    LocationFragment.ShowInfoWindowOnClick(position, true);
                } else {
                    LocationFragment.MyLocation(r.getLat(), r.getLng());
                    LocationFragment.ShowInfoWindowOnClick(position, false);
                }

            }
        });
        return convertView;
    }


    /**
     * Holds the views found when a row is inflated; it is stored as the row's tag, so recycled
     * rows skip the findViewById lookups.
     */
    private class ViewHolder {
        RelativeLayout memberProfilePicLayout;
        ImageView memberProfilePic;
        CustomTextView memberProfileName;

    }

    /**
     * Sends the removal request off the UI thread and reports each outcome on the UI thread
     * through MainActivity.activity; onPostExecute closes the shared loading dialog.
     */
    public class RemoveGroupMember extends AsyncTask<Void, Void, Void> {
        String uMobile = "", fMobile = "", fName = "", group_id = "";

        /**
         * The arguments are the user's mobile number, the member's id, the member's name and the
         * group id, in that order.
         */
        public RemoveGroupMember(String uMobile, String fMobile, String fName, String group_id) {
            this.uMobile = uMobile;
            this.fMobile = fMobile;
            this.group_id = group_id;
            this.fName = fName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the dismissal
            // straight away.
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });

        }


        @Override
        protected Void doInBackground(Void... voids) {
            RemoveGroupMemberMethod();
            return null;
        }

        public void RemoveGroupMemberMethod() {
            Calendar c = Calendar.getInstance();
            // Gives month/day/year followed by a 12-hour time with an AM or PM marker; the text
            // after the first space later becomes the chat message time.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");

            // This writes the shared field, and the success handler below reads it after the
            // request returns.
            time = df.format(c.getTime());
            // Sends the user's mobile number and name, the member's mobile number, the group id
            // and the local timestamp as GET query parameters, each encoded by
            // appendQueryParameter.
            String URL = Uri.parse(SharedData.SERVER_LINK + "RemoveGroupMember.php?").buildUpon()
                    .appendQueryParameter("uMobile", uMobile)
                    .appendQueryParameter("uName", sharedStorage.getName())
                    .appendQueryParameter("fMobile", fMobile)
                    .appendQueryParameter("group_id", group_id)
                    .appendQueryParameter("t", time).build().toString();
            // A new client is made for each request, and the finally block shuts down its
            // connection manager whatever the outcome.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(URL);
            try {
                HttpResponse responsePost = httpClient.execute(httpGet);
                HttpEntity responseEntity = responsePost.getEntity();
                String response = EntityUtils.toString(responseEntity);
                // The reply must be a JSON array whose first object holds an integer "response". A
                // code of 200 means success, 102, 103 and 104 show the "unable to remove" toast,
                // and any other code shows the internal-error toast. Network or parse errors are
                // printed and also show the internal-error toast.
                JSONArray serverResponse = new JSONArray(response);

                JSONObject jsonObject = serverResponse.getJSONObject(0);
                int res = jsonObject.getInt("response");
                if (res == 200) {
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // On success the member's map marker is cleared, their row is deleted
                            // from the local member table, and a "You removed <name> from this
                            // group" line is stored in the group's chat table.
                            LocationFragment.clearMarkerUsingId(fMobile);
                            LocateGroupMembers locateGroupMembers = new LocateGroupMembers(MainActivity.mContext);
                            locateGroupMembers.deleteRow(group_id, fMobile);
                            locateGroupMembers.close();
                            LocateGroupChat locateGroupChat = new LocateGroupChat(MainActivity.mContext);
                            // A failure to open or write the chat table is only printed; the
                            // marker and the member row are already gone, and the steps after this
                            // still run.
                            try {
                                locateGroupChat.open();
                                locateGroupChat.createRow(new com.briveria.database.LocateGroupChat.LocateGroupChatRow(group_id, sharedStorage.getMobileNumber(), "You removed " + fName + " from this group", time));
                                locateGroupChat.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // The line is added to the open chat only when the stored session id
                            // equals this group id; the timestamp is cut at its first space, so
                            // only a time such as "4:05 PM" remains.
                            if (sharedStorage.getSessionId().equals(group_id)) {
                                time = time.substring(time.indexOf(" ") + 1, time.length());
                                Message message = new Message("You", sharedStorage.getMobileNumber(), "You removed " + fName + " from this group", time, true, true);
                                GroupChatFragment.storeArrivalMessage(message);
                            }
                            // Markers are redrawn after the removed member's marker has been
                            // cleared.
                            LocationFragment.showAllMarkers();
                            Toast.makeText(mContext, UtilData.getNameFromStringFile(mContext, R.string.Member_Removed), Toast.LENGTH_SHORT).show();

                        }
                    });
                } else if (res == 102 || res == 103 || res == 104) {
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, UtilData.getNameFromStringFile(mContext, R.string.Unable_to_remove), Toast.LENGTH_SHORT).show();

                        }
                    });

                } else {
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(mContext, UtilData.getNameFromStringFile(mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();

                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, UtilData.getNameFromStringFile(mContext, R.string.internal_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }


}
