/*
 * Chooses the cache-directory provider by API level and keeps it until release clears it.
 * Restarting after release chooses it again.
 */
package com.cyvotia.app353520.component;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app353520.cachedir.CacheDirProvider;
import com.cyvotia.app353520.cachedir.ExternalCacheDirProvider;
import com.cyvotia.app353520.cachedir.SdCardCacheDirProvider;

public final class DeviceComponent extends BaseComponent {
    private CacheDirProvider cacheDirProvider;

    protected final boolean initialize(Context ctx) {
        if (cacheDirProvider == null) {
            // SDK_INT above 7 means API 8 or later, which gets the external cache provider; older
            // devices use the SD card provider.
            if (Build.VERSION.SDK_INT > 7) {
                cacheDirProvider = new ExternalCacheDirProvider();
            } else {
                cacheDirProvider = new SdCardCacheDirProvider();
            }
        }

        return true;
    }

    protected final void release(Context ctx) {
        cacheDirProvider = null;
    }

    public final CacheDirProvider getCacheDirProvider() {
        return cacheDirProvider;
    }
}
