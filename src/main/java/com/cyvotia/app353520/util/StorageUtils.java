/*
 * Reports whether external storage is in the mounted state, readable and writable.
 */
package com.cyvotia.app353520.util;

import android.os.Environment;

public final class StorageUtils {

    public static final boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }
}
