package com.cyvotia.app353520.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app353520.error.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {
	private AudioController controller;

	AudioServiceConnection(AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		try {
			// The binder must be stored before registerCallback and initService, because both use
			// it.
			controller.serviceBinder = com.cyvotia.aidl.IAudioServiceStub.asInterface(service);
			// A controller without media (the video screen's) only releases music that plays: the
			// entry's callback and values stay in the service.
			if (controller.mediaUrl != null) {
				controller.serviceBinder.registerCallback(controller.serviceListener);
				controller.initService();
			}
			if (controller.listener != null) {
				controller.listener.onServiceConnected();
			}
		} catch (Exception e) {
			// Any failure is only reported, and the listener's onServiceConnected is skipped.
			ErrorReporter.report(e);
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// With the binder cleared, the guarded getters in the controller return their defaults.
		controller.serviceBinder = null;
	}
}
