/*
 * Wraps a CacheStore with its key and an expiry deadline fixed when the entry is built; equality,
 * hashing and text all delegate to the wrapped store.
 */
package com.cyvotia.app353520.cache;

final class CacheEntry implements Expirable {

	private CacheBase owner;
	private Comparable key;
	private boolean noExpiry;
	
	long expiryTime;
	long lifetime;
	private CacheStore store;

	public CacheEntry(final CacheBase owner, final CacheStore store, final Comparable key, final long lifetime) {
		this.owner = owner;
		this.noExpiry = false;
		this.store = store;
		this.key = key;
		this.lifetime = lifetime;
		// A lifetime of zero or less marks the entry as never expiring. Otherwise the deadline is
		// now plus lifetime, or the raw lifetime when that sum would pass Long.MAX_VALUE.
		if(lifetime > 0)
		{
			final long now = System.currentTimeMillis();
			// prevent long overflow
			if(lifetime < (Long.MAX_VALUE - now))
				this.expiryTime = now + lifetime;
			else
				this.expiryTime = lifetime;
		}
		else
			this.noExpiry = true;
	}

	public final long getExpiryTime()
	{
		return expiryTime;
	}

	public final long getLifetime() {
		return lifetime;
	}

	public final CacheStore getStore()
	{
		return store;
	}
	
	public final Comparable getKey() 
	{
		return key;
	}

	@Override
	public final boolean equals(final Object obj)
	{
		return store.equals(obj);
	}
	
	@Override
	public final int hashCode()
	{
		return store.hashCode();
	}
	
	@Override
	public final String toString()
	{
		return store.toString();
	}

	public final boolean isNoExpiry() {
		return noExpiry;
	}
	
	public final void setNoExpiry(boolean noExpiry) {
		this.noExpiry = noExpiry;
	}

	public final boolean isExpired() {
		// Example: an entry created at 1000 with lifetime 500 gets expiryTime 1500, so it counts
		// as expired from 1500 on unless noExpiry is set.
		return !noExpiry && System.currentTimeMillis() >= expiryTime;
	}
	

}
