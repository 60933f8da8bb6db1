/*
 * Runs EntityPurger on a background thread, using the first Context passed to execute. It keeps at
 * most the configured max.entries status-1 entries, with a default of 100.
 */
package com.cyvotia.app353520.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.error.ErrorReporter;

import java.sql.SQLException;

public final class FeedPurgeTask extends AsyncTask<Context, Void, Void> {

    private static Void purgeEntries(Context... argCtx) {
        try {
            EntityPurger purger = new EntityPurger(argCtx[0]);
            purger.purgeOldEntries(SystemManager.getInstance().getConfig().getSettings().getInt("max.entries", 100));
        } catch(SQLException e) {
            // SQL failures are reported and swallowed, so a SQL failure still ends with a null
            // result.
            ErrorReporter.report(e);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        return purgeEntries(contexts);
    }

}
