package com.cyvotia.app353520.cache;

import android.content.Context;

/**
 * Backing storage for one cache entry. Keys are Comparable so they can be ordered by ExpiringKey.
 */
public interface CacheStore {

    public boolean initialize(final Context c, final boolean force);

    public long getSize(final Context c);
    
    public boolean isUsable(final Context c);
    
    public boolean isEnabled(final Context c);
    
	public Comparable getKey();
	
}
