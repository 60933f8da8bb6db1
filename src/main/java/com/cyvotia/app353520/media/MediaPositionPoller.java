/*
 * Daemon thread that checks a MediaPlayer's position every 500 ms while it plays. Each new
 * position goes to onProgress as a fraction of the duration read in the constructor. stopPolling
 * sets running to false and wakes the waiting thread so the loop ends without sleeping out the
 * interval. Subclasses supply onProgress, which runs on this thread.
 */
package com.cyvotia.app353520.media;

import android.media.MediaPlayer;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;

public abstract class MediaPositionPoller extends Thread {
  private boolean running = false;
  private long pollIntervalMs = 500;
  
  private int lastPosition = -1;
  private MediaPlayer mediaPlayer;

  private boolean paused = false;
  private int duration;
  
  public MediaPositionPoller(MediaPlayer mediaPlayer) {
    this.mediaPlayer = mediaPlayer;
    this.duration = mediaPlayer.getDuration();
    setDaemon(true);
  }

  @Override
  public void run() {
    running = true;
    while (running) {
      try {
        if (mediaPlayer.isPlaying()) {
          int current = mediaPlayer.getCurrentPosition();
          if (lastPosition != current) {
        	LogComponent.getLogger().debug("MediaPlayer current position is "+current);
            // The duration is fixed at construction, so 15000 ms into 30000 gives 0.5; a duration
            // of 0 yields Infinity rather than an exception.
            onProgress(((float)current)/duration);
            lastPosition = current;
          }
        }
      } catch (IllegalStateException e) {
        ErrorReporter.report(e);
        // stop polling once the media player is in an illegal state
        running = false;
      } catch (Exception e) {
        ErrorReporter.report(e);
        // anything else is reported, but polling continues
      }
      synchronized (this) {
        // The check runs under the lock, so a stopPolling call made just before the wait cannot
        // leave the thread asleep.
        if (running) {
          try {
            if (paused) {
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
   * Stop the polling thread.
   */
  public final synchronized void stopPolling() {
    running = false;
    notifyAll();
  }

  public boolean isRunning() {
    return running;
  }
  
  /**
   * Called when the playback position changes, as a fraction of the duration.
   */
  public abstract void onProgress(float positionFraction);

}
