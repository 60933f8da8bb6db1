/*
 * Seeks the web view's audio when the user releases the seek bar. Starting a drag sets
 * audioSeeking, so onProgress stops moving the bar. Releasing the bar turns the thumb into a
 * position capped at the buffered part, seeks to it and clears the flag. Both steps do nothing
 * while the audio bar is hidden.
 */
package com.cyvotia.app353520.activity;

import android.widget.SeekBar;

import com.cyvotia.app353520.component.LogComponent;

final class WebSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private WebViewActivity activity;

	WebSeekBarListener(WebViewActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		if (activity.audioVisible) {
			activity.audioSeeking = true;
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.audioVisible) {
			LogComponent.getLogger().debug("Seek bar is at " + seekBar.getProgress());
			float percentage = ((float) seekBar.getProgress())
					/ seekBar.getMax();
			int position = 0;
			// don't seek past the buffered part of the track
			if ((int) (percentage * 100) > activity.audioPlayer.getBufferedPercent()) {
				// With the thumb at 80%, 50% buffered and a duration of 200000, this seeks to
				// 100000. At 30%, the else branch gives 60000. The comparison uses the
				// whole-number percent of the thumb.
				position = (int) ((activity.audioPlayer.getBufferedPercent() / 100.0F) * activity.audioPlayer
						.getDuration());
			} else {
				position = (int) (percentage * activity.audioPlayer.getDuration());
			}

			LogComponent.getLogger().debug("MediaPlayer seeking to " + position);
			activity.audioPlayer.seekTo(position);
			activity.audioSeeking = false;
		}
	}
}
