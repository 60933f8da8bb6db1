/*
 * Remote interface of the audio service: client calls arrive here and act on the service's fields
 * and player. init stores the feed values, and prepare builds a fresh player that prepares
 * asynchronously. play and resume start playback and post a notification that opens the entry's
 * feed or the main screen. release tears down the player and poller. Some queries call prepare
 * when the player is in a wrong state, so a query can replace the player.
 */
package com.cyvotia.app353520.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.util.StringUtils;
import com.cyvotia.app353520.activity.FeedLaunchActivity;
import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.component.LogComponent;

final class AudioServiceStub extends com.cyvotia.aidl.IAudioServiceStub {
	final AudioService service;

	AudioServiceStub(AudioService service) {
		this.service = service;
	}

	@Override
	public final void init(String feedUrl, String mediaUrl, String title,
			String entryUrl) {
		try {
			LogComponent.getLogger().info(
					"MediaPlayerService init for " + entryUrl);
			// Keeps the earlier media as lastMediaUrl before replacing it.
			if (!StringUtils.isEmpty(service.mediaUrl)) {
				service.lastMediaUrl = service.mediaUrl;
			}
			service.mediaUrl = mediaUrl;
			service.feedUrl = feedUrl;
			service.entryUrl = entryUrl;
			service.title = title;
		} catch (Exception e) {
			service.reportError(e);
		}
	}

	@Override
	public final String getCurrentUrl() {
		// After a second init this names the earlier media until play copies the new one in. On
		// first use it falls back to mediaUrl.
		return !StringUtils.isEmpty(service.lastMediaUrl) ? service.lastMediaUrl
				: service.mediaUrl;
	}

	@Override
	public final void seekTo(int time) {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.seekTo(time);
			}
		} catch (Exception e) {
			// A failed seek rebuilds the player through prepare, which starts from the beginning,
			// and the client gets the error.
			prepare();
			service.reportError(e);
		}
	}

	@Override
	public final int getDuration() {
		if (service.mediaPlayer != null) {
			try {
				// If the player is not ready, prepare runs and the duration reads 0 until the new
				// player is prepared.
				return service.mediaPlayer.getDuration();
			} catch (IllegalStateException e) {
				// media isn't prepared yet, so fall through
				prepare();
			}
		}
		return 0;
	}

	@Override
	public final float getBufferedPercent() {
		return service.bufferedPercent;
	}

	@Override
	public final boolean isPlaying() {
		try {
			return (service.mediaPlayer != null && service.mediaPlayer
					.isPlaying());
		} catch (IllegalStateException e) {
			// not in a state to answer that query
			prepare();
		}
		return false;
	}

	@Override
	public final void prepare() {
		try {
			// Releasing the old player also stops the poller and sends onStopped to the client.
			if (service.mediaPlayer != null) {
				// shouldn't happen, but just in case
				release();
			}
			service.bufferedPercent = 0;
			// Listeners are attached before preparing. prepareAsync returns at once, and
			// onPrepared signals that the player is ready.
			service.mediaPlayer = new MediaPlayer();
			service.mediaPlayer.setOnPreparedListener(service);
			service.mediaPlayer.setOnBufferingUpdateListener(service);
			service.mediaPlayer.setOnSeekCompleteListener(service);
			service.mediaPlayer.setOnCompletionListener(service);
			service.mediaPlayer.setDataSource(service, Uri
					.parse(service.mediaUrl));
			service.mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// If setDataSource fails, for example without a URL from init, the new player stays
			// unprepared and the client gets the error.
			service.reportError(e);
		}
	}

	@Override
	public final void startPolling() {
		startProgressPoller();
	}

	@Override
	public final void stopPolling() {
		if (service.positionPoller != null) {
			service.positionPoller.stopPolling();
			service.positionPoller = null;
		}
	}

	@Override
	public final void play() {
		try {
			if (service.mediaPlayer != null) {
				// start runs before the notification, so a failed start posts nothing, and the
				// catch rebuilds the player.
				service.mediaPlayer.start();

				// Cancel any previous notification.
				service.cancelNotification();

				CharSequence text = service
						.getText(R.string.audio_service_started);

				// Set the icon, scrolling text and timestamp
				Notification.Builder notification = new Notification.Builder(service)
						.setSmallIcon(android.R.drawable.ic_media_play).setTicker(text)
						.setWhen(System.currentTimeMillis());

				Intent deferredIntent;

				// With an entry URL the notification reopens that entry through the feed launcher,
				// using url and entry_url extras; otherwise it opens the main activity.
				if (!StringUtils.isEmpty(service.entryUrl)) {

					deferredIntent = new Intent(service,
							FeedLaunchActivity.class);

					Bundle b = new Bundle();
					b.putString("url", service.feedUrl);
					b.putString("entry_url", service.entryUrl);
					LogComponent.getLogger().info(
							"Audio Service setting notification for entry ["
									+ b.toString() + "]");
					deferredIntent.putExtras(b);
				} else {
					deferredIntent = new Intent(service, MainActivity.class);
				}
				// Request code 0 and this flag value match the ones used in resume.
				PendingIntent contentIntent = PendingIntent.getActivity(
						service, 0, deferredIntent,
						268500992);
				notification.setContentTitle(service.title).setContentText(service
								.getText(R.string.audio_service_hint))
								.setContentIntent(contentIntent);
				// Send the notification.
				service.notificationManager.notify(service.notificationId,
						notification.build());
				if (service.callback != null) {
					service.callback.onStarted();
				}
				service.lastMediaUrl = service.mediaUrl;
				startProgressPoller();
			}
		} catch (Exception e) {
			service.reportError(e);
			prepare();
		}
	}

	private void startProgressPoller() {
		// A new poller starts only when none exists or the old one has stopped, for example after
		// an IllegalStateException, and only when there is a player.
		if ((service.positionPoller == null || !service.positionPoller
				.isRunning())
				&& service.mediaPlayer != null) {
			service.positionPoller = new AudioProgressPoller(this,
					service.mediaPlayer);
			service.positionPoller.start();
		}
	}

	@Override
	public final void pause() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.pause();
				// The poller keeps running while paused, but it reports only while the player
				// plays.
				service.cancelNotification();
				if (service.callback != null) {
					service.callback.onPaused();
				}
			}
		} catch (Exception e) {
			service.reportError(e);
		}
	}

	@Override
	public final void resume() throws RemoteException {
		/* Starts the existing media again without creating it again. */
		if (service.mediaPlayer != null) {
			// Unlike play, failures are not caught here and no poller is started; one left from
			// play keeps polling.
			service.mediaPlayer.start();

			// Cancel any previous notification.
			service.cancelNotification();

			CharSequence text = service
					.getText(R.string.audio_service_started);

			// Set the icon, scrolling text and timestamp
			Notification.Builder notification = new Notification.Builder(service)
					.setSmallIcon(android.R.drawable.ic_media_play).setTicker(text)
					.setWhen(System.currentTimeMillis());

			Intent deferredIntent;

			if (!StringUtils.isEmpty(service.entryUrl)) {

				deferredIntent = new Intent(service, FeedLaunchActivity.class);

				Bundle b = new Bundle();
				b.putString("url", service.feedUrl);
				b.putString("entry_url", service.entryUrl);
				LogComponent.getLogger().info(
						"Audio Service setting notification for entry ["
								+ b.toString() + "]");
				deferredIntent.putExtras(b);
			} else {
				deferredIntent = new Intent(service, MainActivity.class);
			}
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
					deferredIntent, 268500992);
			notification.setContentTitle(service.title).setContentText(
					service.getText(R.string.audio_service_hint)).setContentIntent(
					contentIntent);
			// Send the notification.
			service.notificationManager.notify(service.notificationId,
					notification.build());
			if (service.callback != null) {
				service.callback.onResumed();
			}
		}
	}

	@Override
	public final void release() {
		try {
			if (service.mediaPlayer != null) {
				// The field is cleared after release so later calls see no player; bufferedPercent
				// resets even when there was none.
				service.mediaPlayer.release();
				service.mediaPlayer = null;
				service.cancelNotification();
				if (service.callback != null) {
					service.callback.onStopped();
				}
				if (service.positionPoller != null) {
					service.positionPoller.stopPolling();
					service.positionPoller = null;
				}
			}
			service.bufferedPercent = 0;
		} catch (Exception e) {
			service.reportError(e);
		}
	}

	@Override
	public final void registerCallback(com.cyvotia.aidl.IAudioServiceCallback cb) {
		// Only one callback is held, and registering replaces the previous one.
		service.callback = cb;
	}

	@Override
	public final void unregisterCallback() {
		service.callback = null;
	}

}
