/*
 * Implements Logger by checking each call against a threshold field. The instance initializer sets
 * that threshold to 1, so all four levels print.
 */
package com.cyvotia.app353520.log;

import android.util.Log;

/**
 * Writes to Android logcat under the tag "CyvoTia". A message prints when level is at or below its
 * own rank.
 */
public final class LogcatLogger extends Logger {

    // 1 = debug, 2 = info, 3 = warn, 4 = error
    private int level;

    {
        // An instance initializer runs before any constructor body, so the threshold is set on
        // every instance.
        resetLevel();
    }

    @Override
    public final boolean isDebugEnabled() {
        // True only at threshold 1, the same check that debug makes.
        return level <= 1;
    }

    @Override
    public final void debug(final String message) {
        if (level <= 1) {
            Log.d("CyvoTia", message);
        }
    }

    @Override
    public final void error(final String message) {
        // Error has the highest rank, so it prints at any threshold up to 4.
        if (level <= 4) {
            Log.e("CyvoTia", message);
        }
    }

    @Override
    public final void error(final String message, final Throwable t) {
        if (level <= 4) {
            Log.e("CyvoTia", message, t);
        }
    }

    @Override
    public final void info(final String message) {
        if (level <= 2) {
            Log.i("CyvoTia", message);
        }
    }

    @Override
    public final void warn(final String message) {
        if (level <= 3) {
            Log.w("CyvoTia", message);
        }
    }

    @Override
    public final void warn(final String message, final Throwable t) {
        if (level <= 3) {
            Log.w("CyvoTia", message, t);
        }
    }

    public final void resetLevel() {
        // Restores the lowest threshold, which turns debug output back on.
        level = 1;
    }

}
