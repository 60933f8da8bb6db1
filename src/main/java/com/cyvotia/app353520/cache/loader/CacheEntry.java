package com.cyvotia.app353520.cache.loader;

import android.content.Context;

import com.cyvotia.app353520.cache.CacheStore;
import com.cyvotia.app353520.callback2.ResultCallback;

/**
 * PageLoadTask writes the code returned by load through setStatus. CacheableLoader reads getStatus
 * and getAttempts to decide whether to queue.
 */
public interface CacheEntry extends CacheStore {

	
	public void setStatus(int status);

	/**
	 * Loads the cache content.
	 * 
	 * @param context the platform global {@link Context}
	 * @param listener the event {@link ResultCallback}
	 * @return the resulting state of the load status
	 */
	public int load(Context context, ResultCallback listener);
	
	public boolean isLoaded();
	public int getStatus();
	public int getAttempts();
	public void markPending();

}
