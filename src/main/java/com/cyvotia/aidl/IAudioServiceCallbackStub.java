package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of IAudioServiceCallback, for a client in the service's own process.
 */
public abstract class IAudioServiceCallbackStub extends Binder implements IAudioServiceCallback {
	private static final String DESCRIPTOR = "com.cyvotia.aidl.IAudioServiceCallback";

	public IAudioServiceCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
