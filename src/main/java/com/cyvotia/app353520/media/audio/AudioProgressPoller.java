/*
 * Position poller for the audio service: each position change goes to the registered client
 * callback, and a failing callback becomes a reported error.
 */
package com.cyvotia.app353520.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app353520.media.MediaPositionPoller;

final class AudioProgressPoller extends MediaPositionPoller {
	private AudioServiceStub stub;

	AudioProgressPoller(AudioServiceStub stub, MediaPlayer mediaPlayer) {
		super(mediaPlayer);
		this.stub = stub;
	}

	@Override
	public void onProgress(float positionFraction) {
		if (stub.service.callback != null) {
			try {
				stub.service.callback.onProgress(positionFraction);
			}  catch (Exception e) {
				stub.service.reportError(e);
			}
		}
	}
}
