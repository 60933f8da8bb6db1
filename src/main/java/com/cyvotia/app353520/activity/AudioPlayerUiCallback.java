/*
 * Passes audio player events to the web view activity's audio bar. Most events post one of the
 * small runnables in this package with runOnUiThread, so the view changes happen on the UI thread.
 * Progress and buffering are instead sent as messages to the activity's handler.
 */
package com.cyvotia.app353520.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.media.audio.AudioPlaybackListener;

final class AudioPlayerUiCallback implements AudioPlaybackListener {
	/**
	 * The audio runnables read these fields directly to change the views and to reach the
	 * activity's audio player.
	 */
	final WebViewActivity activity;
	final ProgressBar progressBar;
	final ImageView playButton;
	final ImageView pauseButton;

	AudioPlayerUiCallback(WebViewActivity activity_,
			ProgressBar progressBar_, ImageView playButton_,
			ImageView pauseButton_) {
		activity = activity_;
		progressBar = progressBar_;
		playButton = playButton_;
		pauseButton = pauseButton_;
	}

	@Override
	public final void onStarted() {
		activity.runOnUiThread(new AudioStartedRunnable(this));
	}

	@Override
	public final void onResumed() {
		activity.runOnUiThread(new AudioResumedRunnable(this));
	}

	@Override
	public final void onServiceConnected() {
		activity.runOnUiThread(new AudioServiceConnectedRunnable(this));
	}

	/**
	 * Progress is drawn only when audioSeeking is false. WebSeekBarListener sets it while the
	 * user drags, so the thumb is not moved under the finger.
	 */
	@Override
	public final void onProgress(float percentage) {
		if (!activity.audioSeeking) {
			// Multiplies the value by the seek bar maximum and rounds up, so with a max of 1000
			// and a value of 0.4321, 432.1 becomes 433.
			int progress = (int) Math.ceil(activity.audioSeekBar.getMax()
					* percentage);

			Message msg = Message.obtain();
			// Message 10001 carries playback progress and 10002 carries buffering, both under the
			// "progress" key.
			msg.what = 10001;
			msg.getData().putInt("progress", progress);
			activity.getHandler().sendMessage(msg);
		}
	}

	@Override
	public final void onPrepared() {
		activity.runOnUiThread(new AudioPreparedRunnable(this));
	}

	@Override
	public final void onPaused() {
		activity.runOnUiThread(new AudioPausedRunnable(this));
	}

	@Override
	public final void onError(String message) {
		// The player's message is wrapped in an Exception for ErrorReporter before the spinner and
		// dialog update is posted.
		ErrorReporter.report(new Exception(message));
		activity.runOnUiThread(new AudioErrorRunnable(this));
	}

	@Override
	public final void onBuffering(float percentage) {
		// This is not gated on audioSeeking, so buffering updates are still sent while the user
		// drags.
		int progress = (int) Math.ceil(activity.audioSeekBar.getMax()
				* percentage);

		Message msg = Message.obtain();
		msg.what = 10002;
		msg.getData().putInt("progress", progress);
		activity.getHandler().sendMessage(msg);
	}

	@Override
	public final void onCompleted() {
		activity.runOnUiThread(new AudioCompletedRunnable(this));
	}

}
