/*
 * Keeps one process-wide ORMLite open helper that is created lazily from a settable factory and
 * closed on release. getHelper uses double-checked locking on the volatile helper field, so
 * concurrent callers share a single instance. setHelperFactory only matters before the first
 * getHelper, because later calls find the helper already built. After release, the next getHelper
 * builds a fresh helper through the same factory.
 */
package com.cyvotia.app353520.core;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DbHelperHolder {

    private static final DbHelperHolder instance = new DbHelperHolder();

    private volatile OrmLiteSqliteOpenHelper helper;
    private OpenHelperManager.SqliteOpenHelperFactory helperFactory;

    private DbHelperHolder() {
        helper = null;
    }

    public final static DbHelperHolder getInstance() {
        return instance;
    }

    public final void setHelperFactory(final OpenHelperManager.SqliteOpenHelperFactory value) {
        helperFactory = value;
    }

    public final OrmLiteSqliteOpenHelper getHelper(final Context context) {
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (helperFactory == null) {
                        // With no factory set, ORMLite's class-name factory is used and kept for
                        // later calls.
                        helperFactory = new ClassNameProvidedOpenHelperFactory();
                    }
                    helper = helperFactory.getHelper(context);
                }
            }
        }
        return helper;
    }

    public final void release() {
        synchronized (this) {
            if (helper != null) {
                try {
                    helper.close();
                }
                catch (NullPointerException nex) {
                    // ignored, the helper is dropped anyway
                }
                // The helper is cleared even when close throws a NullPointerException, so the next
                // getHelper creates a new one.
                helper = null;
            }
        }
    }

}
