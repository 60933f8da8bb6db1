/*
 * Stores an object's string map as text lines, one entry per line, with key and value each passed
 * through Codec and joined by a colon. Subclasses supply the streams through openOutput and
 * openInput; save writes toMap's entries, and load rebuilds the map and hands it to restoreFrom in
 * one call.
 */
package com.cyvotia.app353520.cache.store;

import android.content.Context;

import com.cyvotia.app353520.util.Codec;
import com.cyvotia.app353520.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {

    public boolean load(Context c) throws IOException {
        InputStream is = null;
        try {
            is = openInput(c);
            // A null stream counts as nothing to restore and returns false; exceptions from
            // opening or reading propagate to the caller.
            if (is != null) {
                String lines[] = null;
                Map properties = new HashMap();

                lines = StreamUtils.readLines(is);

                for (String line : lines) {
                    // The line is split on every colon and only the first two parts are used.
                    String keyValue[] = line.split(":");
                    properties.put(Codec.decodeToString(keyValue[0]), Codec.decodeToString(keyValue[1]));
                }

                // Called once after all lines are read, so restoreFrom sees the whole map.
                restoreFrom(properties);
            }
            else {
                return false;
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return true;
    }

    public boolean save(Context c) throws IOException {
        //Save the cache
        OutputStream os = null;
        String strLn = "\n";
        final String KEY_VALUE_SEP = ":";

        try {
            os = openOutput(c);

            Map properties = toMap();

            Set keys = properties.keySet();
            for (Object key : keys) {
                String strKey = (String) key;
                String value = (String) properties.get(strKey);
                // Entries with null values are dropped, so after load the key is absent rather
                // than null.
                if (value != null) {
                    os.write(Codec.encodeToBytes(strKey.getBytes()));
                    os.write(KEY_VALUE_SEP.getBytes());
                    os.write(Codec.encodeToBytes(value.getBytes()));
                    os.write(strLn.getBytes());
                }
            }
            os.flush();
        } finally {
            // Closed in finally so a failed write does not leave the stream open; the IOException
            // still propagates.
            if (os != null) {
                os.close();
            }
        }
        return true;
    }


    protected abstract OutputStream openOutput(Context c) throws FileNotFoundException;
    
    protected abstract InputStream openInput(Context c) throws FileNotFoundException;

}
