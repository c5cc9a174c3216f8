/*
 * Runs a one-to-one chat screen. onCreateView sizes the compose bar from the screen and wires the
 * input listeners. The static list, adapter and list view hold the conversation, so static callers
 * can fill it through SetMessages and add incoming messages through storeArrivalMessage. A send
 * click wraps the text in JSON, reads the message field back out, appends it on the UI thread and
 * starts a SendPrivateMessage task on the thread pool. On a 2xx status that task posts back to
 * store the row locally and mark the entry. SetMessages must run after onCreateView and before any
 * send or arrival, because both use the adapter and the list view it sets.
 */
package com.briveria.fragments;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briveria.adapters.MessagesListAdapter;
import com.briveria.customview.RippleView;
import com.briveria.database.LocatePrivateChat;
import com.briveria.locate.FriendsProfile_new;
import com.briveria.locate.MainActivity;
import com.briveria.locate.R;
import com.briveria.others.Message;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsChatFragment extends Fragment {

	/**
	 * These three static fields are shared by all instances and by static callers, and
	 * onCreateView replaces listViewMessages and listMessages each time a view is built.
	 */
	public static ListView listViewMessages;
	public static MessagesListAdapter adapter;
	public static List<Message> listMessages;
	ImageView btnSend;

	/**
	 * Nothing here changes it, so every Message built in sendMessageToServer gets this flag as
	 * true.
	 */
	boolean isSelf = true;
	private EditText inputMsg;
	private RippleView btnSendRippleView;
	private View view;

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (RelativeLayout) inflater.inflate(R.layout.chat_activity, null);
		
		// The own mobile number read from this storage goes into each outgoing Message and into
		// the request and local row built by the task.
		sharedStorage = SharedStorage.getInstance(FriendsProfile_new.context);
		
		//adjusting layout : llMsgCompose
		RelativeLayout llMsgComposeLayout = (RelativeLayout) view.findViewById(R.id.llMsgCompose);
		RelativeLayout.LayoutParams llMsgComposeLayoutParams = (RelativeLayout.LayoutParams) llMsgComposeLayout.getLayoutParams();
		// Percentages use integer division and round down: on a screen 1920 px tall the bar is
		// 1920*10/100 = 192 px.
		llMsgComposeLayoutParams.height = (SharedData.getScreenHeight(getActivity())*10)/100;//10% of screen height
		llMsgComposeLayout.setLayoutParams(llMsgComposeLayoutParams);
		
		//adjusting layout : btnSendRippleView
		btnSendRippleView = (RippleView)view.findViewById(R.id.btnSendRippleView);
	    RelativeLayout.LayoutParams btnSendRippleViewParams = (RelativeLayout.LayoutParams) btnSendRippleView.getLayoutParams();
	    // On a screen 1080 px wide this is 1080*14/100 = 151 px (151.2 truncated), and width
	    // equals height, so the ripple area is square.
	    btnSendRippleViewParams.width = (SharedData.getScreenWidth(getActivity())*14)/100;//14% of width
	    btnSendRippleViewParams.height = (SharedData.getScreenWidth(getActivity())*14)/100;//14% of width
	    btnSendRippleViewParams.leftMargin = (SharedData.getScreenWidth(getActivity())*1)/100;//1% of width
	    btnSendRippleViewParams.rightMargin = (SharedData.getScreenWidth(getActivity())*1)/100;//1% of width
	    btnSendRippleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    btnSendRippleView.setLayoutParams(btnSendRippleViewParams); 
	    
	  //adjusting layout : btnSend
	    btnSend = (ImageView) view.findViewById(R.id.btnSend);
	    RelativeLayout.LayoutParams btnSendParams = (RelativeLayout.LayoutParams) btnSend.getLayoutParams();
	    btnSendParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    // At 8% the icon fits inside the 14% ripple area: 86 px against 151 px on a 1080 px wide
	    // screen.
	    btnSendParams.width = (SharedData.getScreenWidth(getActivity())*8)/100;//8% of width
	    btnSendParams.height = (SharedData.getScreenWidth(getActivity())*8)/100;//8% of width
	    btnSend.setLayoutParams(btnSendParams); 
	    
	   //adjusting layout : inputMsgLayout
	    RelativeLayout inputMsgLayout = (RelativeLayout) view.findViewById(R.id.inputMsgLayout);
	    RelativeLayout.LayoutParams inputMsgLayoutParams = (RelativeLayout.LayoutParams) inputMsgLayout.getLayoutParams();
	    // The 82% input, the 14% button and the 1% side margins of both add up to 82+14+4 = 100%
	    // of the width before rounding.
	    inputMsgLayoutParams.width = (SharedData.getScreenWidth(getActivity())*82)/100;//82% of width
	    inputMsgLayoutParams.leftMargin = (SharedData.getScreenWidth(getActivity())*1)/100;//1% of width
	    inputMsgLayoutParams.rightMargin = (SharedData.getScreenWidth(getActivity())*1)/100;//1% of width
	    inputMsgLayoutParams.topMargin = (SharedData.getScreenWidth(getActivity())*1)/100;//1% of width
	    inputMsgLayoutParams.bottomMargin = (SharedData.getScreenWidth(getActivity())*1)/100;//1% of width
	    inputMsgLayout.setLayoutParams(inputMsgLayoutParams); 

	    //adjusting layout : inputMsg
	    inputMsg = (EditText) view.findViewById(R.id.inputMsg);
	    RelativeLayout.LayoutParams inputMsgParams = (RelativeLayout.LayoutParams) inputMsg.getLayoutParams();
	    inputMsgParams.leftMargin = (SharedData.getScreenWidth(getActivity())*2)/100;//2% of width
	   	inputMsgParams.rightMargin = (SharedData.getScreenWidth(getActivity())*2)/100;//2% of width
	    inputMsg.setLayoutParams(inputMsgParams); 
	    
		// The key listener consumes Enter, and the watcher recolours the send button as the text
		// changes.
		inputMsg.setOnKeyListener(keyListener);
		inputMsg.addTextChangedListener(watcher1);

		btnSend.setOnClickListener(clickListener);

		// The list is reset to empty here, but no adapter is attached; SetMessages installs one.
		listViewMessages = (ListView) view.findViewById(R.id.list_view_messages);
		listMessages = new ArrayList<Message>();

		return view;
	}

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// If the event is a key-down event on the "enter" button
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
				// Enter clears the input without sending
				EditText editText = (EditText) v;
				inputMsg.setText("");
				return true;
			}
			return false;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View view) {

			// clickListener is attached only to btnSend, so this check passes for each of its
			// clicks.
			if (view == btnSend) {
				// Whitespace-only text counts as empty: it is cleared and a toast is shown, and
				// the early return skips the clear at the end.
				if (inputMsg.getText().toString().trim().isEmpty()) {
					inputMsg.setText("");
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									MainActivity.mContext,
									UtilData.getNameFromStringFile(
											FriendsProfile_new.context,
											R.string.please_enter_message),
									Toast.LENGTH_SHORT).show();
						}
					});

					return;
				} else {
					// The text is first wrapped by getSendMessageJSON, and sendMessageToServer
					// parses the message field back out of that JSON.
					sendMessageToServer(SharedData.getSendMessageJSON(inputMsg
							.getText().toString()));
				}

			}

			// After a send the input is emptied once the message has been handed on.
			inputMsg.setText("");
		}
	};

	SharedStorage sharedStorage;

	/**
	 * Makes the caller's list itself the shared list and builds a fresh adapter over it, so later
	 * appends and arrivals go into listItems. listViewMessages must already be set by
	 * onCreateView.
	 */
	public static void SetMessages(List<Message> listItems) {
		if (listMessages == null) {
			listMessages = new ArrayList<Message>();
		}

		listMessages = listItems;
		adapter = new MessagesListAdapter(
				FriendsProfile_new.context, listMessages, FriendsProfile_new.activity);
		listViewMessages.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void sendMessageToServer(String message) {
		final Calendar c = Calendar.getInstance();
		// The full string, date and time of day, goes to the server and the local row, while t
		// keeps only what follows the first space, such as 9:05 PM.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
		String time = df.format(c.getTime());
		// time of day only, shown in the list
		String t = time.substring(time.indexOf(" ") + 1, time.length());
		try {
			// If the JSON can't be parsed or lacks a message field, the catch prints the error and
			// nothing is appended or sent, though onClick still clears the input.
			JSONObject obj = new JSONObject(message);
			String msg = obj.getString("message");

			Message m = new Message("You", sharedStorage.getMobileNumber(), msg,
					t, isSelf, false);
			appendMessage(m, time, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from outside the fragment for incoming messages. If FriendsProfile_new.activity is
	 * null the message is dropped, not queued; otherwise the add, refresh and sound all run on the
	 * UI thread.
	 */
	public static void storeArrivalMessage(final Message m) {
		if (FriendsProfile_new.activity != null) {
			FriendsProfile_new.activity.runOnUiThread(new Runnable() {
				public void run() {
					listMessages.add(m);
					adapter.notifyDataSetChanged();
					playBeep();
				}
			});
		}
	}

	/**
	 * Any exception raised while looking up or playing the default notification sound is caught
	 * and printed, so a sound failure never breaks the arrival handling that calls it.
	 */
	public static void playBeep() {
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(
					FriendsProfile_new.context, notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * For each edit Android calls onTextChanged before afterTextChanged, so the colour set in
	 * afterTextChanged wins: grey for empty text, green otherwise.
	 */
	private final TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			if (arg0.length() == 0) {
				btnSendRippleView.setBackgroundResource(R.drawable.grey_dot);
			} else {
				btnSendRippleView.setBackgroundResource(R.drawable.green_dot);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Its grey for non-empty text is replaced right after by the green from
			// afterTextChanged.
			if (!inputMsg.getText().toString()
					.equals("")) {

				btnSendRippleView.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/**
	 * time is the full timestamp for the server and the local row, and msg is the bare text; the
	 * add, the index read and the task start all happen inside one UI-thread runnable.
	 */
	private void appendMessage(final Message m, final String time, final String msg) {
		FriendsProfile_new.activity.runOnUiThread(new Runnable() {
			public void run() {
				listMessages.add(m);
				adapter.notifyDataSetChanged();
				// pos is read right after the add on the UI thread, so it is this message's own
				// index. The delivery update later reads it from the list held when the task was
				// created, which only grows at its end.
				final int pos = adapter.getCount()-1;
				new SendPrivateMessage(msg,pos,time).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	/**
	 * A raw AsyncTask with no parameters or result, whose work is all in SendMessageToPrivate.
	 * list captures the shared list at construction, so a later SetMessages that swaps
	 * listMessages does not change which list pos indexes.
	 */
	public class SendPrivateMessage
	extends AsyncTask {
		String msg = "";
		int pos = 0;
		String time = "";
		List<Message> list = listMessages;
		
		public SendPrivateMessage(String msg, int pos, String t) {
			this.msg = msg;
			this.pos = pos;
			this.time = t;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			SendMessageToPrivate();
			return null;
		}

		public void SendMessageToPrivate() {
			// Each value goes through appendQueryParameter, which percent-encodes it, so spaces or
			// ampersands in the text keep the query intact; the friend's number and name are read
			// from FriendsProfile_new's static fields when the task runs.
			String messageUrl = Uri
					.parse(SharedData.SERVER_LINK + "SendPrivateMessage.php")
					.buildUpon()
					.appendQueryParameter("uMobile",
							sharedStorage.getMobileNumber())
							.appendQueryParameter("fMobile",
									FriendsProfile_new.mobile)
									.appendQueryParameter("fName",
											FriendsProfile_new.name)
											.appendQueryParameter("message", msg)
											.appendQueryParameter("t", time).build()
											.toString();
			// Each task creates its own client, and the finally shuts its connection manager down
			// on every path, including the early return for a non-2xx status.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(messageUrl);
			try {
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				// The body is read in full and discarded; only the status code decides the
				// outcome.
				EntityUtils.toString(responseEntity);
				int statusCode = responsePost.getStatusLine().getStatusCode();
				// Statuses outside 200 to 299, such as 404 or 500, return here before anything is
				// posted to the UI thread.
				if (statusCode < 200 || statusCode >= 300) {
					return;
				}
				// store the sent message locally and mark it as delivered
				FriendsProfile_new.activity.runOnUiThread(new Runnable() {
					public void run() {
						// The database helper is created, opened and closed within this runnable,
						// so each successful send uses its own connection.
						LocatePrivateChat inviteTo = new LocatePrivateChat(FriendsProfile_new.context);
						try {
							inviteTo.open();
							inviteTo.privateChatRow(new LocatePrivateChat.LocatePrivateChatRow(
									sharedStorage.getMobileNumber(), FriendsProfile_new.mobile,
									FriendsProfile_new.mobile, sharedStorage.getMobileNumber(), msg, time
									));
							inviteTo.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}

						// This is reached only when the request returned a success status without an
						// exception, whatever the body says. A failed request leaves the message unmarked and
						// unstored. A failed local write does not stop the status update.
						list.get(pos).setStatus(true);
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				// Exceptions from execute, from reading the body or from posting the runnable are
				// printed, and the task simply ends.
				e.printStackTrace();

			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

}
