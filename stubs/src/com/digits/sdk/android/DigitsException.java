/* Stand-in for the Digits sign-in SDK's error type (see AuthCallback): a sign-in service is not rebuilt. */
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
	public DigitsException(String message) {
		super(message);
	}
}
