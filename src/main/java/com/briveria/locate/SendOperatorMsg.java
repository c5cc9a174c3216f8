package com.briveria.locate;

import android.telephony.SmsManager;

/**
 * Sends a text message through the phone's operator (used for the SOS when there is no internet).
 */
public class SendOperatorMsg {

	public static void sendMsg(String mobile, String msg) {
		SmsManager.getDefault().sendTextMessage(mobile, null, msg, null, null);
	}
}
