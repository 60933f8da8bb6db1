/*
 * Closes the dialog whose neutral button was pressed; createMessageDialog attaches it to the
 * success and error dialogs.
 */
package com.cyvotia.app353520.messagepostage;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	private MessagePostageActivity activity;

	DismissClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
