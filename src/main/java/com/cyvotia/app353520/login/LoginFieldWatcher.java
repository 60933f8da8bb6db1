/*
 * Keeps the submit button enabled only while both username and password contain non-whitespace
 * text; it rereads both fields after any edit, so the Editable passed in is not used.
 */
package com.cyvotia.app353520.login;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginFieldWatcher implements TextWatcher {
	private LoginActivity activity;
	
	LoginFieldWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	
	
	
	@Override
	public final void afterTextChanged (Editable s) {
		final String username = activity.usernameField.getText().toString(); 
		final String password = activity.passwordField.getText().toString();
		
		// Mirrors the blank checks in LoginTask's constructor, which throws on whitespace-only
		// credentials.
		if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setEnabled(true);
		}
	}


	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// ignore
	}


	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// ignore
	}
}
