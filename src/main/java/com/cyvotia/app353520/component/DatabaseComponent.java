/*
 * Opens the app's OrmLite database and keeps its helper. Start reads the version and name from
 * settings, then registers a DbHelperFactory that reads those fields back when the helper is
 * built. For an on-disk database it also launches a feed purge task. The part counts as started
 * only when a helper was obtained. Release cancels the purge task, releases the shared helper and
 * clears OrmLite's DAO cache.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.core.DbHelperHolder;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.feed.FeedPurgeTask;
import com.cyvotia.app353520.util.Codec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseComponent extends BaseComponent {

    private OrmLiteSqliteOpenHelper helper;
    private FeedPurgeTask purgeTask = null;
    /**
     * Package-visible so DbHelperFactory can read dbName and dbVersion; both must be set before
     * getHelper is called below.
     */
    String dbName;
    int dbVersion;
    private boolean inMemory = false;

    public final boolean isPersistent() {
        return false;
    }

    protected final boolean initialize(Context ctx) {
        // Uses version 1 when "db.version" is not set.
        dbVersion = SystemManager.getInstance().getConfig().getSettings().getInt("db.version", 1);
        if (this.inMemory) {
            // In-memory mode gets a fresh encoded random name on each start, so it never reopens
            // an earlier database.
            dbName = Codec.encode(String.valueOf(Math.random()).getBytes());
        } else {
            // Falls back to "cyvotia.db" when "db.name" is not set.
            dbName = SystemManager.getInstance().getConfig().getSettings().getStringOrDefault("db.name", "cyvotia.db");
        }
        DbHelperFactory factory = new DbHelperFactory(this);
        DbHelperHolder.getInstance().setHelperFactory(factory);
        helper = DbHelperHolder.getInstance().getHelper(ctx);

        if ((helper != null) && (!this.inMemory)) {
            // Cancels any earlier purge task so that only one runs.
            if (this.purgeTask != null) {
                this.purgeTask.cancel(true);
            }

            this.purgeTask = new FeedPurgeTask();
            this.purgeTask.execute(new Context[]{ctx});
        }

        // A null helper leaves the part unstarted, so the next start tries again.
        return helper != null ? true : false;
    }

    /**
     * Errors from cancelling or releasing the helper are reported, not thrown. The DAO cache is
     * cleared in any case, so no cached DAO stays tied to the released helper.
     */
    protected final void release(Context ctx) throws IOException {
        try {
            if (this.purgeTask != null) {
                this.purgeTask.cancel(true);
                this.purgeTask = null;
            }

            DbHelperHolder.getInstance().release();
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            DaoManager.clearCache();
        }

        super.release(ctx);
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }
}
