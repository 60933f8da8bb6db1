package com.cyvotia.app353520.cachedir;

import android.content.Context;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.util.StorageUtils;

import java.io.File;

/**
 * Gets the cache directory for the app on the sdcard, stores the value for multiple calls.
 * 
 */
public class SdCardCacheDirProvider extends BaseCacheDirProvider {

    /**
     * The resolved cache directory, kept for later calls
     */
    protected File cacheDir = null;
    
    @Override
    public File getCacheDir(Context context) {
        
        // Resolved once; later calls return the stored directory.
        if (cacheDir == null) {
            
            if(StorageUtils.isExternalStorageMounted()) {
                // Builds <external storage root>/Android/data/<package name>/cache/.
                cacheDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + context.getPackageName() + "/cache/");
    
                // An existing directory is used as is; only a failed mkdirs on a missing one falls
                // back to the base provider.
                if(!cacheDir.exists() && !cacheDir.mkdirs()) {
                    LogComponent.getLogger().error("Failed to create cache path [" + cacheDir +"]");
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        
        return cacheDir;
    }
    
}
