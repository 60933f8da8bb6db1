/*
 * Keeps the submit button enabled only while the editor holds some non-whitespace text, so a tap
 * cannot reach PostMessageTask's blank-message check.
 */
package com.cyvotia.app353520.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
	
	private MessagePostageActivity activity;

	MessageTextWatcher(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		String text = s.toString();
		// For example, "   " trims to length zero and disables the button.
		if (text == null || text.trim().length() == 0) {
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
