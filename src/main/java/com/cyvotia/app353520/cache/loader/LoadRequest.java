package com.cyvotia.app353520.cache.loader;

import android.content.Context;

import com.cyvotia.app353520.callback2.ResultCallback;

/**
 * We represent a loading request from the cache as an object whose fields
 * are only set on construction, to limit synchronisation problems. The main
 * constructor takes a {@link ResultCallback} object to handle the callbacks
 * and an object implementing the {@link CacheEntry} interface for the
 * implementation of the methods which load and resolve the content.
 * 
 *
 */
public final class LoadRequest {

	/**
	 * Immutable reference to the provided callback.
	 * 
	 */
	private ResultCallback listener;

	/**
	 * Immutable reference to the provided {@link CacheEntry} object.
	 * 
	 */
	private CacheEntry item;

	/**
	 * Immutable reference to a provided {@link Context}.
	 * 
	 */
	private Context context;

	
	/**
	 * Sets the immutable fields.
	 * 
	 * @param item the {@link CacheEntry} for handling of the actual loading.
	 * @param listener to handle callbacks
	 * @param context to provide the {@link Context} for the cached object
	 */
	public LoadRequest(CacheEntry item, ResultCallback listener, Context context){
		// Fields are written only here and no setter exists, so a request handed to the worker
		// thread is read but not changed afterwards. The blank constructor leaves all three null.
		this();
		this.listener = listener;
		this.item = item;
		this.context = context;
	}

	/**
	 * blank constructor
	 */
	public LoadRequest(){
		
	}
	
	/**
	 * May be null; PageLoadTask checks it before each callback.
	 */
	public final ResultCallback getListener() {
		return listener;
	}

	public final CacheEntry getItem() {
		return item;
	}

	public final Context getContext() {
		return context;
	}

}
