package com.cyvotia.app353520.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links an Entity (entity_id holds its url) to a Feed (feed_id holds its id).
 */
@DatabaseTable(tableName = "FeedEntity")
public class FeedEntity {

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(foreign = true, columnName = "feed_id")
    private Feed feed;

    @DatabaseField(foreign = true, columnName = "entity_id")
    private Entity entity;

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }
}
