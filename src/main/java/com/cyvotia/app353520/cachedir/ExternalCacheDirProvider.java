package com.cyvotia.app353520.cachedir;

import android.content.Context;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.util.StorageUtils;

import java.io.File;

/**
 * Gets the app's external cache directory, falling back to the parent provider. This provider stores the value
 * for multiple calls.
 * 
 */
public final class ExternalCacheDirProvider extends SdCardCacheDirProvider {

    @Override
    public File getCacheDir(Context context) {

        // The first resolved directory is kept, so later calls skip the mount check even if
        // storage state changes.
        if (cacheDir == null) {

            if (StorageUtils.isExternalStorageMounted()) {

                cacheDir = context.getExternalCacheDir();

                // getExternalCacheDir can return null; null and a failed mkdirs both fall back to
                // the sdcard provider.
                if (cacheDir != null && !cacheDir.exists()) {

                    if (!cacheDir.mkdirs()) {
                        LogComponent.getLogger().error("Failed to create cache path [" + cacheDir + "]");
                        // Cleared, or the sdcard provider would hand back the failed directory.
                        cacheDir = null;
                        cacheDir = super.getCacheDir(context);
                    }

                } else if (cacheDir == null) {
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }

        return cacheDir;
    }

}
