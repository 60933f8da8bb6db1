/*
 * Owns the app's LogcatLogger. Each start resets its level, and the static getLogger fetches the
 * logger through this part's SystemManager registration.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.log.LogcatLogger;
import com.cyvotia.app353520.log.Logger;

public final class LogComponent extends BaseComponent {
    private LogcatLogger logger = new LogcatLogger();

    protected final boolean initialize(Context ctx) {
        if (logger != null) {
            logger.resetLevel();
        }

        return true;
    }

    public static final Logger getLogger() {
        // Works only once a LogComponent is registered under SystemManager.loggerKey; another type
        // under that key makes the cast fail.
        return ((LogComponent) SystemManager.getInstance().get(SystemManager.loggerKey)).logger;
    }
}
