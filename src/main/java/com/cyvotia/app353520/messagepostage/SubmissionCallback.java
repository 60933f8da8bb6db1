/*
 * Reports the end of a PostMessageTask back to the activity on the main thread, closing the
 * progress dialog and then showing the success or error dialog.
 */
package com.cyvotia.app353520.messagepostage;

import android.view.View;

import com.cyvotia.app353520.Callback;

final class SubmissionCallback implements Callback {
	
	private SubmitClickListener listener;

	SubmissionCallback(SubmitClickListener clickListener) {
		listener = clickListener;
	}
	
	@Override
	public final void run() {
		listener.activity.removeDialog(3);
		listener.activity.showDialog(4);
		// Clearing the editor fires MessageTextWatcher, which disables the submit button until new
		// text is typed.
		listener.activity.textEditor.setText("");
		listener.activity.attachmentFile = null;
		listener.activity.attachmentIndicator.setVisibility(View.GONE);
	}
	
	@Override
	public final void runWithError(int errorCode) {
		// This must be set before showDialog, because onCreateDialog reads it.
		listener.activity.errorCode = errorCode;
		listener.activity.removeDialog(3);
		// drop a cached error dialog so its message matches the current error code
		listener.activity.removeDialog(5);
		listener.activity.showDialog(5);
	}
	
}
