/*
 * Callback given to LoginTask: on success it opens MainActivity without a transition animation and
 * finishes the login screen; on failure it clears the password for invalid credentials, closes the
 * progress dialog and shows the error alert.
 */
package com.cyvotia.app353520.login;

import android.content.Intent;

import com.cyvotia.app353520.Callback;
import com.cyvotia.app353520.activity.MainActivity;

final class LoginResultHandler implements Callback {
	private LoginClickListener owner;
	
	LoginResultHandler(LoginClickListener owner) {
		this.owner = owner;
	}
	

	@Override
	public final void run() {
		Intent intent = new Intent(owner.activity,MainActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	owner.activity.startActivity(intent);
    	owner.activity.finish();
    	owner.activity.overridePendingTransition(0,0);
	}


	@Override
	public final void runWithError(int reason) {
		// 1: invalid credentials
		if (reason == 1) {
			owner.activity.passwordField.setText("");
		}
    	// Must be set before showDialog(1), because onCreateDialog reads it to choose the message.
    	owner.activity.failureCode = reason;
    	owner.activity.removeDialog(0);
    	// drops a cached alert so its text matches the current failureCode
    	owner.activity.removeDialog(1);
    	owner.activity.showDialog(1);
	}

}
