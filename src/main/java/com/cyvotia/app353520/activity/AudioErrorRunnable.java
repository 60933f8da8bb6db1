/*
 * Runs on the UI thread after a playback error: it hides the loading spinner, then shows the audio
 * error text from resources in a dialog on the callback's activity.
 */
package com.cyvotia.app353520.activity;

import android.widget.ImageView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.util.DialogUtils;

final class AudioErrorRunnable implements Runnable {
	private AudioPlayerUiCallback callback;

	AudioErrorRunnable(AudioPlayerUiCallback callback_) {
		callback = callback_;
	}

	@Override
	public final void run() {
		callback.progressBar.setVisibility(ImageView.GONE);

		// show an error dialog
		DialogUtils.showError(callback.activity, callback.activity
				.getText(R.string.audio_error_message));
	}
}
