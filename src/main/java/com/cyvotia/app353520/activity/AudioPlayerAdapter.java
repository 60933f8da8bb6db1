/*
 * Audio playback listener for the video screen that reacts only to the service connection event
 * and leaves every other playback callback empty.
 */
package com.cyvotia.app353520.activity;

import com.cyvotia.app353520.media.audio.AudioPlaybackListener;

final class AudioPlayerAdapter implements AudioPlaybackListener {
    private VideoViewActivityNew activity;

    AudioPlayerAdapter(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onServiceConnected() {
        // When the audio service connects, a player that is already playing is released; a player
        // that is not playing is left untouched.
        if (activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.release();
        }
    }

    @Override
    public final void onProgress(float position) {
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onError(String errorMessage) {
    }

    @Override
    public final void onBuffering(float buffered) {
    }

    @Override
    public final void onCompleted() {
    }
}
