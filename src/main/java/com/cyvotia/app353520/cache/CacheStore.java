/*
 * Contract for a keyed cached item that reports its size, persists and restores itself through a
 * Context, and cleans up on removal.
 */
package com.cyvotia.app353520.cache;

import android.content.Context;

public interface CacheStore {

    public boolean onRemove(final Context c, final boolean deleteFiles);

    public long getSize(final Context c);
    
    public boolean persist(final Context c);
    
    public boolean restore(final Context c);
    
	public Comparable getKey();
	
}
