/*
 * Puts the audio bar into its playing state by hiding the progress bar and the play button and
 * showing pause, the same view changes that AudioResumedRunnable makes.
 */
package com.cyvotia.app353520.activity;

import android.widget.ImageView;

/**
 * Shows the pause button when playback starts.
 */
final class AudioStartedRunnable implements Runnable {
    private AudioPlayerUiCallback callback;

    AudioStartedRunnable(AudioPlayerUiCallback callback) {
        this.callback = callback;
    }

    @Override public final void run() {
        callback.progressBar.setVisibility(ImageView.GONE);
        callback.playButton.setVisibility(ImageView.GONE);
        callback.pauseButton.setVisibility(ImageView.VISIBLE);
    }
}
