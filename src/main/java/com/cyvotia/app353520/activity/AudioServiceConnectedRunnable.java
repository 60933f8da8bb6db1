/*
 * When the audio service connects, this shows the audio bar only if the player is already playing,
 * with just the pause button visible. Otherwise the views are left as they are.
 */
package com.cyvotia.app353520.activity;

import android.widget.ImageView;

final class AudioServiceConnectedRunnable implements Runnable {
	private AudioPlayerUiCallback callback;

	AudioServiceConnectedRunnable(AudioPlayerUiCallback callback_) {
		callback = callback_;
	}

	@Override
	public final void run() {
		if (callback.activity.audioPlayer.isPlaying()) {
			callback.activity.showAudioPlayer();
			callback.playButton.setVisibility(ImageView.GONE);
			callback.progressBar.setVisibility(ImageView.GONE);
			callback.pauseButton.setVisibility(ImageView.VISIBLE);
		}
	}
}
