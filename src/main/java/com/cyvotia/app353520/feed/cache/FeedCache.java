/*
 * Caches feeds by URL as CacheFeedRef entries and answers FeedRepository lookups from them. put
 * links each ref back to this cache so the ref can reach the parser. initialize sets the parser
 * and reads TTL, capacity and reap settings from AppConfig, so it must run before any load.
 * loadFeed hands the work to the base loader, wrapped in a CallbackWrapper so callers receive Feed
 * objects rather than refs.
 */
package com.cyvotia.app353520.feed.cache;

import android.content.Context;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.cache.CacheStore;
import com.cyvotia.app353520.cache.loader.CacheableLoader;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.feed.FeedRepository;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.feed.parser.FeedParser;
import com.cyvotia.app353520.util.StorageUtils;

public final class FeedCache extends CacheableLoader implements FeedRepository {
    private FeedParser parser;

    @Override
    public final boolean put(Comparable key, CacheStore value) {
        // The key must be a String and the value a CacheFeedRef, or the casts throw
        // ClassCastException.
        String url = (String) key;
        CacheFeedRef ref = (CacheFeedRef) value;
        ref.setCache(this);
        return super.put(url, ref);
    }

    public final FeedParser getParser() {
        return parser;
    }

    @Override
    public final Feed getFeed(String url) {
        CacheFeedRef ref = (CacheFeedRef) super.get(url);
        // Returns null for a URL that is not cached or a ref with no feed yet.
        return ref != null ? ref.getFeed() : null;
    }

    @Override
    public final Feed findFeed(String url) {
        return getFeed(url);
    }

    @Override
    public final Entity getEntity(String feedUrl, String entryUrl) {
        Feed feed = getFeed(feedUrl);
        // Precondition: the feed for feedUrl must already be cached, because getFeed returns null
        // otherwise.
        return feed.findByUrl(entryUrl);
    }

    @Override
    public final void loadFeed(String url, ResultCallback callback) {
        super.load(url, new CallbackWrapper(this, callback));
    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        // The entries parse with the app's feed parser and its download chain.
        parser = SystemManager.getInstance().getFeedData().getFeedParser();

        // Falls back to -1 when the key is unset.
        long feedTTL = AppConfig.getInstance().getLong("feed.cache.defaultTTL", -1);
        setDefaultTtl(feedTTL);

        long feedCapacity;
        // The capacity key depends on whether external storage is mounted. Both keys default to
        // 5242880.
        if(StorageUtils.isExternalStorageMounted()) {
        	feedCapacity = AppConfig.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5242880);
        	setMaxCapacityBytes(feedCapacity);
        }
        else {
        	feedCapacity = AppConfig.getInstance().getLong("feed.cache.maxCapacityBytes", 5242880);
        	setMaxCapacityBytes(feedCapacity);
        }
        
        long reapTime = AppConfig.getInstance().getLong("feed.cache.reapCycle", -1);
        setReapCycle(reapTime);
    }

    @Override
    protected final boolean isLoadForced() {
        // Returns true for every load.
        return true;
    }

    protected FeedCache() {
        // The base loader starts with null and zero values; the real settings are applied in
        // initialize.
        super(null, 0, 0);
    }
}
