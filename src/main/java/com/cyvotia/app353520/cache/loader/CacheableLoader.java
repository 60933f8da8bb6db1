package com.cyvotia.app353520.cache.loader;

import android.content.Context;

import com.cyvotia.app353520.cache.CacheBase;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.component.LogComponent;

public class CacheableLoader extends CacheBase {

	/**
	 * Max number of reattempts which can be made to update an item.
	 * If the value is zero, then no limit in attempts is enforced.
	 * 
	 */
	private int maxAttempts = 5;
	
	private LoadQueue queue;

	public CacheableLoader(Context context, int initialCapacity, int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}


	/**
	 * Initialize this cache with the application context for
	 * the platform and start the load queue.
	 * 
	 * @param context the application global {@link Context}
	 */
	@Override
	public void initialize(Context context) {
		super.initialize(context);
		
		queue = new LoadQueue();

		// start the queue's worker thread
		queue.start();
	}

	/**
	 * Cancels the currently running load task.
	 */
	public final void clear() {
		if (queue != null) {
			queue.cancelCurrent();
		};
	}


	/**
	 * Load the content for the {@link CacheEntry} which is referenced by using the
	 * provided key.
	 * 
	 * @param key a {@link Comparable} object used as a key reference to a {@link CacheEntry} object
	 * @param listener a pointer to the {@link ResultCallback} object
	 */
	public final void load(Comparable key, ResultCallback listener) {
		// A key with no entry gets both callbacks at once with a null item and a fixed code, and
		// nothing is queued.
		CacheEntry item = (CacheEntry)get(key);
		if(item != null) {
			int code = item.getStatus();
			// When isLoadForced returns true, the status and attempt checks are skipped.
			boolean ready = isLoadForced();
			if (!ready) {
				ready = (item.getStatus() & 0x11000000) == 16777216;
				if (!ready) {
					// With maxAttempts 5, an entry is refused once getAttempts reaches 6. Zero or
					// negative disables the limit.
					if (maxAttempts > 0 && item.getAttempts() > maxAttempts) {
						LogComponent.getLogger().warn("Max attempts for ["+key+"] of ["+maxAttempts+"] exceeded");
						ready = false;
					} else {
						ready = true;
					}
				}
			}
			if(ready) {
				if(item.isLoaded()){
					// Already-loaded entries are answered at once, on the calling thread, with
					// this fixed code.
					code = 16777232;
					listener.onResult(item, code);
					listener.onCompleted(item, code);
				} else {
					item.markPending();
					// Restarting a finished queue before enqueueing keeps the request from waiting
					// with no worker.
					if (queue.isFinished()) {
						LogComponent.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					queue.enqueue(new LoadRequest(item, listener, context));
				}
			} else {
				// Refused entries get both callbacks with their current status as the code.
				listener.onResult(item, code);
				listener.onCompleted(item, code);
			}
		} else {
			listener.onResult(null, 268435457);
			listener.onCompleted(null, 268435457);
		}
	}


	/**
	 * Override to have the item loaded regardless of its status and
	 * number of attempts.
	 * 
	 * @return true if the item is to be loaded regardless of its status
	 */
	protected boolean isLoadForced() { return false; }

	public final void setMaxAttempts(int max) { maxAttempts = max; }
}
