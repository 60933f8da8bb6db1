/*
 * Sends the typed message and the current attachment to the activity's target URL in a background
 * PostMessageTask, with dialog 3 showing progress until SubmissionCallback removes it.
 */
package com.cyvotia.app353520.messagepostage;

import android.view.View;

import com.cyvotia.app353520.Callback;
import com.cyvotia.app353520.util.HttpStatusChecker;

final class SubmitClickListener implements View.OnClickListener {
	
	final MessagePostageActivity activity;

	SubmitClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Callback callback = new SubmissionCallback(this);
		activity.showDialog(3);
		String messageText = activity.textEditor.getText().toString();
		PostMessageTask task = new PostMessageTask(activity.targetUrl, messageText, activity.attachmentFile, callback);
		// The replacement client must be set before execute, because doInBackground reads it.
		if (activity.useCustomClient) {
			task.setHttpClient(HttpStatusChecker.createHttpClient());
		}
		task.execute();
	}
}
