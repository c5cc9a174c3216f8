package com.briveria.utils;

import android.widget.EditText;

import com.briveria.locate.R;

/**
 * Field checks: each returns false and shows its message on the field when the text is not valid.
 */
public class Validation {

	public static boolean isValidLength(EditText editText, int minLength, String errorMsg) {
		editText.setError(null);
		if (editText.getText().toString().trim().length() < minLength) {
			editText.setError(errorMsg);
			return false;
		}
		return true;
	}

	/** A mobile number is 6 to 15 digits; spaces between them are allowed. */
	public static boolean isValidMobile(EditText editText) {
		editText.setError(null);
		String digits = editText.getText().toString().replace(" ", "");
		if (!digits.matches("[0-9]{6,15}")) {
			editText.setError(editText.getContext().getString(R.string.mobile_number_invalid));
			return false;
		}
		return true;
	}
}
