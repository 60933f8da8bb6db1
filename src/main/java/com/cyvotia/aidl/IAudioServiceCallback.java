package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls AudioService makes back on its registered client, written as plain Java for an in-process
 * binder.
 */
public interface IAudioServiceCallback extends IInterface {
	void onStarted() throws RemoteException;

	void onSeekComplete() throws RemoteException;

	void onResumed() throws RemoteException;

	void onStopped() throws RemoteException;

	void onProgress(float fraction) throws RemoteException;

	void onPrepared() throws RemoteException;

	void onPaused() throws RemoteException;

	void onError(String error) throws RemoteException;

	void onCompleted() throws RemoteException;

	void onBufferingUpdate(float fraction) throws RemoteException;
}
