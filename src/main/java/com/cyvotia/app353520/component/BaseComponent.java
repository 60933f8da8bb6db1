/*
 * Base for app parts that makes start and stop idempotent around the subclass's initialize and
 * release. The boolean that initialize returns becomes the started flag, so returning false, or
 * throwing, leaves the part unstarted and lets a later start try again. The lifecycle hooks do
 * nothing by default.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseComponent implements Component {

	private boolean initialized = false;
	
	public final void start(Context ctx) throws IOException, ClassNotFoundException,
			IllegalAccessException, InstantiationException, JSONException {
		if (!initialized) {
			initialized = initialize(ctx);
		}
	}
	
	public final void stop(Context ctx) throws IOException {
		if (initialized) {
			// The flag is cleared before release runs, so the part counts as stopped even if
			// release throws.
			initialized = false;
			release(ctx);
		}
	}
	
	public void onForeground(Context ctx) {
	}
	
	public void onBackground(Context ctx) {
	}
	
	public void onPause(Context ctx) {
	}
	
	public void onResume(Context ctx) {
	}

	protected void release(Context ctx) throws IOException {
	}

	/**
	 * Parts are persistent by default; DatabaseComponent overrides this to return false.
	 */
	public boolean isPersistent() {
		return true;
	}

	protected abstract boolean initialize(Context ctx) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
}
