/*
 * Client side of the audio playback service. start launches and binds AudioService, and the
 * connection later stores the binder. For a controller with media, the connection also registers
 * the relay callback and calls initService. Most playback calls go straight to the binder and
 * report failures instead of throwing, while the queries return defaults when unbound. shutdown
 * stops the service only when nothing plays, then unbinds. The package-private fields are shared
 * with the relay and the connection.
 */
package com.cyvotia.app353520.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app353520.error.ErrorReporter;

public final class AudioController {
  private Intent serviceIntent = null;

  private Context context;

  com.cyvotia.aidl.IAudioService serviceBinder = null;
  String mediaUrl;

  private boolean bound = false;

  AudioPlaybackListener listener = null;
  float maxBuffered = 0;
  private boolean connected = false;

  // for notifications
  private String title;

  final com.cyvotia.aidl.IAudioServiceCallbackStub serviceListener = new AudioCallbackRelay(this);

  private ServiceConnection serviceConnection = new AudioServiceConnection(this);
  private String feedUrl;
  private String entryUrl;
  private String lastMediaUrl;
  /**
   * Gets the URL of the currently playing media
   * 
   * @return The URL of the currently playing media.
   */
  public String getCurrentUrl() {
  // Asks the service first, and falls back to the URL passed to start when there is no binder or
  // the remote call fails.
  if (serviceBinder != null){

	  try {
		return serviceBinder.getCurrentUrl();
	} catch (RemoteException e) {
		ErrorReporter.report(e);
	}
  }
  return lastMediaUrl;
  }
  public void start(Context context, String feedUrl, String feedTitle, String entryUrl, String mediaUrl, AudioPlaybackListener audioPlaybackListener) {
    this.context = context;
    this.listener = audioPlaybackListener;

    this.mediaUrl = mediaUrl;
  	this.feedUrl = feedUrl;
    this.title = feedTitle;
    this.lastMediaUrl = mediaUrl;
    this.entryUrl = entryUrl;

    // The service is started as well as bound, so it keeps running after unbindFromService.
    serviceIntent = new Intent(context, AudioService.class);
    context.startService(serviceIntent);
    this.context = context;
    if (!bindToService()) {
      if (audioPlaybackListener != null) {
        audioPlaybackListener.onError("Failed to bind to audio service");
      }
    } else {
      // connected gates release and means the bind was accepted; the binder itself arrives later
      // through the connection.
      connected = true;
    }
  }

  /**
   * Percentage of media that is downloaded, 0-100 (the service keeps it so)
   */
  public float getBufferedPercent() {
    try {
      if (serviceBinder != null) {
        return serviceBinder.getBufferedPercent();
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
    return 0f;
  }

  public final int getDuration() {
    try {
      if (serviceBinder != null) {
        return serviceBinder.getDuration();
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
    return 0;
  }

  public final boolean isPlaying() {
    try {
      return (serviceBinder != null && serviceBinder.isPlaying());
    } catch (Exception e) {
      ErrorReporter.report(e);
      return false;
    }
  }

  public void startPolling() {
    try {
      if (serviceBinder != null) {
        serviceBinder.startPolling();
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  public void stopPolling() {
    try {
      if (serviceBinder != null) {
        serviceBinder.stopPolling();
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  public void prepare() {
    try {
      // Needs the binder from the connection; without it the failure lands in the catch and
      // reaches the listener as an error.
      serviceBinder.prepare();
    } catch (Exception e) {
      ErrorReporter.report(e);
      if (listener != null) {
        listener.onError(e.getMessage());
      }
    }
  }

  public void play() {
    try {
      // Before the connection arrives this only reports the failure, and the listener is not told.
      serviceBinder.play();
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  public final void release() {
    // Runs once per start, because connected is cleared even when the remote call fails.
    if (connected) {
      try {
        serviceBinder.release();
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
      connected = false;
    }
  }

  public void shutdown() {
    // release the media service if it's not playing music
    if (!isPlaying()) {
      release();
      // Relies on start having set context and serviceIntent.
      context.stopService(serviceIntent);
    }
    // Unbinding happens even while music plays, so playback continues in the started service.
    unbindFromService();
  }

  public void pause() {
    try {
      serviceBinder.pause();
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  public void seekTo(int position) {
    try {
      serviceBinder.seekTo(position);
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  final void initService() {
    try {
      // Sends the values saved by start once the binder is available.
      serviceBinder.init(feedUrl, mediaUrl, title, entryUrl);
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }
  
  public boolean bindToService() {
    bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    return bound;
  }
  
  public void unbindFromService() {
    if (bound) {
      // Detach our existing connection; a controller without media registered none.
      if (serviceBinder != null && mediaUrl != null) {
        try {
          serviceBinder.unregisterCallback();
        } catch (Exception e) {
          ErrorReporter.report(e);
        }
      }
      // The bound flag keeps a second call from unbinding a connection that is already gone.
      context.unbindService(serviceConnection);
      bound = false;
    }
  }
}
