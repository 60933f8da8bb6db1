/*
 * Contract for every app part: start and stop, with the checked exceptions setup may raise, a
 * persistence flag, and hooks for foreground, background, pause and resume.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Component {
	void start(Context ctx) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	void stop(Context ctx) throws IOException;
	boolean isPersistent();
	void onForeground(Context ctx);
	void onBackground(Context ctx);
	void onPause(Context ctx);
	void onResume(Context ctx);
}
