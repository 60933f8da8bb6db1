/*
 * Runs on the UI thread once the player is prepared: it hides the spinner and shows the pause
 * button in place of play, then tells the activity's audio player to play.
 */
package com.cyvotia.app353520.activity;

import android.widget.ImageView;

final class AudioPreparedRunnable implements Runnable {
	private AudioPlayerUiCallback callback;

	AudioPreparedRunnable(AudioPlayerUiCallback callback_) {
		callback = callback_;
	}

	@Override
	public final void run() {
		// start playing once prepared
		callback.progressBar.setVisibility(ImageView.GONE);
		callback.playButton.setVisibility(ImageView.GONE);
		callback.pauseButton.setVisibility(ImageView.VISIBLE);

		callback.activity.audioPlayer.play();
	}
}
