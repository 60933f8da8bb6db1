/*
 * Backs a FilePersistable with a file in the device cache directory, named by the subclass's
 * getFileName. persist and restore wrap save and load, reporting any exception through
 * ErrorReporter and returning false instead of throwing. onRemove deletes that file when asked.
 */
package com.cyvotia.app353520.cache.store;

import android.content.Context;

import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.cache.CacheStore;
import com.cyvotia.app353520.component.LogComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CacheStore {
    private File file;

    public final File getFile(Context c) {
        // The path is resolved once and reused, so the cache directory and getFileName are read
        // only on the first call.
        if (file == null) {
            File cacheDir = new File(SystemManager.getInstance().getDevice().getCacheDirProvider().getCacheDir(c).getAbsolutePath());
            file = new File(cacheDir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }

        return file;
    }

    @Override
    public final long getSize(Context c) {
        File file = getFile(c);
        // A file that does not exist yet has size 0.
        long size = file != null && file.exists() ? file.length() : 0L;

        return size;
    }


    @Override
    public boolean onRemove(Context c, boolean remove) {
        // With remove false nothing is deleted and true is returned; with true, the result of
        // File.delete is returned, or true when there was no file.
        if (remove) {
            File f = getFile(c);
            if (f != null && f.exists()) {
                LogComponent.getLogger().debug("Deleting file " + f.getAbsolutePath() + " in onRemove()");
                return f.delete();
            }
        }
        return true;
    }

    @Override
    public final boolean persist(Context c) {
        try {
            return save(c);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return false;
    }

    @Override
    public final boolean restore(Context c) {
        try {
            // Subclasses may override load, as RemoteCachePersistable does, so this can return
            // without reading the file.
            return load(c);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return false;
    }

    @Override
    protected final OutputStream openOutput(Context c) throws FileNotFoundException {
        return new FileOutputStream(getFile(c));
    }


    @Override
    protected final InputStream openInput(Context c) throws FileNotFoundException {
        return new FileInputStream(getFile(c));
    }
    
    public abstract String getFileName();

}
