/*
 * Cache key paired with a timestamp, so that keys sort by smaller timestamp first with the key
 * breaking ties. Equality and hashing use only the owning cache and the key.
 */
package com.cyvotia.app353520.cache;

/**
 * Wrapper for a key with a fixed timestamp; orders by timestamp first,
 * then by key.
 */
final class ExpiringKey implements Comparable {

	private CacheBase cache;
	Comparable key;
	private long timestamp;

	ExpiringKey(final CacheBase cache, final Comparable key, final long timestamp)
	{
		this.cache = cache;
		this.timestamp = timestamp;
		this.key = key;
	}

	@Override
	public final int compareTo(final Object o)
	{
		int result = 0;
		final ExpiringKey other = (ExpiringKey)o;
		if(other.timestamp > timestamp) result = -1;
		else if(other.timestamp < timestamp) result = 1;
		else
		{
			// Ties follow the reverse of the keys' natural order, because the other key is
			// compared against this one.
			result = other.key.compareTo(key);
		}
		return result;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// The timestamp takes no part in hashing, which matches equals.
		result = prime * result + cache.hashCode();
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ExpiringKey other = (ExpiringKey) obj;
		if (!cache.equals(other.cache))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	@Override
	public final String toString()
	{
		return key.toString();
	}
	
}
