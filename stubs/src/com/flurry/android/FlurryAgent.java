// Plain stand-in for the Flurry analytics agent, which this build does not include; it logs the
// session starts, session ends and errors it is told about.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /** Starts a session for the API key. */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "start session " + apiKey + " in " + context.getClass().getName());
    }

    /** Ends the session started for the context. */
    public static void onEndSession(Context context) {
        Log.i(TAG, "end session in " + context.getClass().getName());
    }

    /** Records an error: its name, a trace and the exception's class name. */
    public static void onError(String errorId, String message, String errorClass) {
        Log.e(TAG, "error " + errorId + " (" + errorClass + "): " + message);
    }
}
