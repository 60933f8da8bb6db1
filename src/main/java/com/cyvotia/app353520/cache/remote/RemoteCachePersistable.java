/*
 * A cache entry keyed by a URL that saves its status, URL and last provider load time as a string
 * map, and loads its data through subclass hooks. load(Context, ResultCallback) first asks
 * checkCache for a status code, then calls loadFromProvider only when the device connection is
 * CONNECTED, and stamps lastLoadTime when the fetch result passes the mask test. The file name,
 * key and value all come from url, so setUrl must run before the entry's file is first resolved.
 */
package com.cyvotia.app353520.cache.remote;

import android.content.Context;

import com.cyvotia.app353520.util.Md5;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.cache.loader.CacheEntry;
import com.cyvotia.app353520.cache.store.AndroidCachePersistable;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.component.NetworkState;
import com.cyvotia.app353520.net.ValueSource;
import com.cyvotia.app353520.SystemManager;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements CacheEntry, ValueSource {
    /**
     * Status code returned by getStatus and persisted under Keys.RESULT; it starts at 17895697
     * until setStatus or restoreFrom replaces it.
     */
    private int result = 17895697;
    protected String url;
    /**
     * Counts markPending calls; toMap does not write it, so a restored entry starts again at zero.
     */
    private int loadCount = 0;
    private long lastLoadTime = -1L;

    @Override
    public final Comparable getKey() {
        return url;
    }

    @Override
    public final String getValue() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final int getStatus() {
        return result;
    }

    @Override
    public final void setStatus(int status) {
        result = status;
    }

    @Override
    public final String getFileName() {
        // AndroidCachePersistable.getFile caches the File on first use, so changing url afterwards
        // does not move the entry's file.
        return Md5.md5(url);
    }

    @Override
    public final void restoreFrom(Map variables) {
        // Values are read as strings and parsed; a missing RESULT or LAST_LOAD_TIME key makes
        // parsing throw NumberFormatException.
        this.result = Integer.parseInt((String) variables.get(Keys.RESULT));
        this.lastLoadTime = Long.parseLong((String) variables.get(Keys.LAST_LOAD_TIME));
        this.url = (String) variables.get(Keys.URL);
    }

    @Override
    public final Map toMap() {
        Map properties = new HashMap();
        // Numbers are stored as strings because FilePersistable and PersistableStore both cast map
        // values to String when writing.
        properties.put(Keys.RESULT, String.valueOf(result));
        properties.put(Keys.URL, url);
        properties.put(Keys.LAST_LOAD_TIME, String.valueOf(lastLoadTime));
        return properties;
    }

    @Override
    public final int load(Context c, ResultCallback callback) {
        int finalResult = checkCache(c);

        // the cache check asks for a load from the provider
        if ((finalResult & 0x11000000) == 268435456) {
            // In this branch finalResult is replaced by the fetch result even when the fetch
            // fails, and lastLoadTime moves only when the masked result equals 16777216.
            finalResult = fetchFromNetwork(c, callback);
            if ((finalResult & 0x11000000) == 16777216) {
                lastLoadTime = System.currentTimeMillis();
            }
        } else if (finalResult == 256) {
            LogComponent.getLogger().info(url + " has expired, force load from provider...");
            // Unlike the branch above, a failed refetch leaves 256 from checkCache as the return
            // value; only a masked result of 16777216 replaces it and updates lastLoadTime.
            int fetchResult = fetchFromNetwork(c, callback);
            if ((fetchResult & 0x11000000) == 16777216) {
                lastLoadTime = System.currentTimeMillis();
                finalResult = fetchResult;
            }
        }

        return finalResult;
    }

    private int fetchFromNetwork(Context c, ResultCallback callback) {
        // Any connection state other than CONNECTED skips the provider entirely and returns the
        // fixed code below.
        if (SystemManager.getInstance().getConnection().getState().equals(NetworkState.CONNECTED)) {
            return loadFromProvider(c, callback);
        }

        // no data connection
        return 268439824;
    }

    @Override
    public final boolean load(Context c) {
        // Entries report as loaded without reading their file, so restore returns true for them.
        return true;
    }

    /**
     * Its return value becomes load's result in the first branch, and only a result whose masked
     * bits equal 16777216 updates lastLoadTime.
     */
    protected abstract int loadFromProvider(Context c, ResultCallback callback);

    protected abstract int checkCache(Context c);

    @Override
    public final int getAttempts() {
        return loadCount;
    }

    @Override
    public final void markPending() {
        // Only increments; nothing in this class resets the count.
        loadCount++;
    }


    interface Keys {
        String RESULT = "result";
        String LAST_LOAD_TIME = "lastTimeLoadedFromProvider";
        String URL = "url";
    }
}
