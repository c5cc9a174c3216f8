/*
 * Builds chat message rows, choosing a right-side layout for the user's own messages and a
 * left-side layout for others. Own messages get a background chosen by their status. The sender
 * label is hidden when a message comes from the same sender as the message before it.
 */
package com.briveria.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.briveria.locate.R;
import com.briveria.others.CustomTextView;
import com.briveria.others.Message;

import java.util.List;

public class MessagesListAdapter extends BaseAdapter {

	/**
	 * Overwritten on every getView call; they only hold the views of the row being built.
	 */
	CustomTextView lblFrom, txtMsg, txtMsgDate;
	private Context context;
	private List<Message> messagesItems;
	private Activity activity;
	RelativeLayout txtMsgLayout;

	public MessagesListAdapter(Context context, List<Message> navDrawerItems,
			Activity activity) {
		this.context = context;
		this.activity = activity;
		this.messagesItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return messagesItems.size();
	}

	@Override
	public Object getItem(int position) {
		return messagesItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Message m = messagesItems.get(position);

		 LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // convertView is never reused: each call inflates a fresh layout chosen by isSelf, so a
		 // row never shows a recycled view built for the other side.
		 View view = null;
		if (messagesItems.get(position).isSelf()) {
			// Self message
			view = mInflater.inflate(R.layout.list_item_message_right, null);
		} else {
			// Others message
			view = mInflater.inflate(R.layout.list_item_message_left, null);
		}
		
		
		lblFrom = (CustomTextView)view.findViewById(R.id.lblMsgFrom);
		txtMsg = (CustomTextView)view.findViewById(R.id.txtMsg);
		txtMsgDate = (CustomTextView)view.findViewById(R.id.txtMsgDate);
		txtMsgLayout = (RelativeLayout)view.findViewById(R.id.txtMsgLayout);
		
		
		if(messagesItems.get(position).isSelf()){
			// isStatus true selects msgpatch and false selects msginac; messages from others keep
			// their layout's background.
			if(messagesItems.get(position).isStatus()){
				txtMsgLayout.setBackgroundResource(R.drawable.msgpatch);
			}else{
				txtMsgLayout.setBackgroundResource(R.drawable.msginac);
			}
		}
		// The first row has no previous message, so its label keeps the layout's visibility; for
		// senders A, A, B only row 1 hides the label.
		if(position > 0){
			if(m.getFromId().equals(messagesItems.get(position-1).getFromId())){
				lblFrom.setVisibility(View.GONE);
			}else{
				lblFrom.setVisibility(View.VISIBLE);
			}
		}
		txtMsg.setText(m.getMessage());
		lblFrom.setText(m.getFromName());
		txtMsgDate.setText(m.getCreatedDate());

		return view;
	}

}
