package com.cyvotia.app353520.cache;

import java.util.TimerTask;

/**
 * Task for cleaning up the cache.
 */
final class CleanupTask extends TimerTask {
	
	private CacheBase cache;
	
	/**
	 * Runs cleanup() on the Timer's thread, not the thread that scheduled it.
	 */
	CleanupTask(final CacheBase cache)
	{
		super();
		this.cache = cache;
	}
	
	@Override
	public final void run()
	{
		this.cache.cleanup();
	}
}
