package com.cyvotia.app353520.cache;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Cache of stores by key. Entries expire after their TTL (0 or below: never), a CleanupTask removes
 * expired entries each reap cycle, and the entry and byte capacities evict the oldest entries.
 */
public class CacheBase {

	protected Context context;

	// key -> CacheEntry, oldest first
	private final Map entries;

	// ExpiringKey by expiry time, for the entries that expire
	private final TreeSet expiring = new TreeSet();

	private final int maxCapacity;

	private long maxCapacityBytes = 0;

	private long defaultTtl = 0;

	private long reapCycle = 0;

	private StoreFactory factory;

	private Timer reaper;

	private boolean paused = false;

	public CacheBase(final Context context, final int initialCapacity, final int maxCapacity) {
		this.context = context;
		this.entries = new LinkedHashMap(initialCapacity);
		this.maxCapacity = maxCapacity;
	}

	public void initialize(final Context context) {
		this.context = context;
		schedule();
	}

	public final void setFactory(final StoreFactory factory) {
		this.factory = factory;
	}

	/**
	 * Returns the store for the key; a missing or expired entry is created through the factory, when
	 * one is set.
	 */
	public synchronized CacheStore get(final Comparable key) {
		CacheEntry entry = (CacheEntry) entries.get(key);
		if (entry != null && entry.isExpired()) {
			remove(key);
			entry = null;
		}
		if (entry == null && factory != null) {
			put(key, factory.createStore(key));
			entry = (CacheEntry) entries.get(key);
		}
		return entry != null ? entry.getStore() : null;
	}

	public synchronized boolean put(final Comparable key, final CacheStore value) {
		if (!value.restore(context)) {
			return false;
		}
		final CacheEntry old = (CacheEntry) entries.remove(key);
		if (old != null) {
			expiring.remove(new ExpiringKey(this, key, old.getExpiryTime()));
		}
		final CacheEntry entry = new CacheEntry(this, value, key, defaultTtl);
		entries.put(key, entry);
		if (!entry.isNoExpiry()) {
			expiring.add(new ExpiringKey(this, key, entry.getExpiryTime()));
		}
		evict();
		return entries.containsKey(key);
	}

	public synchronized Set getKeys() {
		return new LinkedHashSet(entries.keySet());
	}

	public synchronized void clear() {
		entries.clear();
		expiring.clear();
	}

	public final void setDefaultTtl(final long defaultTtl) {
		this.defaultTtl = defaultTtl;
	}

	public final void setMaxCapacityBytes(final long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public final synchronized void setReapCycle(final long reapCycle) {
		this.reapCycle = reapCycle;
		schedule();
	}

	/**
	 * Removes the expired entries, then the oldest ones past the capacities. Run by the reaper.
	 */
	public synchronized void cleanup() {
		final long now = System.currentTimeMillis();
		while (!expiring.isEmpty()) {
			final ExpiringKey first = (ExpiringKey) expiring.first();
			final CacheEntry entry = (CacheEntry) entries.get(first.key);
			if (entry != null && !entry.isExpired()) {
				break;
			}
			expiring.remove(first);
			if (entry != null) {
				remove(first.key);
			}
		}
		evict();
	}

	/**
	 * Stops the reaper and saves each store.
	 */
	public synchronized void pause() {
		paused = true;
		schedule();
		final Iterator i = entries.values().iterator();
		while (i.hasNext()) {
			((CacheEntry) i.next()).getStore().persist(context);
		}
	}

	public synchronized void resume() {
		paused = false;
		schedule();
	}

	private synchronized void schedule() {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
		}
		if (reapCycle > 0 && context != null && !paused) {
			reaper = new Timer("CacheReaper", true);
			reaper.schedule(new CleanupTask(this), reapCycle, reapCycle);
		}
	}

	private void evict() {
		while (maxCapacity > 0 && entries.size() > maxCapacity) {
			remove((Comparable) entries.keySet().iterator().next());
		}
		if (maxCapacityBytes > 0) {
			long size = 0;
			final Iterator i = entries.values().iterator();
			while (i.hasNext()) {
				size += ((CacheEntry) i.next()).getStore().getSize(context);
			}
			while (size > maxCapacityBytes && !entries.isEmpty()) {
				final Comparable oldest = (Comparable) entries.keySet().iterator().next();
				size -= ((CacheEntry) entries.get(oldest)).getStore().getSize(context);
				remove(oldest);
			}
		}
	}

	/**
	 * Drops the entry and deletes what its store keeps.
	 */
	private void remove(final Comparable key) {
		final CacheEntry entry = (CacheEntry) entries.remove(key);
		if (entry != null) {
			expiring.remove(new ExpiringKey(this, key, entry.getExpiryTime()));
			entry.getStore().onRemove(context, true);
		}
	}
}
