package com.cyvotia.app353520.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.web.UrlHandler;

/**
 * Toggles audio for the current entry, loading it when the player holds nothing or another track.
 */
final class AudioToggleListener implements UrlHandler {
	private WebViewActivity activity;

	AudioToggleListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handle(String url) {
		activity.showAudioPlayer();
		boolean isPlaying = activity.audioPlayer.isPlaying();
		String currentUrl = activity.audioPlayer.getCurrentUrl();
		// The audio is new when nothing is loaded or the entry's URL differs from the loaded one.
		boolean changeAudio = false;

		// if we have stuff in the audio player
		if (currentUrl != null) {
			// if we're trying to play different audio
			if (!activity.entry.getPlayableAudioUrl().equals(currentUrl)) {
				changeAudio = true;
			}
		} else {
			// gotta load the audio inevitably
			changeAudio = true;
		}

		// if we're trying to play new audio and we're already playing.
		if (changeAudio && isPlaying) {
			// if we're already playing, this stops it
			activity.audioPlayer.pause();
		}

		// if we're not supposed to be playing or
		// if we're trying to load new audio
		if (!isPlaying || changeAudio) {
			// for resetting the audio player
			View audioPlayerView = activity.findViewById(R.id.audio_player);
			ImageView playBtn = (ImageView) audioPlayerView
					.findViewById(R.id.audiobar_play);
			ImageView pauseBtn = (ImageView) audioPlayerView
					.findViewById(R.id.audiobar_pause);
			ProgressBar audioSpinner = (ProgressBar) audioPlayerView
					.findViewById(R.id.audiobar_spinner);

			// show the spinner and reset the seek bar
			audioSpinner.setVisibility(ProgressBar.VISIBLE);
			playBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.GONE);
			activity.audioSeekBar.setProgress(0);
			activity.audioSeekBar.setSecondaryProgress(0);

			// this is where the audio is set
			activity.audioPlayer.prepare();
		}
	}
}
