/*
 * Tests of MessagePostageActivity, which posts text and an optional photo to the replacement
 * server's /message; each test reads the stored folders back through
 * ReplacementServer.getMessages(). Media is registered under MediaStore.AUTHORITY in setUp, and
 * its static path is shared: a test sets it before a gallery pick, and a camera attach sets it
 * through call(), after which the test writes the picture there. attach() chooses a source and
 * returns the started picker intent, which the test hands back to receiveResult. submit() sends
 * the text and returns the outcome dialog's message after dismissing it. open() builds the
 * activity straight from an intent.
 */
package com.cyvotia.app353520.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.cyvotia.app353520.AppTestSupport;
import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ReplacementServer;

/** J16: message postage against the server replacement's POST /message. */
@RunWith(RobolectricTestRunner.class)
public class MessagePostageTest {

	/**
	 * The device's media store: a picked row's DATA column holds the file path; a scan (which the
	 * platform asks for when a file: camera output is handed on) records the file and answers its content uri.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Read by query() and written by the tests and by call(); null gives a row whose DATA is
		 * null.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the uri, projection and selection: every query answers one row holding path,
		 * whichever item was picked.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		/**
		 * Ignores the method name: any call records arg as path and answers the same content uri
		 * under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private Context context;
	private final byte[] picture = "\u00ff\u00d8picture bytes\r\n--".getBytes(StandardCharsets.ISO_8859_1);

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		context = AppTestSupport.device();
		// Registered for each test, so the activity's queries and calls on the media store reach
		// Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Picks source item (0 gallery, 1 camera) in the attachment dialog; returns the picker started. */
	private static Intent attach(MessagePostageActivity activity, int item) {
		activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		// Item 0 is the gallery and item 1 the camera in the dialog that the attachment button
		// opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The returned intent is what receiveResult needs to answer that same request.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Submits the text and returns the text of the dialog that ends the submission. */
	private static String submit(MessagePostageActivity activity, String text) throws Exception {
		activity.textEditor.setText(text);
		assertTrue(activity.submitButton.isEnabled());
		activity.submitButton.performClick();
		AppTestSupport.waitFor("outcome dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		// Dismissing the outcome dialog keeps a later submit's wait from ending on it at once.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		return message;
	}

	private MessagePostageActivity open(String url) throws Exception {
		// open skips the splash, so it starts the logger and config itself before building the
		// activity.
		SystemManager.getInstance().getLogger().start(context);
		SystemManager.getInstance().getConfig().start(context);
		Intent intent = new Intent(context, MessagePostageActivity.class);
		// This extra gives the activity its target URL, which the first test reads back as
		// targetUrl.
		intent.putExtra("com.cyvotia.app353520.UiExtra.URL", url);
		return Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
	}

	@Test
	public void messageSectionPostsTextAndGalleryPhoto() throws Exception {
		File file = new File(context.getCacheDir(), "harbour.jpg");
		Files.write(file.toPath(), picture);
		// The gallery pick resolves to this file, because query() answers path.
		Media.path = file.getPath();

		MainActivity main = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class, 10000);
		ListView sections = main.findViewById(R.id.section_list);
		// Row 3 of the section list starts MessagePostageActivity.
		sections.performItemClick(null, 3, 3);
		MessagePostageActivity activity = AppTestSupport.follow(main, MessagePostageActivity.class, 5000);
		assertEquals(AppTestSupport.HOST + "/message", activity.targetUrl);
		assertFalse(activity.submitButton.isEnabled());
		// Whitespace-only text keeps the button off.
		activity.textEditor.setText(" \n ");
		assertFalse(activity.submitButton.isEnabled());

		// a picked item with no file path behind it attaches nothing
		Media.path = null;
		shadowOf(activity).receiveResult(attach(activity, 0), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
		assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());
		Media.path = file.getPath();
		Intent picker = attach(activity, 0);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// With a file path behind the pick, the attachment indicator turns visible.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(View.VISIBLE, activity.attachmentIndicator.getVisibility());

		// Non-ASCII text, with accented letters, a dash and a symbol, checks that the message
		// field reaches the server unchanged in UTF-8.
		assertEquals(context.getString(R.string.message_postage_activity_success_notification), submit(activity, "Café on the quay — open till 9 tonight? Merci! ☕"));
		List<File> stored = ReplacementServer.getMessages();
		assertEquals(1, stored.size());
		// The server writes fields.txt in the order the parts arrive. This also fixes the set and
		// order of the fields the activity sends.
		assertEquals("device_id=358240051111110\napplication_id=353520\napplication_name=Harbour Town News\n"
				+ "message=Café on the quay — open till 9 tonight? Merci! ☕\n", new String(Files.readAllBytes(new File(stored.get(0), "fields.txt").toPath()), StandardCharsets.UTF_8));
		// The server names the stored photo after the part's filename, so the activity sent the
		// picked file's own name.
		assertArrayEquals(picture, Files.readAllBytes(new File(stored.get(0), "photo-harbour.jpg").toPath()));
		// A successful post clears the text and the attachment and turns the button off again.
		assertEquals("", activity.textEditor.getText().toString());
		assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());
		assertFalse(activity.submitButton.isEnabled());
	}

	@Test
	public void cameraPhotoIsPostedAndMissingPictureShowsItsDialog() throws Exception {
		MessagePostageActivity activity = open(AppTestSupport.HOST + "/message");
		Intent camera = attach(activity, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Media.path was set by call() while the camera was being started. Writing there puts the
		// picture where the activity will read it.
		File shot = new File(Media.path);
		Files.write(shot.toPath(), picture);
		// The camera result carries no data intent here; the picture is found through the path
		// recorded earlier.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, activity.attachmentIndicator.getVisibility());
		assertEquals(context.getString(R.string.message_postage_activity_success_notification), submit(activity, "Camera"));
		assertArrayEquals(picture, Files.readAllBytes(new File(ReplacementServer.getMessages().get(0), "photo-" + shot.getName()).toPath()));

		// A second camera attach is answered, then shot is deleted before submit; the expected
		// dialog is the one for a missing picture.
		shadowOf(activity).receiveResult(attach(activity, 1), Activity.RESULT_OK, null);
		assertTrue(shot.delete());
		assertEquals(context.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), submit(activity, "No picture"));
		// The failed attempt stores nothing, so the earlier message stays the only one.
		assertEquals(1, ReplacementServer.getMessages().size());
	}

	@Test
	public void cameraPhotoIsPostedAfterTheScreenIsRecreated() throws Exception {
		// open() starts the logger and config and supplies the intent. The controller builds a
		// separate activity from that intent so it can be recreated.
		ActivityController<MessagePostageActivity> screen = Robolectric.buildActivity(MessagePostageActivity.class,
				open(AppTestSupport.HOST + "/message").getIntent()).setup();
		Intent camera = attach(screen.get(), 1);
		Files.write(new File(Media.path).toPath(), picture);
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// recreate destroys and rebuilds the activity with its saved state, so the photo below is
		// posted only if the camera file survives that.
		screen.recreate();
		assertEquals(context.getString(R.string.message_postage_activity_success_notification), submit(screen.get(), "Rotated"));
		assertArrayEquals(picture, Files.readAllBytes(new File(ReplacementServer.getMessages().get(0), "photo-camera_picture.jpg").toPath()));
	}

	@Test
	public void serverErrorAndUnreachableServerShowTheirDialogs() throws Exception {
		// The server answers 405 to a POST on /nomessage, which the activity reports as a server
		// error.
		MessagePostageActivity activity = open(AppTestSupport.HOST + "/nomessage");
		assertEquals(context.getString(R.string.message_postage_activity_server_error_notification), submit(activity, "Hello"));
		// With the server stopped the post cannot connect, which gives the network error.
		ReplacementServer.stop();
		assertEquals(context.getString(R.string.message_postage_activity_network_error_notification), submit(activity, "Hello"));
		// A failed post keeps the typed text.
		assertEquals("Hello", activity.textEditor.getText().toString());
	}
}
