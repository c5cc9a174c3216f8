package com.briveria.locate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.briveria.database.LocateChatGroup;
import com.briveria.database.LocateContactDetail;
import com.briveria.database.LocateGroupChat;
import com.briveria.database.LocateGroupChat.LocateGroupChatRow;
import com.briveria.database.LocateGroupLocation;
import com.briveria.database.LocateGroupMembers;
import com.briveria.database.LocateGroupMembers.LocateGroupMembersRow;
import com.briveria.database.LocateNotifications;
import com.briveria.database.LocateNotifications.LocateNotificationRow;
import com.briveria.database.LocatePrivateChat;
import com.briveria.database.LocatePrivateChat.LocatePrivateChatRow;
import com.briveria.fragments.FriendsChatFragment;
import com.briveria.fragments.GroupChatFragment;
import com.briveria.fragments.LocationFragment;
import com.briveria.others.GroupPlaces;
import com.briveria.others.Message;
import com.briveria.others.RowItem;
import com.briveria.utils.SharedData;
import com.briveria.utils.SharedStorage;
import com.briveria.utils.UtilData;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "LOCATE-ME-GCMIntentService";	
	
    private static final int  SHARE = 1;
    private static final int  ACCEPT = 2;
    private static final int  RECEIVE = 3;
    private static final int  NEW = 4;
    private static final int  BACK = 5; 
    private static final int  CHAT = 6;
    private static final int  GET = 7;
    private static final int  SEND = 8;
    private static final int  SOS = 9;
    private static final int  SOS_SENT = 10;
    private static final int  SOS_CONFIGURE = 11;
    private static final int  PRIVATE_CHAT = 12;
    private static final int  INVITATION = 13;
    private static final int  INVITATION_ACCEPT = 14;
    private static final int  REMOVE_MEMBER = 15;
    private static final int  CHECKIN  = 16;
    private static final int  ADDPLACE = 17;
    private static final int  PLACE_ARRIVES_LEAVES = 18;
    private static final int  REMOVEPLACE = 19;
    private static final int  EDITPLACE  = 20;    
    private static final int  GROUP_NAME_EDIT = 21;
    private static final int  LEFT_GROUP = 22;
    private static NotificationManager notificationManager;
    public static int numMessage = 0;
    Intent intentToSend;
    int notifyID;
    private SharedStorage sharedStorage;
    String name = "", msg = "", date = "", id = "";

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	try{
    		Log.d("REGISTERED-ID", registrationId+ "--- RIC---"+SharedData.ric);
    		if(SharedData.ric!=null)
    			SharedData.ric.registrationIdReceived(registrationId);
    	}catch(NullPointerException ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * Method called on device un-registered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d("LOCATE-ME", "Device unregistered");
    }

    /**
     * Method called on receiving a push notification
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
      Log.d("LOCATE-ME", "Received message");
      sharedStorage = SharedStorage.getInstance(context); 
      String message = intent.getExtras().getString("message");
      String lid = "";
      if(intent.getExtras().containsKey("lid") && intent.getExtras().getString("lid")!=null)
    	  lid = intent.getExtras().getString("lid");
      if(!sharedStorage.getNotificationCheck() && !sharedStorage.getMobileNumber().equals("null") && !lid.isEmpty() && sharedStorage.getMobileNumber().equals(lid)){
	      if(intent.getExtras().getString("key")!=null){
	    	  
	    	  if(intent.getExtras().getString("key").equals("get")){ 
	    		  // when a friend asks for the current location
	    		  notifyID = GET;
	    		  if(!sharedStorage.getMobileNumber().equals("null")){
			    		intentToSend = new Intent(context, MainActivity.class);
			    		String to_name = sharedStorage.getName().trim();
			    		String tag="";
			    		if(to_name.contains(" ")){
							tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0)+to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
						}
						else{
							tag = to_name.substring(0,Math.min(2,to_name.length()));
						}
				    	intentToSend.putExtra("tag", tag);
				    	intentToSend.putExtra("name", sharedStorage.getName());
	    		  }
			      else{ 
			    		intentToSend = new Intent(context, SplashActivity.class);
			    		intentToSend.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    		intentToSend.putExtra("push", true);					    	
			      }		      
			      Location location = LocationService.getLocation();
			      if(location!=null){				  							    	
				      	String uMob = intent.getExtras().getString("frm");
				      	if(sharedStorage == null)
				      		sharedStorage = SharedStorage.getInstance(context);
				      	String fMob = sharedStorage.getMobileNumber();
				      	MainActivity.sendLocation(location, uMob,fMob);
			      }
			      else{
				      String nm = intent.getExtras().getString("name");
				      generateNotification(context, message, intentToSend, notifyID, nm,false);
			      }
	    	  }
	    	  else if(intent.getExtras().getString("key").equals("send")){// when a friend sends a location
	    		  notifyID = SEND;
	    		  String nm = intent.getExtras().getString("name");
	    		  String title = intent.getExtras().getString("title");
	    		  if(!sharedStorage.getMobileNumber().equals("null")){
			    		intentToSend = new Intent(context, FriendsProfile_new.class);
			    		intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    		intentToSend.putExtra("push", true);					    	
				    	intentToSend.putExtra("name", nm);
				    	intentToSend.putExtra("mobile", intent.getExtras().getString("frm"));					    	
						String tag;
						String tagName = nm.trim();
						if(tagName.contains(" ")){
							tag = ""+tagName.substring(0,tagName.indexOf(" ")).charAt(0)
									+tagName.substring(tagName.lastIndexOf(" ")+1,tagName.length()).charAt(0);
						}
						else{
							tag = tagName.substring(0,Math.min(2,tagName.length()));
						}
				    	intentToSend.putExtra("tag", tag);
	    		  }
			      else{
			    		intentToSend = new Intent(context, SplashActivity.class);
			    		intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    		intentToSend.putExtra("push", true);					    	
			      }		      
			      generateNotification(context, message, intentToSend, notifyID, title, true);
	    	  }
	    	  else if(intent.getExtras().get("key").equals("sos")){ // when friend want help
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  notifyID = SOS;
	    		  String mob = intent.getExtras().getString("dest");
	    		  String name = intent.getExtras().getString("sender_name");
	    		  String title = intent.getExtras().getString("sender_name") + " "
	    				  		+intent.getExtras().getString("title");
	    		  intentToSend = new Intent(context, HelpFriend.class);
	    		  intentToSend.putExtra("name", name);	    		  
	    		  intentToSend.putExtra("mobile", intent.getExtras().getString("frm"));
	    		  intentToSend.putExtra("address", intent.getExtras().getString("address"));
	    		  intentToSend.putExtra("lat", Double.parseDouble(intent.getExtras().getString("lat")));
	    		  intentToSend.putExtra("lng", Double.parseDouble(intent.getExtras().getString("lon")));	    
	    		  String tag;
	    		  String tagName = name.trim();
	    		  if(tagName.contains(" ")){
	    			  tag = ""+tagName.substring(0,tagName.indexOf(" ")).charAt(0)+
	    				  		tagName.substring(tagName.lastIndexOf(" ")+1,tagName.length()).charAt(0);
	    		  }
	    		  else{
	    			  tag = tagName.substring(0,Math.min(2,tagName.length()));
	    		  }
	    		  intentToSend.putExtra("tag", tag);
	    		  String imagePath = "";	    		 
	    		  intentToSend.putExtra("imagePath", imagePath);
	    		  intentToSend.putExtra("push", true);		    	
	    		  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    		  
	    		  // add notification in database	    		  
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setMessage(message);
	    		  locateNotificationRow.setFriend_name(name);
	    		  locateNotificationRow.setAddress(intent.getExtras().getString("address"));
	    		  locateNotificationRow.setFriend_id(intent.getExtras().getString("frm"));
	    		  locateNotificationRow.setPlace_location( 
	    				  		intent.getExtras().getString("lat")+","+intent.getExtras().getString("lon") );
	    		  locateNotificationRow.setUser_id(mob);
	    		  locateNotificationRow.setDate(UtilData.getDate());
	    		  
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);
	    		  try {
				  		locateNotifications.open();
				  		locateNotifications.createNotificationRow(locateNotificationRow);
				  		locateNotifications.close();				  					  		
				  	  } catch (SQLException e) {
					  	e.printStackTrace();
				  	  }
				  if (mob.equals(sharedStorage.getMobileNumber()))
					  generateNotification(context, message, intentToSend, notifyID, title, true);
	    	  }
	    	  else if(intent.getExtras().get("key").equals("share")){ // when any friend share the location
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  notifyID = SHARE;
	    		  String sender_mob = intent.getExtras().getString("sender_mob");
	    		  String name = intent.getExtras().getString("name");
	    		  String title = name + " "+intent.getExtras().getString("title");
	    		  String receiver_mob = intent.getExtras().getString("receiver_mob");
	    		  intentToSend = new Intent(context, FriendsProfile_new.class);
	    		  intentToSend.putExtra("name", name);
	    		  intentToSend.putExtra("mobile", sender_mob);
	    		  String tag;
	    		  String tagName = name.trim();
	    		  if(tagName.contains(" ")){
	    			  tag = ""+tagName.substring(0,tagName.indexOf(" ")).charAt(0)+
	    				  		tagName.substring(tagName.lastIndexOf(" ")+1,tagName.length()).charAt(0);
	    		  }
	    		  else{
	    			  tag = tagName.substring(0,Math.min(2,tagName.length()));
	    		  }
	    		  intentToSend.putExtra("tag", tag);
	    		  intentToSend.putExtra("push", true);		    	
	    		  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    		  
	    		// add notification in database	    		  
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setMessage(message);
	    		  locateNotificationRow.setFriend_name(name);
	    		  locateNotificationRow.setAddress(message);
	    		  locateNotificationRow.setFriend_id(sender_mob);
	    		  locateNotificationRow.setDate(UtilData.getDate());
	    		  
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);
	    		  try {
				  		locateNotifications.open();
				  		locateNotifications.createNotificationRow(locateNotificationRow);
				  		locateNotifications.close();				  					  		
				  	  } catch (SQLException e) {
					  	e.printStackTrace();
				  	  }
				  
	    		  if (receiver_mob.equals(sharedStorage.getMobileNumber()))
	    			  generateNotification(context, message, intentToSend, notifyID, title, true);
	    	  }
	    	  else if(intent.getExtras().get("key").equals("chat_message")) {
	    		  // chat message in group
	    		  notifyID = CHAT;
	    		  String gid = intent.getExtras().getString("group_id");
	    		  String gname = intent.getExtras().getString("group_name");
	    		  String by = intent.getExtras().getString("by");
	    		  JSONObject jsonObject;	    		 
	    		  try {
					jsonObject = new JSONObject(by);
					id = jsonObject.getString("mobile");
					msg = jsonObject.getString("message");
					date = jsonObject.getString("date");	
					LocateGroupChat groupChat = new LocateGroupChat(context);
	    			  try {
	    			  		groupChat.open();
	    			  		groupChat.createRow(new LocateGroupChatRow(gid, id, msg, date));
	    			  		groupChat.close();
	    			  	} catch (SQLException e) {
	    				  		e.printStackTrace();
	    		  	}
	    			  date = date.substring(date.indexOf(" ")+1, date.length());
	    			  String to_name = sharedStorage.getName().trim();
	    			  String tag="";
	    			  if(to_name.contains(" ")){
	    				  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
	    						  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
	    			  }
	    			  else{
	    				  tag = to_name.substring(0,Math.min(2,to_name.length()));
	    			  }	    			      			      			  	   
	    			  if(!sharedStorage.getSessionId().equals("null")){
	    				  if(gid.equals(sharedStorage.getSessionId())){
	    					  	if(id.equals(sharedStorage.getMobileNumber()))
	    					  		GroupChatFragment.storeArrivalMessage(new Message("You",id,msg,date,true,true));
	    					  	else{	
	    					  		LocateContactDetail locateContactDetail = new LocateContactDetail(context);
	    					  		try {
	    					  				locateContactDetail.open();
	    					  				String nm = locateContactDetail.getContactPersonName(id);
										  	if(!nm.equals(""))
										  		GroupChatFragment.storeArrivalMessage(new Message(nm,id,msg,date,false,true));
										  	else
										  		GroupChatFragment.storeArrivalMessage(new Message(id,id,msg,date,false,true));
										  	locateContactDetail.close();				  					  		
									  } catch (SQLException e) {
										  	e.printStackTrace();
									  }
	    					  	}
	    				  }
	    				  else{
	    					  	intentToSend = new Intent(context, MainActivity.class);
					    		intentToSend.putExtra("push", true);
					    		intentToSend.putExtra("name", to_name); // login user
					    		intentToSend.putExtra("tag", tag);      // login user tag
					    		intentToSend.putExtra("gid", gid);      // group Id
					    		intentToSend.putExtra("gname", gname);  // group Name
					    		intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					    		generateNotification(context, message, intentToSend, notifyID, gname, true);
	    				  }
	    			  }
	    			  else{
	    				    intentToSend = new Intent(context, MainActivity.class);
				    		intentToSend.putExtra("push", true);
				    		intentToSend.putExtra("name", to_name);
				    		intentToSend.putExtra("tag", tag);
				    		intentToSend.putExtra("gid", gid);
				    		intentToSend.putExtra("gname", gname);
				    		intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    					generateNotification(context, message, intentToSend, notifyID, gname, true);
	    			  }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		  	
	    	  }
	    	  else if(intent.getExtras().get("key").equals("pChat")) {
	    		  // private chat
	    		  notifyID = PRIVATE_CHAT;
	    		  String msg = intent.getExtras().getString("message");
	    		  String frm = intent.getExtras().getString("frm");
	    		  String to_name = intent.getExtras().getString("to_name");
	    		  String to_id = intent.getExtras().getString("msg_to");
	    		  String head = intent.getExtras().getString("head");
	    		  String date = intent.getExtras().getString("dt");
	    		  LocatePrivateChat inviteTo = new LocatePrivateChat(context);
	    		  try {
			  			inviteTo.open();
			  			inviteTo.privateChatRow(new LocatePrivateChatRow(frm, to_id, to_id, frm, message, date));
			  			inviteTo.close();
			  	  } catch (SQLException e) {
				  			e.printStackTrace();
			  	  }
	    		  date = date.substring(date.indexOf(" ")+1, date.length());
	    		  String tag="";
				  String tagName = to_name.trim();
				  if(tagName.contains(" ")){
					  tag = tag+tagName.substring(0,tagName.indexOf(" ")).charAt(0) +
							  tagName.substring(tagName.lastIndexOf(" ")+1,tagName.length()).charAt(0);
				  }
				  else{
					  tag = tagName.substring(0,Math.min(2,tagName.length()));
				  }
				  if(!sharedStorage.getSessionId1().equals("null")){
    				  if(frm.equals(sharedStorage.getSessionId1())){
    					  	FriendsChatFragment.storeArrivalMessage(new Message(head,frm,msg,date,false,true));
    				  }
    				  else{
    					  	intentToSend = new Intent(context, FriendsProfile_new.class);
				    		intentToSend.putExtra("push", true);
				    		intentToSend.putExtra("mobile", frm); 
				    		intentToSend.putExtra("name", to_name);  
				    		intentToSend.putExtra("tag", tag);      
				    		intentToSend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				    								Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    		generateNotification(context, message, intentToSend, notifyID, head, true);
    				  }
    			  }
    			  else{
    				    intentToSend = new Intent(context, FriendsProfile_new.class);
			    		intentToSend.putExtra("push", true);
			    		intentToSend.putExtra("mobile", frm);
			    		intentToSend.putExtra("name", to_name);
			    		intentToSend.putExtra("tag", tag);
			    		intentToSend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			    								Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    					generateNotification(context, message, intentToSend, notifyID, head, true);
    			  } 
	    	  }
	    	  else if(intent.getExtras().get("key").equals("gInvite")) {	    		 
	    		  // when any contact add in group
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  notifyID = INVITATION;
	    		  String fId = intent.getExtras().getString("fId");
	    		  String uId = intent.getExtras().getString("uId");
	    		  String fName = intent.getExtras().getString("fName");
	    		  String uName = intent.getExtras().getString("uName");
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
	    		  String msg = intent.getExtras().getString("message");
	    		  
	    		  // add notification in database	    		  
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setMessage(message);
	    		  locateNotificationRow.setFriend_name(fName);
	    		  locateNotificationRow.setAddress(message);
	    		  locateNotificationRow.setFriend_id(fId);
	    		  locateNotificationRow.setUser_id(uId);
	    		  locateNotificationRow.setUser_name(uName);
	    		  locateNotificationRow.setGroup_id(gId);
	    		  locateNotificationRow.setGroup_name(gName);
	    		  locateNotificationRow.setDate(UtilData.getDate());
	    		 
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);
	    		  try {
				  		locateNotifications.open();
				  		locateNotifications.createNotificationRow(locateNotificationRow);
				  		locateNotifications.close();				  					  		
				  	  } catch (SQLException e) {
					  	e.printStackTrace();
				  	  }
	    		  
	    		  if(!sharedStorage.getSessionId1().equals("null")){
	    			  if(sharedStorage.getSessionId1().equals("invite_activity"))
	    				  Invitation.StoreArrivalInvitation(new RowItem(gId, gName, msg, uId, uName));
	    			  else{
	    				  intentToSend = new Intent(context, Invitation.class);
	    				  intentToSend.putExtra("push", true);
	    				  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    				  generateNotification(context, msg, intentToSend, notifyID, "Group Invitation", true);
	    			  }
	    		  }
	    		  else{
	    			  intentToSend = new Intent(context, Invitation.class);
	    			  intentToSend.putExtra("push", true);
	    			  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    			  generateNotification(context, msg, intentToSend, notifyID, "Group Invitation", true);
	    		  }	    		
	    	  }
	    	  else if(intent.getExtras().get("key").equals("GAccept")) {	    		  
	    		  
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  notifyID = INVITATION_ACCEPT;
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
	    		  String msg = intent.getExtras().getString("message");
	    		  String m = intent.getExtras().getString("msg");
	    		  String fId = intent.getExtras().getString("fid");
	    		  String uId = intent.getExtras().getString("uid");
	    		  String fname = intent.getExtras().getString("fname");
	    		  String date = intent.getExtras().getString("dt");
	    		  String profile = intent.getExtras().getString("profile");
	    		  double lat = Double.parseDouble(intent.getExtras().getString("lat"));
	    		  double lon = Double.parseDouble(intent.getExtras().getString("lon"));	    		  
	    		  
	    		  // add notification in database	    		  
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setMessage(message);
	    		  locateNotificationRow.setFriend_name(fname);
	    		  locateNotificationRow.setAddress(message);
	    		  locateNotificationRow.setFriend_id(fId);
	    		  locateNotificationRow.setUser_id(uId);
	    		  locateNotificationRow.setGroup_id(gId);
	    		  locateNotificationRow.setGroup_name(gName);
	    		  locateNotificationRow.setProfilepic_url(profile);
	    		  locateNotificationRow.setDate(UtilData.getDate());
	    		 
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);
	    		  try {
				  		locateNotifications.open();
				  		locateNotifications.createNotificationRow(locateNotificationRow);
				  		locateNotifications.close();				  					  		
				  } catch (SQLException e) {
					 	e.printStackTrace();
				  }
				  LocateGroupChat groupChat = new LocateGroupChat(context);    			  	
				  try {
				  		groupChat.open();
				  		groupChat.createRow(new LocateGroupChatRow(gId,fId, msg, date));
				  		groupChat.close();
				  } catch (SQLException e) {
				  		 e.printStackTrace();
				  } 				  
				  LocateGroupMembers groupMembers = new LocateGroupMembers(context);
				  groupMembers.createIfRowNotExists(gId, fId, new LocateGroupMembersRow(gId, fname, fId, profile, lat + "," + lon));
				  groupMembers.close();
				  date = date.substring(date.indexOf(" ")+1, date.length());				  
				  String mfname = fname.contains(" ") ? fname.substring(0,fname.indexOf(" ")) : fname;
				  String tag="";
				  String tagName = fname.trim();
				  if(tagName.contains(" ")){
					  tag = tag+tagName.substring(0,tagName.indexOf(" ")).charAt(0) +
							  tagName.substring(tagName.lastIndexOf(" ")+1,tagName.length()).charAt(0);
				  }
				  else{
					  tag = tagName.substring(0,Math.min(2,tagName.length()));
				  }
				  if(sharedStorage.getSessionId().equals(gId)){
					  if(fId.equals(sharedStorage.getMobileNumber()))
						  GroupChatFragment.storeArrivalMessage(new Message(fId,fId,m,date,true,true));
					  else						 
						  GroupChatFragment.storeArrivalMessage(new Message(fId,fId,m,date,false,true));					  
					  if(uId.equals(sharedStorage.getMobileNumber())){						  
						  LocationFragment.AddMemberToList(new Message(fId,fname,lat,lon,mfname,true,profile,tag));
					  }
					  else{						  						  
						  LocationFragment.AddMemberToList(new Message(fId,fname,lat,lon,mfname,false,profile,tag));
					  }
				  }
				  else{					
					  intentToSend = new Intent(context, MainActivity.class);
					  intentToSend.putExtra("push", true);
					  intentToSend.putExtra("type", "group");
					  intentToSend.putExtra("gid", gId);
					  intentToSend.putExtra("gname", gName);
					  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					  generateNotification(context, msg, intentToSend, notifyID, gName, true);					    
				  }				  
	    	  } 
	    	  else if(intent.getExtras().get("key").equals("remove")){ // when a member is removed from a group			    		
	    		  notifyID = REMOVE_MEMBER;
	    		  String message_send = intent.getExtras().getString("message");
	    		  String remove_mem_id = intent.getExtras().getString("remove_mem_id");
	    		  String group_id = intent.getExtras().getString("group_id");
	    		  String group_name = intent.getExtras().getString("group_name");	    		  
	    		  String remove_by = intent.getExtras().getString("remove_by");
	    		  LocateGroupMembers groupMembers = new LocateGroupMembers(context);
	    		  if(sharedStorage.getMobileNumber().equals(remove_mem_id))
	    		  	groupMembers.deleteRow(group_id);
	    		  else
	    		  	groupMembers.deleteRow(group_id, remove_mem_id);
	    		  groupMembers.close();
	    		  String date = intent.getExtras().getString("dt");	    			  	    		 
	    		  if(sharedStorage.getSessionId().equals(group_id)){	    			  
	    			  if(!sharedStorage.getMobileNumber().equals(remove_mem_id)){
	    				  LocateGroupChat groupChat = new LocateGroupChat(context);
						  try {
								 groupChat.open();
								 groupChat.createRow(new LocateGroupChatRow(group_id,remove_by,message,date));
								 groupChat.close();
						  } catch (SQLException e) {
								 e.printStackTrace();
						  }									  
						  date = date.substring(date.indexOf(" ")+1, date.length());										  									
						  GroupChatFragment.storeArrivalMessage(new Message(remove_by,remove_by,message,date,false,true));
						  LocationFragment.clearMarkerUsingId(remove_mem_id);	    			  
	    			  }
	    			  else{
	    				  LocateChatGroup chatGroup = new LocateChatGroup(context); 
	    				  try {				  		
				  		 	chatGroup.open();
				  		 	chatGroup.deleteRow(group_id);				  		 		
						  	chatGroup.close();
				  		  } catch (SQLException e) {
				  		 	e.printStackTrace();
				  		  }
	    				  LocateGroupChat groupChat = new LocateGroupChat(context);
	    				  try {
				  		 	groupChat.open();
				  		 	groupChat.deleteRow(group_id);				  		 		
					  		groupChat.close();
			  		  	} catch (SQLException e) {
			  		 		e.printStackTrace();
			  		  	}
	    				  MainActivity.RemoveGroup(group_id);
	    			  }	    			
	    		  }	    		  
	    		  else{
	    			  String to_name = sharedStorage.getName().trim();
	    			  String tag="";
	    			  if(to_name.contains(" ")){
	    				  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
	    						  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
	    			  }
	    			  else{
	    				  tag = to_name.substring(0,Math.min(2,to_name.length()));
	    			  }
	    			  if(sharedStorage.getMobileNumber().equals(remove_mem_id)){
	    				  LocateChatGroup chatGroup = new LocateChatGroup(context); 
	    				  try {				  		
				  		 	chatGroup.open();
				  		 	chatGroup.deleteRow(group_id);				  		 		
						  	chatGroup.close();
				  		  } catch (SQLException e) {
				  		 	e.printStackTrace();
				  		  }
	    				  LocateGroupChat groupChat = new LocateGroupChat(context);
	    				  try {
				  		 	groupChat.open();
				  		 	groupChat.deleteRow(group_id);				  		 		
					  		groupChat.close();
			  		  	} catch (SQLException e) {
			  		 		e.printStackTrace();
			  		  	}	    				  
	    				  intentToSend = new Intent(context, MainActivity.class);
	    				  intentToSend.putExtra("push", true);
	    				  intentToSend.putExtra("name", sharedStorage.getName());
	    				  intentToSend.putExtra("tag", tag);
	    				  intentToSend.putExtra("gid", group_id);
	    				  intentToSend.putExtra("gname", group_name);
	    				  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    				  generateNotification(context, message_send, intentToSend, notifyID, group_name, false);
	    			  }
	    			  else{
	    				  LocateGroupChat groupChat = new LocateGroupChat(context);
						  try {
								 groupChat.open();
								 groupChat.createRow(new LocateGroupChatRow(group_id,remove_by,message_send,date));
								 groupChat.close();
						  } catch (SQLException e) {
								 e.printStackTrace();
						  }							    				
	    				  intentToSend = new Intent(context, MainActivity.class);
	    				  intentToSend.putExtra("push", true);
	    				  intentToSend.putExtra("name", sharedStorage.getName());
	    				  intentToSend.putExtra("tag", tag);
	    				  intentToSend.putExtra("gid", group_id);
	    				  intentToSend.putExtra("gname", group_name);
	    				  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    				  generateNotification(context, message_send, intentToSend, notifyID, group_name, false);						    				  
	    			  }	    			  	    			  	    			  
	    		  }	    				  
	    	  }	    	 
	    	  else if(intent.getExtras().get("key").equals("checkin")){
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  notifyID = CHECKIN;
	    		  String to_name = sharedStorage.getName().trim();
	    		  String tag="";
	    		  if(to_name.contains(" ")){
	    			  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
	    					  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
	    		  }
	    		  else{
	    			  tag = to_name.substring(0,Math.min(2,to_name.length()));
	    		  }
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
	    		  String mId = intent.getExtras().getString("mid");
	    		  String mName = intent.getExtras().getString("mName");
	    		  String address = intent.getExtras().getString("address");
	    		  String t = intent.getExtras().getString("t");	    		  
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
	    		  locateNotificationRow.setGroup_id(gId);
	    		  locateNotificationRow.setGroup_name(gName);
	    		  locateNotificationRow.setFriend_id(mId);
	    		  locateNotificationRow.setFriend_name(mName);
	    		  locateNotificationRow.setAddress(address);
	    		  locateNotificationRow.setMessage(address);
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setDate(t);
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);
	    		  try {
				  		locateNotifications.open();
				  		locateNotifications.createNotificationRow(locateNotificationRow);
				  		locateNotifications.close();				  					  		
				  } catch (SQLException e) {
					  	e.printStackTrace();
				  }
	    		  
	    		  intentToSend = new Intent(context, MainActivity.class);
				  intentToSend.putExtra("push", true);
				  intentToSend.putExtra("name", sharedStorage.getName());
				  intentToSend.putExtra("tag", tag);
				  intentToSend.putExtra("gid", gId);
				  intentToSend.putExtra("gname", gName);
				  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				  generateNotification(context, address, intentToSend, notifyID, message, true);
	    	  }
	    	  else if(intent.getExtras().get("key").equals("addPlace")) { // when notify new place added in group
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  String pId = intent.getExtras().getString("place_id");
	    		  String pName = intent.getExtras().getString("place_name");
	    		  String pLocation = intent.getExtras().getString("place_location");
	    		  double lat = Double.parseDouble(pLocation.substring(0,pLocation.indexOf(",")));
	    		  double lon = Double.parseDouble(pLocation.substring(pLocation.indexOf(",")+1,pLocation.length()));
	    		  String pRange = intent.getExtras().getString("place_range");
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
	    		  UtilData.isNotify=true;

	    		  // add notification in database	    		  
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();	    		 
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setMessage(message);
	    		  locateNotificationRow.setPlace_id(pId);
	    		  locateNotificationRow.setAddress(message);
	    		  locateNotificationRow.setPlace_name(pName);
	    		  locateNotificationRow.setPlace_location(pLocation);
	    		  locateNotificationRow.setGroup_id(gId);
	    		  locateNotificationRow.setGroup_name(gName);
	    		  locateNotificationRow.setDate(UtilData.getDate());  		  
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);    			
				  try {
					  	locateNotifications.open();
					  	locateNotifications.createNotificationRow(locateNotificationRow);
					  	locateNotifications.close();				  					  		
				  	  } catch (SQLException e) {
					  	e.printStackTrace();
		  		  }				  				  			  		
	    		  LocateGroupLocation locateGroupLocation = new LocateGroupLocation(getApplicationContext());
	    		  try {
			  			locateGroupLocation.open();
			  			locateGroupLocation.createRow(new GroupPlaces(gId,pId,lat,lon,Long.parseLong(pRange),false));
			  			locateGroupLocation.close();
			  	  } catch (SQLException e) {
			  			e.printStackTrace();
			  	  }					  
	    		  String dateTime = intent.getExtras().getString("date");
    			  String to_name = sharedStorage.getName().trim();
    			  String tag="";
    			  if(to_name.contains(" ")){
    				  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
    						  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
    			  }
    			  else{
    				  tag = to_name.substring(0,Math.min(2,to_name.length()));
    			  }
    			  notifyID = ADDPLACE;
    			  intentToSend = new Intent(context, MainActivity.class);
    			  intentToSend.putExtra("push", true);
    			  intentToSend.putExtra("name", sharedStorage.getName());
    			  intentToSend.putExtra("tag", tag);
    			  intentToSend.putExtra("gid", gId);
    			  intentToSend.putExtra("gname", gName);
    			  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			  generateNotification(context, message, intentToSend, notifyID, gName, true);

	    	  }  
	    		  
	    	  else if(intent.getExtras().get("key").equals("place")){ // when any user arrives leavess the place
	    		  notifyID = PLACE_ARRIVES_LEAVES;
	    		  String place_id = intent.getExtras().getString("place_id");
	    		  String place_name = intent.getExtras().getString("place_name");
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
			      String to_name = sharedStorage.getName().trim();
			      String tag="";
			      if(to_name.contains(" ")){
			    	  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
			    			  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
			      }
			      else{
			    	  tag = to_name.substring(0,Math.min(2,to_name.length()));
			      }
			      
			      intentToSend = new Intent(context, MainActivity.class);
		    	  intentToSend.putExtra("push", true);
		    	  intentToSend.putExtra("name", sharedStorage.getName());
		    	  intentToSend.putExtra("tag", tag);
		    	  intentToSend.putExtra("gid", gId);
		    	  intentToSend.putExtra("gname", gName);
		    	  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	  generateNotification(context, place_name+" : "+message, intentToSend, notifyID, gName, true);
	    		  
	    	  }
	    	  else if(intent.getExtras().get("key").equals("removePlace")){ // when user remove the place    		  
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  notifyID = REMOVEPLACE;
	    		  String place_id = intent.getExtras().getString("place_id");
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
	    		  UtilData.isNotify = true;
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setMessage(message);
	    		  locateNotificationRow.setPlace_id(place_id);
	    		  locateNotificationRow.setAddress(message);
	    		  locateNotificationRow.setGroup_id(gId);
	    		  locateNotificationRow.setGroup_name(gName);
	    		  locateNotificationRow.setDate(UtilData.getDate());  		  
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);
				  
	    		  try {
					  locateNotifications.open();
					  locateNotifications.createNotificationRow(locateNotificationRow);
					  locateNotifications.close();				  					  		
				  } catch (SQLException e) {
					  	e.printStackTrace();
		  		  }				  
	    		  LocateGroupLocation locateGroupLocation = new LocateGroupLocation(getApplicationContext());
	    		  try {
			  			locateGroupLocation.open();
			  			locateGroupLocation.DeletePlace(place_id);
			  			locateGroupLocation.close();
			  	  } catch (SQLException e) {
			  			e.printStackTrace();
			  	  }
	    		  String to_name = sharedStorage.getName().trim();
    			  String tag="";
    			  if(to_name.contains(" ")){
    				  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
    						  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
    			  }
    			  else{
    				  tag = to_name.substring(0,Math.min(2,to_name.length()));
    			  }  
    			  intentToSend = new Intent(context, MainActivity.class);
		    	  intentToSend.putExtra("push", true);
		    	  intentToSend.putExtra("name", sharedStorage.getName());
		    	  intentToSend.putExtra("tag", tag);
		    	  intentToSend.putExtra("gid", gId);
		    	  intentToSend.putExtra("gname", gName);
		    	  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	  generateNotification(context, message, intentToSend, notifyID, gName, true);
		    	  
	    	  }
	    	  else if(intent.getExtras().get("key").equals("editPlace")){ // when user edit place setting
	    		  
	    		  sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		  notifyID = EDITPLACE;
	    		  String pId = intent.getExtras().getString("place_id");
	    		  String pName = intent.getExtras().getString("place_name");
	    		  String pLocation = intent.getExtras().getString("place_location");
	    		  double lat = Double.parseDouble(pLocation.substring(0,pLocation.indexOf(",")));
	    		  double lon = Double.parseDouble(pLocation.substring(pLocation.indexOf(",")+1,pLocation.length()));
	    		  String pRange = intent.getExtras().getString("place_range");
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
	    		  UtilData.isNotify=true;
	    		  
	    		  LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
	    		  locateNotificationRow.setKey(intent.getExtras().getString("key"));
	    		  locateNotificationRow.setMessage(message);
	    		  locateNotificationRow.setPlace_id(pId);
	    		  locateNotificationRow.setAddress(message);
	    		  locateNotificationRow.setPlace_name(pName);
	    		  locateNotificationRow.setPlace_location(pLocation);
	    		  locateNotificationRow.setGroup_id(gId);
	    		  locateNotificationRow.setGroup_name(gName);
	    		  locateNotificationRow.setDate(UtilData.getDate());  		  
	    		  LocateNotifications locateNotifications = new LocateNotifications(context);
				  
	    		  try {
				  		locateNotifications.open();
				  		locateNotifications.createNotificationRow(locateNotificationRow);
				  		locateNotifications.close();				  					  		
				  } catch (SQLException e) {
				  		e.printStackTrace();
				  }
				  LocateGroupLocation locateGroupLocation = new LocateGroupLocation(getApplicationContext());
				  try {
					 locateGroupLocation.open();
					 locateGroupLocation.UpdatePlaceSetting(pId, lat+"", lon+"",pRange);
					 locateGroupLocation.close();
				  } catch (SQLException e) {
					 e.printStackTrace();
				  }
				  
				  String to_name = sharedStorage.getName().trim();
    			  String tag="";
    			  if(to_name.contains(" ")){
    				  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
    						  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
    			  }
    			  else{
    				  tag = to_name.substring(0,Math.min(2,to_name.length()));
    			  }  
    			  intentToSend = new Intent(context, MainActivity.class);
		    	  intentToSend.putExtra("push", true);
		    	  intentToSend.putExtra("name", sharedStorage.getName());
		    	  intentToSend.putExtra("tag", tag);
		    	  intentToSend.putExtra("gid", gId);
		    	  intentToSend.putExtra("gname", gName);
		    	  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	  generateNotification(context, message+" "+pName, intentToSend, notifyID, gName, true);  		  
	    	  }
	    	  else if(intent.getExtras().get("key").equals("gNameEdit")){ // when the group name changes
	    		  	notifyID = GROUP_NAME_EDIT;
	    		  	sharedStorage.setIsNotificationCount( sharedStorage.getIsNotificationCount() + 1 );
	    		    String gId = intent.getExtras().getString("group_id");
	    		    String gName = intent.getExtras().getString("group_name");
	    		    
	    		    LocateNotificationRow locateNotificationRow = new LocateNotificationRow();
		    		locateNotificationRow.setKey(intent.getExtras().getString("key"));
		    		locateNotificationRow.setMessage(message);
		    		locateNotificationRow.setAddress(message);
		    		locateNotificationRow.setGroup_id(gId);
		    		locateNotificationRow.setGroup_name(gName);
		    		locateNotificationRow.setDate(UtilData.getDate());  		  
		    		LocateNotifications locateNotifications = new LocateNotifications(context);				  
		    		try {
			  			locateNotifications.open();
			  			locateNotifications.createNotificationRow(locateNotificationRow);
			  			locateNotifications.close();				  					  		
			  		} catch (SQLException e) {
			  			e.printStackTrace();
			  		}
	    		    			  			  
	    			String tag="";	    			
	    			String to_name = sharedStorage.getName().trim();
	    			System.out.println("get grup name is gcm intent service========"+to_name);
	    			try{
	    				if(to_name.contains(" ")){
	    					tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
	    							to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
	    					System.out.println("if call====="+tag);
	    				}
	    				else{						
	    					tag = to_name.substring(0,Math.min(2,to_name.length()));		// Login user tag 
	    					System.out.println("else call===="+tag);
	    				}
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			LocateChatGroup locateChatGroup = new LocateChatGroup(context);						  		
	    			try {
	    				locateChatGroup.open();
	    				locateChatGroup.updateGroup(gId, gName);
	    				locateChatGroup.close();
	    			} catch (SQLException e) {
	    				e.printStackTrace();
	    			}
	    			if(sharedStorage.getSessionId().equals(gId)){
	    				MainActivity.UpdateGroupInfo(gId, gName);
	    			}
	    			else{
	    				MainActivity.UpdateGroupInfo(gId, gName);
	    				intentToSend = new Intent(context, MainActivity.class);
	    				intentToSend.putExtra("push", true);
	    				intentToSend.putExtra("name", to_name); 	// Login name
	    				intentToSend.putExtra("tag", tag);  		// Login user tag
	    				intentToSend.putExtra("gid", gId);
	    				intentToSend.putExtra("gname", gName);
	    				intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    				generateNotification(context, message, intentToSend, notifyID, gName, true);
	    			}
	    	  }
	    	  else if(intent.getExtras().get("key").equals("left")){
	    		  notifyID = LEFT_GROUP;
	    		  String gId = intent.getExtras().getString("group_id");
	    		  String gName = intent.getExtras().getString("group_name");
	    		  String uid = intent.getExtras().getString("uid");
	    		  LocateGroupMembers groupMembers = new LocateGroupMembers(context);
	    		  groupMembers.deleteRow(gId, uid);
	    		  groupMembers.close();
	    		  String date = intent.getExtras().getString("dt");
	    		  LocateGroupChat groupChat = new LocateGroupChat(context);
				  try {
						 groupChat.open();
						 groupChat.createRow(new LocateGroupChatRow(gId,uid,message,date));
						 groupChat.close();
				  } catch (SQLException e) {
						 e.printStackTrace();
				  }				  
				  date = date.substring(date.indexOf(" ")+1, date.length());				   
				  String to_name = sharedStorage.getName().trim();
				  String tag="";
				  if(to_name.contains(" ")){
					  tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0) +
							  to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
				  }
				  else{
					  tag = to_name.substring(0,Math.min(2,to_name.length()));
				  }
				  if(sharedStorage.getSessionId().equals(gId)){
					  if(uid.equals(sharedStorage.getMobileNumber()))
						  GroupChatFragment.storeArrivalMessage(new Message("You",uid,message,date,true,true));
					  else{
						  GroupChatFragment.storeArrivalMessage(new Message(uid,uid,message,date,false,true));
						  LocationFragment.clearMarkerUsingId(uid);
					  }
				  }
				  else{
					  intentToSend = new Intent(context, MainActivity.class);
					  intentToSend.putExtra("push", true);
					  intentToSend.putExtra("name", to_name);
					  intentToSend.putExtra("tag", tag);
					  intentToSend.putExtra("gid", gId);
					  intentToSend.putExtra("gname", gName);
					  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					  generateNotification(context, message, intentToSend, notifyID, gName, true);
				  }				  
	    	  }
	    	  else{ 
	    		  	String to_name = sharedStorage.getName().trim();
	    		  	String tag="";
	    			if(to_name.contains(" ")){
	    				tag = tag+to_name.substring(0,to_name.indexOf(" ")).charAt(0);
	    				tag = tag+to_name.substring(to_name.lastIndexOf(" ")+1,to_name.length()).charAt(0);
	    			}
	    			else{
	    				tag = to_name.substring(0,Math.min(2,to_name.length()));
	    			}
	    			notifyID = BACK;
			      
			      intentToSend = new Intent(context, MainActivity.class);
		    	  intentToSend.putExtra("push", true);
		    	  intentToSend.putExtra("name", sharedStorage.getName());
		    	  intentToSend.putExtra("tag", tag);
		    	  intentToSend.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	  generateNotification(context, message, intentToSend, notifyID, "Locate", false);
	    	  }
	      }
      }      
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i("LOCATE-ME", "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i("LOCATE-ME", "Received error: " + errorId);
       
    }
    
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i("LOCATE-ME", "Received recoverable error: " + errorId);
     
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */ 
    
    public static void generateNotification(Context context, String message,Intent intent, int ID,String title, boolean bigText) {	
    	 	
    	int notifyIcon = R.drawable.nlocate;
    	switch(ID){ 
    	 case 1: notifyIcon = R.drawable.shared;     break;
       	 case 2: notifyIcon = R.drawable.accepted;   break;
       	 case 3: notifyIcon = R.drawable.request;    break;
       	 case 4: notifyIcon = R.drawable.nlocate;    break;
       	 case 5: notifyIcon = R.drawable.nlocate;    break;
       	 case 6: notifyIcon = R.drawable.nlocate;    break; 
       	 case 7: notifyIcon = R.drawable.nlocate;    break; 
       	 case 8: notifyIcon = R.drawable.shared;     break;    	
       	 case 9: notifyIcon = R.drawable.sos;        break; 
       	 case 10: notifyIcon = R.drawable.sossent;   break;
       	 case 11: notifyIcon = R.drawable.sossetting; break;
    	}
    	PendingIntent pIntent = PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);    	
    	NotificationCompat.Builder noti = new NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setContentText(message).setSmallIcon(notifyIcon)
            .setContentIntent(pIntent)
            .setAutoCancel(true);
    	noti.setNumber(++numMessage);
    	noti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    	if(bigText)
    		noti.setStyle(new NotificationCompat.BigTextStyle()
            .bigText(message));
    	notificationManager = 
        		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.notify(ID, noti.build());
    }
    
    
}
