/*
 * Opens the attachment source chooser, dialog 2 built in MessagePostageActivity.onCreateDialog,
 * whenever the attachment button is tapped.
 */
package com.cyvotia.app353520.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {
	
	private MessagePostageActivity activity;

	AttachmentClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
	}

}
