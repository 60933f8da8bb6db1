/*
 * Handles the submit click: shows the progress dialog, builds a LoginTask from the URL and the
 * current field text, optionally swaps in the custom HTTP client, then runs the task
 * asynchronously with LoginResultHandler as its callback.
 */
package com.cyvotia.app353520.login;

import android.view.View;

import com.cyvotia.app353520.util.HttpStatusChecker;

final class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		
		LoginResultHandler loginResultHandlerCB = new LoginResultHandler(this);
		
		activity.showDialog(0);
		final String username = activity.usernameField.getText().toString();
		final String password = activity.passwordField.getText().toString();
		final LoginTask loginTask = new LoginTask(activity.url,username,password,loginResultHandlerCB);
		
		if (activity.useCustomClient) {
			loginTask.setHttpClient(HttpStatusChecker.createHttpClient());
		}
		
		loginTask.execute(new Void[0]);
	}

}
