/*
 * A FilePersistable whose data lives in the app's private files directory under a fixed name given
 * at construction.
 */
package com.cyvotia.app353520.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable{
    private String fileName;

    public InternalStoragePersistable(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected final OutputStream openOutput(Context c) throws FileNotFoundException {
        // MODE_PRIVATE replaces any existing file, so each save rewrites the whole map.
        return c.openFileOutput(fileName, Context.MODE_PRIVATE);
    }

    @Override
    protected final InputStream openInput(Context c) throws FileNotFoundException {
        return c.openFileInput(fileName);
    }

    public final File getFile(Context c) {
        // Builds the same path that openFileOutput and openFileInput use, for callers that need a
        // File.
        return new File(c.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + fileName);
    }


}
