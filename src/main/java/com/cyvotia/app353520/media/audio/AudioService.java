/*
 * Background service that owns the MediaPlayer and forwards its events to the single registered
 * client callback. The stub returned by onBind creates and drives the player through the shared
 * fields. This class supplies the player listeners, error reporting and notification cancelling.
 * START_STICKY lets the system recreate the service after killing it. onDestroy releases any
 * player and removes the notification.
 */
package com.cyvotia.app353520.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.media.MediaPositionPoller;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {
    MediaPlayer mediaPlayer;

    NotificationManager notificationManager;

    /**
     * Held on the player's 0-100 scale; only rises until prepare or release resets it.
     */
    float bufferedPercent = 0;
    /**
     * Reuses the resource id of the started text as the notification id, so each notify replaces
     * the same notification and cancel removes it.
     */
    int notificationId = R.string.audio_service_started;

    MediaPositionPoller positionPoller;

    com.cyvotia.aidl.IAudioServiceCallback callback;
    String feedUrl;
    String mediaUrl;
    String title;
    String entryUrl;
    String lastMediaUrl;

    /**
     * This is the object that receives interprocess requests from clients.
     */
    private final com.cyvotia.aidl.IAudioServiceStub binder = new AudioServiceStub(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogComponent.getLogger().info("MediaPlayerService onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Must be set before cancelNotification runs, including from onDestroy.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        LogComponent.getLogger().info("MediaPlayerService onDestroy");
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                reportError(e);
            }
        }
        // Cancel the notification.
        cancelNotification();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (callback != null) {
            try {
                callback.onPrepared();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only growth is forwarded: 40 then 35 sends just 0.4. With no callback the value is not
        // stored either.
        if (callback != null && bufferedPercent < percent) {
            try {
                bufferedPercent = percent;
                callback.onBufferingUpdate(((float) percent) / 100);
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        if (callback != null) {
            try {
                callback.onSeekComplete();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            try {
                callback.onCompleted();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * Each failure is reported locally and, when a client is registered, sent as its message; a
     * failure of that call is only reported.
     */
    final void reportError(Exception e) {
        ErrorReporter.report(e);
        if (callback != null) {
            try {
                callback.onError(e.getMessage());
            } catch (RemoteException e2) {
                ErrorReporter.report(e2);
            }
        }
    }

    /**
     * Cancel the playback notification.
     */
    final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

}
