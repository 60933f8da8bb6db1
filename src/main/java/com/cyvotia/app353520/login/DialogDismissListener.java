/*
 * Button handler for the login error alert; it only dismisses the dialog and leaves the activity
 * running.
 */
package com.cyvotia.app353520.login;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
	private LoginActivity activity;
	DialogDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
