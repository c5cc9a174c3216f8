/*
 * Runs a group chat screen. onCreateView sizes the compose bar from the screen and wires the input
 * listeners. The static list, adapter and list view hold the conversation, filled through
 * SetMessages and extended by storeArrivalMessage. A send click wraps the text in JSON, reads the
 * message field back out, appends it on the UI thread and starts a SendGroupMessage task on the
 * thread pool. That task calls the server by GET with the stored session id as the group id, and
 * on a 2xx status posts back to store the row locally and mark the entry. SetMessages must run
 * after onCreateView and before any send or arrival, since both use its adapter.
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
import com.briveria.database.LocateGroupChat;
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

public class GroupChatFragment extends Fragment {

	/**
	 * Static, so every instance and every static caller share one list, adapter and list view, and
	 * each onCreateView replaces the view and the list.
	 */
	public static ListView listViewMessages;
	public static MessagesListAdapter adapter;
	public static List<Message> listMessages;
	ImageView btnSend;

	boolean isSelf = true;
	private EditText inputMsg;
	private RippleView btnSendRippleView;
	private View view;

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (RelativeLayout) inflater.inflate(R.layout.chat_activity, null);
		
		// This storage supplies the own mobile number and the session id that the task sends as
		// group_id.
		sharedStorage = SharedStorage.getInstance(MainActivity.mContext);
		
		//adjusting layout : llMsgCompose
		RelativeLayout llMsgComposeLayout = (RelativeLayout) view.findViewById(R.id.llMsgCompose);
		RelativeLayout.LayoutParams llMsgComposeLayoutParams = (RelativeLayout.LayoutParams) llMsgComposeLayout.getLayoutParams();
		// Integer percent of the screen height, rounded down: 1920 px tall gives 1920*10/100 = 192
		// px.
		llMsgComposeLayoutParams.height = (SharedData.getScreenHeight(getActivity())*10)/100;//10% of screen height
		llMsgComposeLayout.setLayoutParams(llMsgComposeLayoutParams);
		
		//adjusting layout : btnSendRippleView
		btnSendRippleView = (RippleView)view.findViewById(R.id.btnSendRippleView);
	    RelativeLayout.LayoutParams btnSendRippleViewParams = (RelativeLayout.LayoutParams) btnSendRippleView.getLayoutParams();
	    // On a 1080 px wide screen this is 1080*14/100 = 151 px (151.2 truncated), the same for
	    // width and height.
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
	    // At 8% of the width the icon is 86 px on a 1080 px screen, inside the 151 px ripple area.
	    btnSendParams.width = (SharedData.getScreenWidth(getActivity())*8)/100;//8% of width
	    btnSendParams.height = (SharedData.getScreenWidth(getActivity())*8)/100;//8% of width
	    btnSend.setLayoutParams(btnSendParams); 
	    
	   //adjusting layout : inputMsgLayout
	    RelativeLayout inputMsgLayout = (RelativeLayout) view.findViewById(R.id.inputMsgLayout);
	    RelativeLayout.LayoutParams inputMsgLayoutParams = (RelativeLayout.LayoutParams) inputMsgLayout.getLayoutParams();
	    // The 82% input, the 14% button and four 1% margins add up to 100% of the width before
	    // rounding.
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
	    
		inputMsg.setOnKeyListener(keyListener);
		inputMsg.addTextChangedListener(watcher1);

		btnSend.setOnClickListener(clickListener);

		// The list starts empty and no adapter is attached here; SetMessages installs one.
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

			if (view == btnSend) {
				// Whitespace-only text counts as empty: the input is cleared, a toast shows, and
				// the return skips the final clear.
				if (inputMsg.getText().toString().trim().isEmpty()) {
					inputMsg.setText("");
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									MainActivity.mContext,
									UtilData.getNameFromStringFile(
											MainActivity.mContext,
											R.string.please_enter_message),
									Toast.LENGTH_SHORT).show();
						}
					});

					return;
				} else {
					// getSendMessageJSON wraps the text, and sendMessageToServer reads its message
					// field back out.
					sendMessageToServer(SharedData.getSendMessageJSON(inputMsg
							.getText().toString()));
				}

			}

			inputMsg.setText("");
		}
	};

	SharedStorage sharedStorage;

	/**
	 * Makes the caller's list itself the shared list and builds a new adapter over it with
	 * MainActivity.activity, so later appends and arrivals land in listItems; listViewMessages
	 * must already exist.
	 */
	public static void SetMessages(List<Message> listItems) {
		if (listMessages == null) {
			listMessages = new ArrayList<Message>();
		}

		listMessages = listItems;
		adapter = new MessagesListAdapter(
				MainActivity.activity, listMessages, MainActivity.activity);
		listViewMessages.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void sendMessageToServer(String message) {
		
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm a");
		// The full date and time string goes to the server and the local row, and t keeps only the
		// part after the first space, such as 9:05 PM.
		String time = df.format(c.getTime());
		// time of day only, shown in the list
		String t = time.substring(time.indexOf(" ") + 1, time.length());
		try {
			// A parse failure or a missing message field is printed, and nothing is appended or
			// sent.
			JSONObject obj = new JSONObject(message);
			String msg = obj.getString("message");

			Message m = new Message("You", sharedStorage.getMobileNumber(), msg,
					t, true, false);
			appendMessage(m, time, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Incoming messages are dropped when MainActivity.activity is null; otherwise the add, refresh
	 * and sound run together on the UI thread.
	 */
	public static void storeArrivalMessage(final Message m) {
		if (MainActivity.activity != null) {
			MainActivity.activity.runOnUiThread(new Runnable() {
				public void run() {
					listMessages.add(m);
					adapter.notifyDataSetChanged();
					playBeep();
				}
			});
		}
	}

	/**
	 * Any exception while getting or playing the notification sound is caught and printed, so
	 * arrivals are never interrupted by it.
	 */
	public static void playBeep() {
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(
					MainActivity.mContext, notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * afterTextChanged runs after onTextChanged for each edit, so its colour is the one that
	 * stays.
	 */
	private final TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			// The text is trimmed, so whitespace-only input keeps the grey dot, matching the empty
			// check in the click handler.
			if (arg0.toString().trim().length() == 0) {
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
			// Any non-empty text turns grey here, then afterTextChanged right away sets the final
			// colour.
			if (!inputMsg.getText().toString()
					.equals("")) {

				btnSendRippleView.setBackgroundResource(R.drawable.grey_dot);
			}
		}
	};

	/**
	 * A raw AsyncTask whose work is all in SendMessageToGroup. list is captured at construction,
	 * so pos keeps indexing the list that was current when the message was appended.
	 */
	public class SendGroupMessage
			extends AsyncTask {
		String msg = "";
		int pos = 0;
		String time = "";
		List<Message> list = listMessages;
		
		public SendGroupMessage(String msg, int pos, String t) {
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
			SendMessageToGroup();
			return null;
		}

		public void SendMessageToGroup() {
			// Values are percent-encoded by appendQueryParameter; the group id is the stored
			// session id, read when the task runs.
			String messageUrl = Uri
					.parse(SharedData.SERVER_LINK + "sendGroupMessage.php")
					.buildUpon()
					.appendQueryParameter("mobile",
							sharedStorage.getMobileNumber())
							.appendQueryParameter("group_id",
									sharedStorage.getSessionId())
											.appendQueryParameter("message", msg)
											.appendQueryParameter("t", time).build()
											.toString();
			
			// A client per task; the finally shuts it down on every path, including the early
			// return.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(messageUrl);
			try {
				HttpResponse responsePost = httpClient.execute(httpGet);
				HttpEntity responseEntity = responsePost.getEntity();
				String response = EntityUtils.toString(responseEntity);
				// The body is printed before the status check, so failed responses are logged too.
				System.out.println("response to grop chat fragmnt====="+response);
				int statusCode = responsePost.getStatusLine().getStatusCode();
				// Any status outside 200 to 299 ends the task before the UI-thread work is posted.
				if (statusCode < 200 || statusCode >= 300) {
					return;
				}
				
				// store the sent message locally and mark it as delivered
					MainActivity.activity.runOnUiThread(new Runnable() {
						public void run() {
							LocateGroupChat groupChat = new LocateGroupChat(MainActivity.mContext);
							try {
								groupChat.open();
								
								// The row holds the session id, the own number, the bare text and
								// the full timestamp.
								groupChat.createRow(new LocateGroupChat.LocateGroupChatRow(sharedStorage.getSessionId(), sharedStorage.getMobileNumber(), msg, time));
								
								groupChat.close();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
							
							// This runs only when the request returned a success status without
							// an exception, regardless of the response body. A failed request
							// leaves the message unmarked and not stored. A failed local insert does
							// not stop the status update.
							list.get(pos).setStatus(true);
							adapter.notifyDataSetChanged();
						}
					});
			} catch (Exception e) {
				// Network, body-reading and posting exceptions are printed, and the task ends.
				e.printStackTrace();

			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Does the add, the index read and the task start in one UI-thread runnable; msg is the bare
	 * text and time the full timestamp.
	 */
	private void appendMessage(final Message m, final String time, final String msg) {
		MainActivity.activity.runOnUiThread(new Runnable() {
			public void run() {
				listMessages.add(m);
				adapter.notifyDataSetChanged();
				// pos is taken right after the add on the UI thread, so it indexes this message.
				// The delivery update reads it from the list held when the task was created,
				// which only grows at its end.
				final int pos = adapter.getCount()-1;
				new SendGroupMessage(msg,pos,time).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}
	
	/**
	 * The lifecycle overrides below only call through to super, and the static list, adapter and
	 * list view are left as they are.
	 */
	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		

	}

	@Override
	public void onPause() {
		super.onPause();
		

	}

	@Override
	public void onStop() {
		super.onStop();
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		

	}

	

}
