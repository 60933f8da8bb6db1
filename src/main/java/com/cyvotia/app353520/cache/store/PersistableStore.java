/*
 * Saves every entry of a CacheBase to one gzip-compressed text file and rebuilds the cache from
 * it, with the directory chosen by subclasses. Each line holds the entry's Codec-encoded class
 * name, a pipe, then comma-separated encoded key:value pairs from toMap. load recreates each entry
 * by reflection from that class name, feeds it restoreFrom and puts it back under its getKey. save
 * keeps the previous file as a backup until writing succeeds, and load deletes the file when any
 * line fails.
 */
package com.cyvotia.app353520.cache.store;

import android.content.Context;

import com.cyvotia.app353520.util.Codec;
import com.cyvotia.app353520.cache.CacheBase;
import com.cyvotia.app353520.cache.CacheStore;
import com.cyvotia.app353520.component.LogComponent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class PersistableStore {
  private String fileName;
  private final String classSeparator = "|";
  private final String keyValueSeparator = ":";
  private final String pairSeparator = ",";
  /**
   * Always true here, so save and load both go through GZIP streams; the two sides must agree or
   * load fails.
   */
  private boolean compressed = true;

  /**
   * Create the store with the given file name
   */
  public PersistableStore(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Retrieve the directory that holds the file
   */
  public abstract File getDirectory(Context context);


  /**
   * This method is not intended to be overriden
   */
  public final synchronized void save(Context c, CacheBase store) throws IOException {

    Set collection = store.getKeys();

    String filename = getDirectory(c).getAbsolutePath() + System.getProperty("file.separator") + fileName;

    // Backup name for the previous file while the new one is written.
    String tmpFilename = filename + "_tmp";

    OutputStream streamOut = null;
    File newFile = null;
    File backupFile = null;

    try {
      newFile = new File(filename);

      if (newFile.exists()) {
        backupFile = new File(tmpFilename);
        if (backupFile.exists() && !backupFile.delete()) {
          throw new IOException("Could not delete temp file [" + tmpFilename + "]");
        }
        // The old file is moved aside rather than copied, so newFile no longer exists when the
        // FileOutputStream opens it.
        if (!newFile.renameTo(backupFile)) {
          throw new IOException("Could not rename store file [" + filename + "] to temp file [" + tmpFilename + "]");
        }
      }

      streamOut = new FileOutputStream(newFile);

      if (compressed) {
        streamOut = new GZIPOutputStream(streamOut);
      }

      StringBuilder lineBuffer = new StringBuilder();
      Iterator i = collection.iterator();

      while (i.hasNext()) {
        Comparable key = (Comparable) i.next();

        MapSerializable obj = (MapSerializable) store.get(key);

        // Null entries are skipped and produce no line.
        if (obj != null && obj instanceof MapSerializable) {
          Map properties = obj.toMap();
          Set dataKeys = properties.keySet();

          lineBuffer.append(Codec.encode(obj.getClass().getName().getBytes()));
          lineBuffer.append(classSeparator);

          Iterator dataIter = dataKeys.iterator();
          int iterCounter = 0;
          while (dataIter.hasNext()) {
            String dataKey = (String) dataIter.next();
            // Puts a comma before every pair except the first; for a map a=1, b=2 the tail reads
            // enc(a):enc(1),enc(b):enc(2).
            if (iterCounter > 0) {
              lineBuffer.append(pairSeparator);
              iterCounter = 0;
            }
            String value = (String) properties.get(dataKey);
            lineBuffer.append(Codec.encode(dataKey.getBytes()));
            lineBuffer.append(keyValueSeparator);
            // A null value writes the key with nothing after the colon.
            if (value != null) {
              lineBuffer.append(Codec.encode(value.getBytes()));
            }
            iterCounter++;
          }

          streamOut.write(lineBuffer.toString().getBytes());
          streamOut.write(System.getProperty("line.separator").getBytes());
        }
        // The builder is reused across entries, so it is emptied even when an entry was skipped.
        lineBuffer.delete(0, lineBuffer.length());
      }

      streamOut.flush();
    }
    catch (IOException ioe) {
      // Put the backup back in place of the partly written file.
      if (backupFile != null && newFile != null) {
        // The backup is renamed back only when the partial new file is gone or can be deleted; the
        // IOException is rethrown either way.
        if (backupFile.exists() && (!newFile.exists() || newFile.delete())) {
          backupFile.renameTo(newFile);
        }
      }
      throw ioe;
    }
    finally {
      if (streamOut != null) {
        streamOut.close();
      }
      // After success the backup is discarded; after a restored failure it was already renamed
      // away and nothing happens.
      if (backupFile != null && backupFile.exists()) {
        backupFile.delete();
      }
    }
  }

  public final void load(final Context c, final CacheBase store) throws IOException,
      ClassNotFoundException, IllegalAccessException, InstantiationException {

    // The cache is emptied first, so a missing or empty file leaves it empty.
    store.clear();

    String filename = getDirectory(c).getAbsolutePath() + System.getProperty("file.separator") + fileName;

    File file = new File(filename);

    if (file.exists() && file.length() > 0) {
      boolean possibleCorrupt = false;
      InputStream streamIn = null;
      try {
        streamIn = new FileInputStream(file);

        if (compressed) {
          streamIn = new GZIPInputStream(streamIn);
        }

        InputStreamReader fr = new InputStreamReader(streamIn);
        BufferedReader br = new BufferedReader(fr);
        String line = br.readLine();
        Map properties = new HashMap();

        // Reading stops at end of file or at the first blank line.
        while (line != null && line.trim().length() > 0) {
          properties.clear();
          // The -1 limit keeps a trailing empty string, so objectLine[1] exists even when nothing
          // follows the pipe.
          String objectLine[] = line.split("\\|", -1);
          Class clazz = Class.forName(new String(Codec.decode(objectLine[0])));
          // The named class needs an accessible no-argument constructor.
          MapSerializable obj = (MapSerializable) clazz.newInstance();

          String keysValues[] = objectLine[1].split("\\,");

          // An object whose map was empty has nothing after the pipe.
          if (objectLine[1].length() > 0) {
            String keyValue[];
            for (int x = 0; x < keysValues.length; x++) {
              keyValue = keysValues[x].split("\\:", -1);
              properties.put(new String(Codec.decode(keyValue[0])), new String(Codec.decode(keyValue[1])));
            }

            // The same map instance is cleared for the next line, so restoreFrom must copy what it
            // needs rather than keep the map.
            obj.restoreFrom(properties);
          }

          // The key is read after restoreFrom, so it reflects restored fields such as
          // RemoteCachePersistable's url; every restored object must be a CacheStore.
          store.put(((CacheStore) obj).getKey(), (CacheStore) obj);

          line = br.readLine();
        }
      }
      catch (Exception e) {
        // Any failure, including reflection or index errors, marks the file for deletion and is
        // rethrown.
        possibleCorrupt = true;
        throw e;
      }
      finally {
        if (streamIn != null) {
          streamIn.close();
        }
        if (possibleCorrupt) {
          // Corrupted cache? Purge it
          LogComponent.getLogger().warn("Possible cache file corruption, purging cache");
          // The file is deleted after the stream is closed; entries already put into the store
          // stay there.
          file.delete();
        }
      }
    }
  }

}
