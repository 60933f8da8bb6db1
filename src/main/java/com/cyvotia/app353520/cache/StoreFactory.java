package com.cyvotia.app353520.cache;

/**
 * Factory for generating cached objects.
 */
public interface StoreFactory {
	/**
	 * Builds the store for one key. Its getKey() should return that key.
	 */
	public CacheStore createStore(final Comparable key);
}
