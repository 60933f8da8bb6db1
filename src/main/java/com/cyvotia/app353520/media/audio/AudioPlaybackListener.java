/*
 * Callbacks about audio playback; progress and buffering arrive as fractions of the whole.
 */
package com.cyvotia.app353520.media.audio;

public interface AudioPlaybackListener {
  public void onServiceConnected();

  public void onProgress(float position);

  public void onError(String errorMessage);

  public void onPrepared();

  public void onBuffering(float buffered);

  public void onStarted();

  public void onPaused();

  public void onResumed();

  public void onCompleted();
}
