/*
 * start builds each activity in turn, show dumps and pictures it, and print and collect turn its
 * view tree into lines of text.
 */
package com.cyvotia.app353520;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app353520.activity.MainActivity;
import com.cyvotia.app353520.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Android's launcher does it, under Robolectric: the server replacement, a device id,
 * SplashActivity, each started activity followed up to the main screen, the default section loaded. Prints
 * what each screen shows and saves a PNG of it under target/screens (or ${buildDir}/screens). Asserts nothing.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final File screens = new File(System.getProperty("buildDir", "target"), "screens");
	/**
	 * Counts pictures across the run so file names keep the order the screens appeared in, e.g.
	 * 1-SplashActivity.png and then 2- for the next one.
	 */
	private int shot;

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.device();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(screen);
		while (!(screen instanceof MainActivity)) {
			final Activity from = screen;
			// A lambda cannot assign a local, so this one-element array carries the intent out.
			// getNextStartedActivity also takes the intent off the queue, so each start is
			// followed only once.
			final Intent[] next = new Intent[1];
			AppTestSupport.waitFor("next screen after " + from.getClass().getSimpleName(), 15000,
					() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
			// The started class is loaded by name from the intent's component, so any activity the
			// app starts can be built, not only the known ones.
			Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next[0]).setup().get();
			// MainActivity is shown only after its list has rows, below, so its picture includes
			// the section's entries.
			if (!(screen instanceof MainActivity)) {
				show(screen);
			}
			if (screen.getClass().getSimpleName().equals("LoginActivity")) {
				return; // login waits for the user
			}
		}
		ListView list = screen.findViewById(R.id.feedview);
		AppTestSupport.waitFor("default section", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		show(screen);
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root, "  ");
		// The picture takes the decor view's size after setup's layout pass.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		screens.mkdirs();
		File png = new File(screens, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png.getPath());
	}

	/** Visible texts in layout order; an adapter view's rows as one line each. */
	private void print(View view, String indent) {
		// Both INVISIBLE and GONE views are skipped here, unlike collect, which skips only GONE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Adapter views are tested before the ViewGroup case because an AdapterView is a ViewGroup
		// whose children are only its laid-out rows. Asking the adapter lists every row, each
		// built fresh with no view to reuse.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			System.out.println(indent + view.getClass().getSimpleName() + " (" + count + " rows)");
			for (int i = 0; i < count; i++) {
				List<String> texts = new ArrayList<>();
				collect(adapter.getView(i, null, (ViewGroup) view), texts);
				System.out.println(indent + "  - " + String.join(" | ", texts));
			}
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private void collect(View view, List<String> texts) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		// Only non-empty texts are added, trimmed. An empty TextView falls through to the
		// ViewGroup test and adds nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
