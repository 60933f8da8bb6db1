package com.cyvotia.app353520.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app353520.error.ErrorReporter;

/**
 * This handles the callback for any requests being handled by the cache.  
 * It just delegates the request to the {@link LoadRequest}'s 
 * {@link CacheEntry} object and handles the callback as required.
 * 
 *
 */
public final class PageLoadTask extends AsyncTask<LoadRequest, Integer, Integer> {

	
	/**
	 * Reference to a {@link LoadRequest} which gets assigned by the private
	 * load method and referenced in the onPostExecute method.
	 * 
	 */
	private LoadRequest request;

	
	/**
	 * Delegates the handling of the load request to the {@link CacheEntry}
	 * specified by the {@link LoadRequest}.
	 * 
	 * @param params a single-item array of {@link LoadRequest} objects
	 */
	@Override
	protected final Integer doInBackground(LoadRequest... params) {
		return load(params);
	}

	/**
	 * Fired by the job's completion.  Handles the callback provided by the
	 * {@link LoadRequest} object.
	 * 
	 * @param code the result
	 */
	@Override
	protected final void onPostExecute(Integer code) {
		// request stays null when params was empty, so the completion callback is skipped.
		if(request != null && request.getListener() != null) {
			request.getListener().onCompleted(request.getItem(), code);
		}
	}

	/**
	 * Execute the load request in the provided object. Delegates to the loaded
	 * {@link CacheEntry} object for execution.
	 * 
	 * @param params a single-item array of {@link LoadRequest} objects
	 * @return the resulting load state, or an error state if loading failed
	 */
	private Integer load(LoadRequest... params){
		Integer state;
		
		try {
			// Only the first request is used. Storing it in the field lets onPostExecute, which
			// runs on the main thread, reach the same item and listener.
			request = params[0];
			state = request.getItem().load(request.getContext(), request.getListener());
			request.getItem().setStatus(state);
			if(request.getListener() != null) {
				// onResult runs here on the background thread, while onCompleted follows later on
				// the main thread with the same code.
				request.getListener().onResult(request.getItem(), state);
			}
			return state;
		} catch (Exception e) {
			ErrorReporter.report(e);
			// Any exception, including an empty params array, is reported and turned into this
			// fixed code. If load itself throws, setStatus is skipped and the entry keeps its
			// previous status.
			return 268435712;
		}
	}
}
