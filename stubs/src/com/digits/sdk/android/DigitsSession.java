/* Stand-in for the Digits sign-in SDK's session type (see AuthCallback): a sign-in service is not rebuilt. */
package com.digits.sdk.android;

public class DigitsSession {
}
