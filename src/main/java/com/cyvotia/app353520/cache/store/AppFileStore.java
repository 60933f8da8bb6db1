/*
 * A PersistableStore that keeps its single file in the device cache directory, the same directory
 * AndroidCachePersistable uses for entry files.
 */
package com.cyvotia.app353520.cache.store;

import android.content.Context;

import com.cyvotia.app353520.SystemManager;

import java.io.File;

public final class AppFileStore extends PersistableStore {


  public AppFileStore(String filename) {
    super(filename);
  }

  @Override
  public final File getDirectory(Context c) {
    return SystemManager.getInstance().getDevice().getCacheDirProvider().getCacheDir(c);
  }


}
