/*
 * Deletes each given entry URL from the database, removing the FeedEntity link rows before the
 * Entity row, and returns how many Entity rows were deleted. EntityPurger runs it inside a
 * transaction, so an exception rolls back the whole batch.
 */
package com.cyvotia.app353520.feed;

import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.FeedEntity;
import com.cyvotia.app353520.component.LogComponent;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

final class FeedEntryPurgeCallable implements Callable<Integer> {

    private EntityPurger purger = null;
    private Set<String> urls = null;

    FeedEntryPurgeCallable(EntityPurger purger, Set<String> urls) {
        this.purger = purger;
        this.urls = urls;
    }

    public Integer call() throws SQLException {
        int purged = 0;

        for (String url : urls) {

            LogComponent.getLogger().debug("FeedEntryPurger purging entry "+url);

            // Links are removed first, matched on entity_id equal to the URL, and their count is
            // not added to the result.
            DeleteBuilder<FeedEntity, Integer> linkDelete = purger.feedEntityDao.deleteBuilder();
            Where<FeedEntity, Integer> linkWhere = linkDelete.where();
            linkWhere.eq("entity_id", url);
            purger.feedEntityDao.delete(linkDelete.prepare());

            DeleteBuilder<Entity, String> entityDelete = purger.entityDao.deleteBuilder();
            Where<Entity, String> entityWhere = entityDelete.where();
            entityWhere.eq("url", url);
            // Only Entity deletions are counted, so a URL that is already gone adds 0.
            purged += purger.entityDao.delete(entityDelete.prepare());
        }

        return purged;
    }
}
