package com.briveria.locate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an incoming SMS: when it is the app's code message (the text OtpActivity has the gateway send),
 * keeps its 4-digit code in otp, where OtpActivity picks it up.
 */
public class NewIncomingOtpAutofill extends BroadcastReceiver {

	public static String otp;

	private static final Pattern CODE = Pattern.compile("Your LOCATE OTP is :(\\d{4})");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.get("pdus") == null) {
			return;
		}
		String format = bundle.getString("format");
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			Matcher matcher = CODE.matcher(sms.getDisplayMessageBody());
			if (matcher.matches()) {
				otp = matcher.group(1);
			}
		}
	}
}
