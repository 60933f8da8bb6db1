package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of IAudioService. The service and its clients share one process, so asInterface
 * hands back the stub itself instead of a proxy.
 */
public abstract class IAudioServiceStub extends Binder implements IAudioService {
	private static final String DESCRIPTOR = "com.cyvotia.aidl.IAudioService";

	public IAudioServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IAudioService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		Object local = obj.queryLocalInterface(DESCRIPTOR);
		return (IAudioService) (local != null ? local : obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
