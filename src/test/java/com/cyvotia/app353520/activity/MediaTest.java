/*
 * Robolectric tests for the entry screen's audio bar and the video screen, run against the local
 * test server started in setUp. Audio tests bind a real AudioService through the shadow
 * application and register the briefing WAV with ShadowMediaPlayer, so the player the app builds
 * can prepare and play. A create listener captures that player for inspection. Time moves only
 * when a test idles the main looper, so preparation, playback progress and hiding happen at the
 * points each test chooses. Video tests install the DeviceVideoView shadow to control how much of
 * the clip reports as buffered.
 */
package com.cyvotia.app353520.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.media.audio.AudioService;

import java.io.IOException;
import java.time.Duration;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * ShadowMediaPlayer matches registered media info and exceptions by this exact data source, so
	 * it has to equal the audio URL the app hands to its player.
	 */
	static final String WAV = AppTestSupport.HOST + "/media/briefing.wav";
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.device();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** startService creates the AudioService and bindService hands over its binder, as on a device. */
	private AudioService audioService() {
		// setupService runs the service's creation. The shadow application then hands its onBind
		// binder to every bindService call for this component. Without this registration no binder
		// arrives, which audioErrorsShowTheAudioDialog relies on.
		AudioService service = Robolectric.setupService(AudioService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
		return service;
	}

	/** The audio service bound, the briefing's media known; the array gets each MediaPlayer made. */
	private MediaPlayer[] briefingPlayer() {
		audioService();
		// MediaInfo(60000, 500) is a 60 s clip with a 500 ms preparation delay. That is why tests
		// idle 500 ms before expecting playback, and why each seek-bar percent is 600 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WAV), new MediaInfo(60000, 500));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The listener fires for each MediaPlayer constructed and overwrites slot 0, so the array
		// ends up holding the latest player. An array is used because a lambda can only write
		// through an effectively final reference.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		return player;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Packs the visibility of the given views into decimal digits, with the first id as the most
	 * significant digit. For example, with spinner, play and pause: spinner only gives 100, play
	 * only gives 10, and pause only gives 1, since leading zeros vanish.
	 */
	private static int shown(View bar, int... ids) {
		int visible = 0;
		for (int id : ids) {
			visible = visible * 10 + (bar.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		return visible;
	}

	@Test
	public void audioPlaysPausesSeeksAndReopensFromNotification() throws Exception {
		final MediaPlayer[] player = briefingPlayer();
		WebViewActivity entry = EntryScreenTest.tap("briefing.html");
		assertTrue(EntryScreenTest.html(entry).contains("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio'"));
		// Runs pending main-looper work so the page is ready before its link is followed.
		idle(0);
		EntryScreenTest.link(entry, "playaudio://this-does-not-matter");
		View bar = entry.findViewById(R.id.audio_player);
		int[] icons = {R.id.audiobar_spinner, R.id.audiobar_play, R.id.audiobar_pause};
		assertEquals(View.VISIBLE, bar.getVisibility());
		// While the player is preparing, only the spinner is shown.
		assertEquals(100, shown(bar, icons));
		// 500 ms matches the registered preparation delay, so the player has started by the next
		// check.
		idle(500);
		assertTrue(player[0].isPlaying());
		assertEquals(1, shown(bar, icons));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is captured now, because pausing removes the
		// notification.
		Notification playing = shadowOf(notifications).getAllNotifications().get(0);
		Intent reopen = shadowOf(playing.contentIntent).getSavedIntent();

		// 15000 ms of a 60000 ms clip is 25 %. waitFor polls for up to 3000 ms until the seek bar
		// reflects that.
		idle(15000);
		AppTestSupport.waitFor("progress", 3000, () -> entry.audioSeekBar.getProgress() >= 25);
		((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(player[0], "mOnBufferingUpdateListener"))
				.onBufferingUpdate(player[0], 40);
		// The buffering listener was read by reflection and called with 40 %. Idling lets any work
		// it queued on the looper reach the secondary progress.
		idle(0);
		assertEquals(40, entry.audioSeekBar.getSecondaryProgress());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(entry.audioSeekBar).getOnSeekBarChangeListener();
		// Each pass mimics a user drag. 80 % is held at the buffered 40 %, giving 40 × 600 = 24000
		// ms. 20 % is within the buffer, giving 12000 ms.
		for (int to : new int[] {80, 20}) {
			drag.onStartTrackingTouch(entry.audioSeekBar);
			entry.audioSeekBar.setProgress(to);
			drag.onStopTrackingTouch(entry.audioSeekBar);
			idle(0);
			// not past the buffered 40 %
			assertEquals(Math.min(to, 40) * 600, player[0].getCurrentPosition());
		}

		bar.findViewById(R.id.audiobar_pause).performClick();
		assertFalse(player[0].isPlaying());
		assertEquals(10, shown(bar, icons));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		bar.findViewById(R.id.audiobar_play).performClick();
		assertTrue(player[0].isPlaying());
		assertEquals(1, shown(bar, icons));
		bar.findViewById(R.id.audiobar_close).performClick();
		// The bar is hidden only once the looper has advanced past the close.
		idle(1000);
		assertEquals(View.GONE, bar.getVisibility());

		assertEquals(FeedLaunchActivity.class.getName(), reopen.getComponent().getClassName());
		// The saved notification intent is replayed as a fresh launch, and follow waits up to 10 s
		// for it to open the entry.
		FeedLaunchActivity launch = Robolectric.buildActivity(FeedLaunchActivity.class, reopen).setup().get();
		WebViewActivity again = AppTestSupport.follow(launch, WebViewActivity.class, 10000);
		assertTrue(EntryScreenTest.html(again).contains("<p id='cyvotia-header-title'>Morning briefing: ferry timetable changes</p>"));
		idle(0);
		// still playing: the reopened entry shows its audio bar with the pause icon
		assertEquals(1, shown(again.findViewById(R.id.audio_player), icons));
	}

	@Test
	public void entryAudioPlaysAgainAfterTheEntrysVideo() throws Exception {
		final MediaPlayer[] player = briefingPlayer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		ListView list = main.findViewById(R.id.feedview);
		// Section 1 is expected to hold three entries. Position 1 is the entry carrying both audio
		// and video links.
		AppTestSupport.waitFor("Sports", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 1);
		WebViewActivity entry = AppTestSupport.follow(main, WebViewActivity.class, 5000);
		assertTrue(EntryScreenTest.html(entry).contains("Coach interview") && EntryScreenTest.html(entry).contains("playvideo://"));
		idle(0);
		EntryScreenTest.link(entry, "playaudio://this-does-not-matter");
		idle(500);
		assertTrue(player[0].isPlaying());

		Intent open = EntryScreenTest.link(entry, "playvideo://this-does-not-matter");
		// Building the video screen from the intent the link returned stands in for the system
		// starting it.
		ActivityController<VideoViewActivityNew> video = Robolectric.buildActivity(VideoViewActivityNew.class, open).setup();
		idle(0);
		// Opening the video screen pauses the entry's audio.
		assertFalse(entry.audioPlayer.isPlaying());
		video.pause().stop().destroy();
		idle(0);

		EntryScreenTest.link(entry, "playaudio://this-does-not-matter");
		idle(500);
		assertTrue(player[0].isPlaying());
		assertEquals(1, shown(entry.findViewById(R.id.audio_player), R.id.audiobar_spinner, R.id.audiobar_play, R.id.audiobar_pause));
	}

	@Test
	public void audioErrorsShowTheAudioDialog() throws Exception {
		// no binder: the controller's calls fail and the listener is told
		WebViewActivity entry = EntryScreenTest.tap("briefing.html");
		idle(0);
		EntryScreenTest.link(entry, "playaudio://this-does-not-matter");
		// With no binder, the failure is reported through the audio dialog and the spinner is
		// hidden again.
		assertEquals("The audio could not be played.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, entry.findViewById(R.id.audiobar_spinner).getVisibility());

		// Clears the recorded dialog so the next assertion can only pass on a newly shown one.
		ShadowAlertDialog.reset();
		audioService();
		// setDataSource on the WAV now throws this IOException instead of preparing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(WAV), new IOException("no route to host"));
		// A new activity from the same intent binds again, this time to the registered service.
		entry = Robolectric.buildActivity(WebViewActivity.class, entry.getIntent()).setup().get();
		idle(0);
		EntryScreenTest.link(entry, "playaudio://this-does-not-matter");
		assertEquals("The audio could not be played.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The device's video view, which has buffered the whole clip unless a test says less. */
	@Implements(VideoView.class)
	public static class DeviceVideoView extends ShadowVideoView {
		/**
		 * Static, so the value applies to every VideoView shadowed in the test. A test that lowers
		 * it restores 100 in a finally block.
		 */
		static volatile int buffered = 100;
		@Implementation
		protected int getBufferPercentage() {
			return buffered;
		}
	}

	@Test
	@Config(shadows = DeviceVideoView.class)
	public void videoStartsOnceTheConfiguredShareIsBuffered() throws Exception {
		Intent open = EntryScreenTest.link(EntryScreenTest.tap("harbour-dawn.html"), "playvideo://this-does-not-matter");
		((Properties) ReflectionHelpers.getField(AppConfig.getInstance(), "properties")).setProperty("video.buffer.percent", "50");
		// With the threshold set to 50 in AppConfig's backing properties, the device reports only
		// 30 % buffered.
		DeviceVideoView.buffered = 30;
		try {
			VideoViewActivityNew video = Robolectric.buildActivity(VideoViewActivityNew.class, open).setup().get();
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			shadowOf(video.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
			// The message shows progress toward the threshold: 30 of the required 50 is 60 %.
			// Playback must not start yet.
			AppTestSupport.waitFor("buffering message", 3000, () -> "Buffering... 60%".equals(String.valueOf(shadowOf(loading).getMessage())));
			assertFalse(video.videoView.isPlaying());
			// 60 reaches the 50 % threshold, so the waiting screen starts playback.
			DeviceVideoView.buffered = 60;
			AppTestSupport.waitFor("playback", 3000, () -> video.videoView.isPlaying());
		} finally {
			DeviceVideoView.buffered = 100;
		}
	}

	@Test
	@Config(shadows = DeviceVideoView.class)
	public void videoPlaysWithFadingControls() throws Exception {
		WebViewActivity entry = EntryScreenTest.tap("harbour-dawn.html");
		Intent open = EntryScreenTest.link(entry, "playvideo://this-does-not-matter");
		ActivityController<VideoViewActivityNew> controller = Robolectric.buildActivity(VideoViewActivityNew.class, open).setup();
		VideoViewActivityNew video = controller.get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		ShadowVideoView surface = shadowOf(video.videoView);
		assertEquals(AppTestSupport.HOST + "/media/harbour.mp4", surface.getVideoURIString());
		// A 36000 ms duration makes a 50 % seek land on 18000 ms.
		surface.setDuration(36000);
		// The moment before preparation is the baseline for checking that the controls stay for at
		// least 5000 ms.
		long shownAt = System.currentTimeMillis();
		surface.getOnPreparedListener().onPrepared(new MediaPlayer());
		AppTestSupport.waitFor("playback", 3000, () -> video.videoView.isPlaying());
		assertFalse(loading.isShowing());
		assertEquals(R.drawable.pause_icon, shadowOf(video.playButton.getDrawable()).getCreatedFromResId());

		View controls = video.findViewById(R.id.video_controls);
		AppTestSupport.waitFor("fade", 8000, () -> controls.getVisibility() == View.GONE);
		assertTrue(System.currentTimeMillis() - shownAt >= 5000);
		// A touch on the video brings the faded controls back.
		video.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(0);
		assertEquals(View.VISIBLE, controls.getVisibility());

		video.playButton.performClick();
		assertFalse(video.videoView.isPlaying());
		assertEquals(R.drawable.play_icon, shadowOf(video.playButton.getDrawable()).getCreatedFromResId());
		video.playButton.performClick();
		assertTrue(video.videoView.isPlaying());
		SeekBar seek = video.findViewById(R.id.video_progress);
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		seek.setProgress(50);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(18000, video.videoView.getCurrentPosition());
		// Completion rewinds to 0 and resets the button to the play icon.
		surface.getOnCompletionListener().onCompletion(null);
		assertEquals(0, video.videoView.getCurrentPosition());
		assertEquals(R.drawable.play_icon, shadowOf(video.playButton.getDrawable()).getCreatedFromResId());
		surface.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("The video could not be played.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		video.findViewById(R.id.btn_video_back).performClick();
		assertTrue(video.isFinishing());
		controller.pause().stop().destroy();
	}
}
