/*
 * Covers sign-up from entering a phone number to the profile screen: number validation, the
 * backend record, the one-time code check, profile restore for a known number, and filling the
 * code from an incoming SMS. An incoming SMS is simulated by broadcasting SMS_RECEIVED with a
 * hand-built PDU, so the app's receiver parses real bytes.
 */
package com.briveria.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.briveria.utils.SharedStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

public class RegistrationTest extends AppTest {

	@Test
	public void aNumberIsRegisteredAndTheCodeScreenOpens() {
		String number = newNumber();
		OtpActivity otp = register(number);
		// Both the intent extra and storage hold the entered number with the +91 prefix.
		assertEquals("+91" + number, otp.getIntent().getStringExtra("mobile"));
		assertEquals("+91" + number, SharedStorage.getInstance(otp).getMobileNumber());
		assertNotNull(server.accounts.store.user("+91" + number));
	}

	@Test
	public void aBadNumberIsRefused() {
		NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		type(register, R.id.countryCode, "91");
		// Letters in the number must put an error on the number field; country code 999 then puts
		// one on the code field, and neither attempt may start a screen.
		type(register, R.id.mob, "12ab");
		register.findViewById(R.id.registerRippleView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((EditText) register.findViewById(R.id.mob)).getError());
		type(register, R.id.countryCode, "999");
		type(register, R.id.mob, "9845012345");
		register.findViewById(R.id.registerRippleView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((EditText) register.findViewById(R.id.countryCode)).getError());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aNewUserVerifiesTheCodeAndGetsAnEmptyProfile() {
		String number = newNumber();
		CompleteProfileActivity profile = verify(register(number), number);
		assertEquals("", ((EditText) profile.findViewById(R.id.fname)).getText().toString());
		assertEquals("", ((EditText) profile.findViewById(R.id.lname)).getText().toString());
		// Only checks that opening the date picker on an empty profile does not throw.
		profile.findViewById(R.id.dob).performClick();
	}

	@Test
	public void aKnownUserGetsTheirProfileBack() throws Exception {
		String number = newNumber();
		// Registering and completing the profile on the backend first makes the number a known
		// user.
		call("registerUser", "mob", "+91" + number, "senderId", "LOCATE", "channel_id", "");
		call("completeUserProfile", "mob", "+91" + number, "fname", "Kiran", "lname", "Das", "gender", "Female",
				"dob", "4/Mar/1990", "email", "");
		CompleteProfileActivity profile = verify(register(number), number);
		assertEquals("Kiran", ((EditText) profile.findViewById(R.id.fname)).getText().toString());
		// The label holds the initials of the first and last name, and the date of birth comes
		// back in the text form it was sent in.
		assertEquals("KD", ((TextView) profile.findViewById(R.id.nameLabel)).getText().toString());
		assertEquals("4/Mar/1990", ((TextView) profile.findViewById(R.id.dob)).getText().toString());
	}

	@Test
	public void aWrongCodeIsRefused() {
		String number = newNumber();
		OtpActivity otp = register(number);
		waitFor("the code SMS", () -> server.accounts.lastCode("+91" + number) != null);
		String code = server.accounts.lastCode("+91" + number);
		// Types a code that surely differs from the sent one: 1111 when the sent code is 0000,
		// otherwise 0000.
		type(otp, R.id.code, code.equals("0000") ? "1111" : "0000");
		otp.findViewById(R.id.verifyRippleView).performClick();
		assertEquals("Please Enter Correct OTP", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(otp).getNextStartedActivity());
	}

	@Test
	public void theCodeIsFilledFromTheIncomingSms() {
		String number = newNumber();
		OtpActivity otp = register(number);
		waitFor("the code SMS", () -> server.accounts.lastCode("+91" + number) != null);
		Map<String, String> sms = server.accounts.smsSent.get(server.accounts.smsSent.size() - 1);
		// The code follows a fixed prefix in the SMS the backend sent, and that same text is
		// delivered to the phone.
		assertEquals("Your LOCATE OTP is :" + sms.get("otp"), sms.get("message"));
		receiveSms(sms.get("message"));
		waitFor("the code to be filled", () -> sms.get("otp").equals(((EditText) otp.findViewById(R.id.code)).getText().toString()));
		// Once filled from the SMS, the code field is disabled.
		assertFalse(otp.findViewById(R.id.code).isEnabled());
		otp.findViewById(R.id.verifyRippleView).performClick();
		next(otp, CompleteProfileActivity.class);
	}

	@Test
	public void anotherSendersCodeIsNotFilledIn() {
		OtpActivity otp = register(newNumber());
		receiveSms("Your OTP for NetBank login is: 4711");
		// Six seconds of looper time pass; the text lacks the app's prefix, so the field must stay
		// empty and editable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("", ((EditText) otp.findViewById(R.id.code)).getText().toString());
		assertTrue(otp.findViewById(R.id.code).isEnabled());
	}

	/** The phone receives an SMS with this text. */
	static void receiveSms(String text) {
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The pdus extra carries one PDU per message, and the 3gpp format tells the platform to
		// parse them as GSM PDUs.
		received.putExtra("pdus", new Object[] {pdu("+919845000000", text)});
		received.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(received);
	}

	/** An SMS as the radio delivers it: a GSM SMS-DELIVER PDU with 7-bit text. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		String digits = from.replace("+", "");
		// The address length is the count of digits, not of bytes, so a twelve-digit number writes
		// 12.
		out.write(digits.length());
		out.write(0x91);
		// Digits are written as nibble-swapped pairs, padded with F when the count is odd: "123"
		// becomes "123F", then pairs "21" and "F3", written as 0x21 and 0xF3.
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2) {
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		out.write(0);
		out.write(0);
		for (int i = 0; i < 7; i++) {
			out.write(0x11);
		}
		// The user data length is the number of characters (septets), not of packed bytes.
		out.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			// Each char's low seven bits go into acc above the bits already held, and each full
			// byte is written out low end first; "Yo" packs 0x59 and 0x6F into 0x37D9, writes 0xD9
			// and keeps 6 bits.
			acc |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				out.write(acc & 0xff);
				acc >>>= 8;
				bits -= 8;
			}
		}
		// Leftover bits go out as a final partial byte, 0x37 for "Yo"; eight chars fill exactly
		// seven bytes and leave none.
		if (bits > 0) {
			out.write(acc & 0xff);
		}
		return out.toByteArray();
	}
}
