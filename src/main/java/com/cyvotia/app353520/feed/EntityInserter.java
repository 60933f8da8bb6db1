/*
 * Inserts each entity into the entity table and links it to the store's feed with a FeedEntity
 * row. It returns how many entities got both rows.
 */
package com.cyvotia.app353520.feed;

import com.cyvotia.app353520.feed.components.Entity;
import com.cyvotia.app353520.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class EntityInserter implements Callable<Integer> {

    private FeedEntityStore store;

    private Collection<Entity> entities;

    EntityInserter(FeedEntityStore store, Collection<Entity> entities) {
        this.store = store;
        this.entities = entities;
    }

    public Integer call() throws SQLException {
        int created = 0;

        for (Entity entity : entities) {
            boolean entityCreated = false;
            boolean feedEntityCreated = false;

            // Every entity is stamped with the current time before insert, overwriting any earlier
            // creation date.
            entity.setDateCreated(new Date());
            entityCreated = (store.entityDao.create(entity) == 1);

            FeedEntity fe = new FeedEntity();
            fe.setFeed(store.feed);
            fe.setEntity(entity);

            feedEntityCreated = (store.feedEntityDao.create(fe) == 1);

            // An entity is counted only when both creates report one row; with three entities
            // where one link insert returns 0, the result is 2. A SQLException stops the loop and
            // propagates.
            if (entityCreated & feedEntityCreated) {
                created++;
            }
        }

        return created;
    }
}
