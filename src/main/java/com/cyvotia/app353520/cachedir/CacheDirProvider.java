package com.cyvotia.app353520.cachedir;

import android.content.Context;

import java.io.File;

/**
 * Interface for getting the cache directory for the app
 * 
 */
public interface CacheDirProvider {

    /**
     * Gets the path to the cache directory
     * 
     * @param context
     *            The Android context
     * 
     * @return The directory file handle
     */
    public File getCacheDir(Context context);
}
