// Plain stand-in for the Flurry analytics agent (obfuscated as com.a.a.d), which is not available to
// this build; it logs the session starts, session ends and errors it is told about.
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class d {
    private static final String TAG = "FlurryAgent";

    private d() {
    }

    /** Starts a session for the API key. */
    public static void a(Context context, String apiKey) {
        Log.i(TAG, "start session " + apiKey + " in " + context.getClass().getName());
    }

    /** Ends the session started for the context. */
    public static void a(Context context) {
        Log.i(TAG, "end session in " + context.getClass().getName());
    }

    /** Records an error: its name, a trace and the exception's class name. */
    public static void a(String errorId, String message, String errorClass) {
        Log.e(TAG, "error " + errorId + " (" + errorClass + "): " + message);
    }
}
