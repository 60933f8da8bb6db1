package com.cyvotia.app353520.cache.store;

import java.util.Map;

/**
 * Both directions use String keys and values; the stores cast them as such.
 */
public interface MapSerializable {
  /**
   * Exports this object to a string map which can be
   * used later to restore the exported object
   */
  public Map toMap();


  /**
   * Restore this object's state from exported string
   * map
   *
   * @param properties the previously exported map
   */
  public void restoreFrom(Map properties);
}
