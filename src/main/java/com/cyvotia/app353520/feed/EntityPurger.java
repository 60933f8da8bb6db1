/*
 * Trims stored entries with status 1 down to a given count. purgeOldEntries reads their URLs with
 * a raw query, collects every row past the first entryCount, and hands that URL set to
 * FeedEntryPurgeCallable inside one database transaction. The constructor fetches the shared
 * helper, both DAOs and the transaction manager; the DAO fields are package-visible so the
 * callable can reach them.
 */
package com.cyvotia.app353520.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app353520.core.DbHelperHolder;
import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntityPurger {

    private OrmLiteSqliteOpenHelper dbHelper = null;

    Dao<Entity, String> entityDao = null;

    Dao<FeedEntity, Integer> feedEntityDao = null;

    private TransactionManager transactions;

    public EntityPurger(Context context) throws SQLException {
        dbHelper = DbHelperHolder.getInstance().getHelper(context);

        entityDao = dbHelper.getDao(Entity.class);
        feedEntityDao = dbHelper.getDao(FeedEntity.class);

        transactions = new TransactionManager(dbHelper.getConnectionSource());
    }

    public int purgeOldEntries(int entryCount) throws SQLException {
        Cursor cursor = null;
        try {
            final SQLiteDatabase rodb = dbHelper.getReadableDatabase();

            Set<String> toDelete = null;

            // The query has no ORDER BY, so which rows count as surplus follows the order SQLite
            // returns them in.
            cursor =
                rodb
                    .rawQuery("SELECT E.url FROM Entity E where E.status=?", new String[] { String.valueOf(1) });
            // Nothing is purged until more than entryCount rows with status 1 exist.
            if (cursor.getCount() > entryCount) {
                // Moves entryCount+1 times from before the first row; with entryCount 100 and 120
                // rows it stops at index 100, so rows 100 to 119 are collected.
                for (int i = 0; i <= entryCount; i++) {
                    if (cursor.moveToNext() == false) {
                        break;
                    }
                }
                // Guards the case where the cursor ran off the end before reaching index
                // entryCount; nothing is collected then.
                if (!cursor.isAfterLast()) {
                    //if not after last then we really are at that point
                    toDelete = new HashSet<String>();

                    do {
                        // A set is used, so a duplicate URL is deleted only once.
                        toDelete.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }

            // The cursor is closed before the transaction starts; the finally closes it again only
            // if an exception skipped this line.
            cursor.close();

            if(toDelete != null && toDelete.size() > 0){
                return transactions.callInTransaction(new FeedEntryPurgeCallable(this, toDelete));
            }
            return 0;
        } finally {
            if(cursor != null && ! cursor.isClosed()) cursor.close();
        }
    }
}
