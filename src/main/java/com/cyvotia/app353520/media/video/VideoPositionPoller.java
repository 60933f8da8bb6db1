package com.cyvotia.app353520.media.video;

import android.widget.VideoView;

/**
 * Same loop as MediaPositionPoller, but for a VideoView. It also reports changes in the buffer
 * percentage.
 */
public abstract class VideoPositionPoller extends Thread {
  private boolean running = false;
  private long pollIntervalMs = 500;
  
  private int lastPosition = -1;
  private int lastBuffer = -1;
  private VideoView videoView;

  private boolean paused = false;
  private int duration;
  
  public VideoPositionPoller(VideoView videoView) {
    this.videoView = videoView;
    // The duration is read once. Progress is current divided by it, e.g. 30000 of 120000 ms gives
    // 0.25.
    this.duration = videoView.getDuration();
    setDaemon(true);
  }

  @Override
  public void run() {
    running = true;
    while (running) {
      if (videoView.isPlaying()) {
        int current = videoView.getCurrentPosition();
        if (lastPosition != current) {
          onProgress(((float)current)/duration);
          lastPosition = current;
        }
      }
      // Buffering is checked even when the video is not playing, so buffer updates keep arriving.
      int buffered = videoView.getBufferPercentage();
      if (lastBuffer != buffered) {
          // Passes the raw percentage, e.g. 40 for 40%, not a 0-1 fraction.
          onBufferUpdate(buffered);
          lastBuffer = buffered;
        }
      synchronized (this) {
        if (running) {
          try {
            if (paused) {
              // While paused, the thread waits with no timeout until resumePolling or stopPolling
              // notifies it.
              wait();
            } else {
              wait(pollIntervalMs);
            }
          } catch (InterruptedException e) {
          }
        }
      }
    }
  }

  /**
   * Pause the polling thread. Polling will stop until the thread is resumed using {@link #resumePolling}
   * again.
   */
  public final void pause() {
    paused = true;
  }

  /**
   * Resume the polling thread if stopped using {@link #pause}.
   */
  public final synchronized void resumePolling() {
    paused = false;
    notifyAll();
  }

  /**
   * Stop the polling thread.
   */
  public final synchronized void stopPolling() {
    running = false;
    notifyAll();
  }
  
  /**
   * Called when the playback position changes, as a fraction of the duration.
   */
  public abstract void onProgress(float positionFraction);

  /**
   * Called when a buffer percent has changed.
   */
  public abstract void onBufferUpdate(float bufferPercent);
}
