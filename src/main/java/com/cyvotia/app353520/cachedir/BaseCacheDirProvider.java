package com.cyvotia.app353520.cachedir;

import android.content.Context;

import java.io.File;

/**
 * Gets the app's internal cache directory.
 */
public class BaseCacheDirProvider implements CacheDirProvider {

    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
