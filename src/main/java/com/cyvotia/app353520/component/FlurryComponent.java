/*
 * Starts a Flurry session when the app comes to the foreground and ends it when it goes to the
 * background, but only while the "flurry.enabled" setting is true. Errors are sent only while a
 * session is open. The API key is read once from "flurry.id" and cached.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.util.ExceptionUtils;
import com.flurry.android.FlurryAgent;

/**
 * Component holding functionality related to Flurry analytics.
 */
public final class FlurryComponent extends BaseComponent {
    private static final FlurryComponent INSTANCE = new FlurryComponent();

    private String apiKey = null;
    /**
     * Tracks whether a session is open, so ending a session and logging an error only happen after
     * a start.
     */
    private boolean sessionStarted = false;

    protected final boolean initialize(Context ctx) {
        // Only fills the API key cache.
        getApiKey();
        return true;
    }

    public final void logException(Throwable throwable) {
        if (isEnabled() && sessionStarted) {
            String message = throwable.getMessage();
            // Uses the exception's message as the error name, or its simple class name when there
            // is no message.
            String name = (message != null) ? message : throwable.getClass().getSimpleName();
            String trace = ExceptionUtils.getStackTrace(throwable);
            // Caps the trace at 255 characters; a 1000-character trace is sent as its first 255.
            if ((trace != null) && (trace.length() > 255)) {
                trace = trace.substring(0, 255);
            }
            FlurryAgent.onError(name, trace, throwable.getClass().getSimpleName());
        }
    }

    public final void onForeground(Context ctx) {
        super.onForeground(ctx);

        if (isEnabled()) {
            LogComponent.getLogger().info("Flurry start session");
            FlurryAgent.onStartSession(ctx, getApiKey());
            sessionStarted = true;
        }
    }

    public final void onBackground(Context ctx) {
        super.onBackground(ctx);

        if (isEnabled() && sessionStarted) {
            LogComponent.getLogger().info("Flurry end session");
            FlurryAgent.onEndSession(ctx);
            sessionStarted = false;
        }
    }

    private final String getApiKey() {
        if (apiKey == null) {
            // Caches the first lookup; a null result is looked up again on the next call.
            apiKey = SystemManager.getInstance().getConfig().getSettings().getString("flurry.id");
        }

        return apiKey;
    }

    /**
     * The setting is read again on every call, and the result is false while the config part has
     * no settings loaded.
     */
    private static boolean isEnabled() {
        AppConfig settings = SystemManager.getInstance().getConfig().getSettings();
        return (settings != null) ? settings.getBoolean("flurry.enabled") : false;
    }
}
