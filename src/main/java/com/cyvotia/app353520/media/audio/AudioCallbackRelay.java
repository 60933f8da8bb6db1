/*
 * Receives playback events from the audio service and forwards them to the controller's listener.
 * The listener is read on each call, so a replaced or null listener is respected. Seek-complete
 * and stopped events are dropped. Buffering updates also raise the controller's maxBuffered, which
 * only grows.
 */
package com.cyvotia.app353520.media.audio;

final class AudioCallbackRelay extends com.cyvotia.aidl.IAudioServiceCallbackStub {
	private AudioController controller;

	AudioCallbackRelay(AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void onStarted() {
		if (controller.listener != null) {
			controller.listener.onStarted();
		}
	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void onResumed() {
		if (controller.listener != null) {
			controller.listener.onResumed();
		}
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onProgress(float fraction) {
		if (controller.listener != null) {
			controller.listener.onProgress(fraction);
		}
	}

	@Override
	public void onPrepared() {
		if (controller.listener != null) {
			controller.listener.onPrepared();
		}
	}

	@Override
	public void onPaused() {
		if (controller.listener != null) {
			controller.listener.onPaused();
		}
	}

	@Override
	public void onError(String error) {
		if (controller.listener != null) {
			controller.listener.onError(error);
		}
	}

	@Override
	public void onCompleted() {
		if (controller.listener != null) {
			controller.listener.onCompleted();
		}
	}

	@Override
	public void onBufferingUpdate(float fraction) {
		// maxBuffered keeps the highest fraction seen: 0.4 then 0.3 leaves 0.4, while the listener
		// still receives 0.3.
		if (fraction > controller.maxBuffered) {
			controller.maxBuffered = fraction;
		}
		if (controller.listener != null) {
			controller.listener.onBuffering(fraction);
		}
	}
}
