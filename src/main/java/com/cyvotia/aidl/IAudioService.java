package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls a client makes on AudioService, written as plain Java for an in-process binder.
 */
public interface IAudioService extends IInterface {
	void init(String feedUrl, String mediaUrl, String title, String entryUrl) throws RemoteException;

	String getCurrentUrl() throws RemoteException;

	void seekTo(int time) throws RemoteException;

	int getDuration() throws RemoteException;

	/**
	 * The buffered share of the media as a percentage, 0-100.
	 */
	float getBufferedPercent() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	void prepare() throws RemoteException;

	void startPolling() throws RemoteException;

	void stopPolling() throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	void release() throws RemoteException;

	void registerCallback(IAudioServiceCallback cb) throws RemoteException;

	void unregisterCallback() throws RemoteException;
}
