/*
 * Sets status 1 and a fresh modified date on each entity whose id is found, and returns how many
 * updates changed exactly one row. Status 1 is the value EntityPurger selects for trimming.
 */
package com.cyvotia.app353520.feed;

import com.cyvotia.app353520.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class EntityStatusUpdater implements Callable<Integer> {

    private FeedEntityStore store;

    private Collection<String> ids;

    EntityStatusUpdater(FeedEntityStore store, Collection<String> ids) {
        this.store = store;
        this.ids = ids;
    }

    public Integer call() throws SQLException {
        int updated = 0;

        for (String id : ids) {
            Entity entity = (Entity) store.entityDao.queryForId(id);
            boolean entityUpdated = false;

            // Unknown ids are skipped without being counted, so two ids with one missing return at
            // most 1.
            if (entity != null) {
                entity.setStatus(1);
                entity.setDateModified(new Date());
                entityUpdated = (store.entityDao.update(entity) == 1);
            }

            if (entityUpdated) {
                updated++;
            }
        }

        return updated;
    }
}
