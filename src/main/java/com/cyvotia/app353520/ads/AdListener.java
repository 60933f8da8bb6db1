package com.cyvotia.app353520.ads;

/**
 * Signals that an ad is ready. Some factories call it as soon as the request is issued, or right
 * away.
 */
public interface AdListener {
  /**
   * Called when the ad has loaded
   */
  public void onLoaded();
}
