/*
 * Stand-in for the Digits sign-in SDK's callback type, which cannot be had here: a sign-in service is not
 * rebuilt. The app declares one such callback and registers it nowhere.
 */
package com.digits.sdk.android;

public interface AuthCallback {
	void success(DigitsSession session, String phoneNumber);

	void failure(DigitsException exception);
}
