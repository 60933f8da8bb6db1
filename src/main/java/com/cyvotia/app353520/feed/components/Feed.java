package com.cyvotia.app353520.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A feed row, found by the url it was downloaded from. Its entries are not a column: the parser
 * sets the parsed ones, and the loaders set the stored ones read through FeedEntity.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "base_url")
    private String baseUrl;

    @DatabaseField(columnName = "last_updated")
    private Date lastUpdated;

    private List entries;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The site the feed belongs to; relative links in entry content resolve against it.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * A list of Entity; null until set.
     */
    public List getEntries() {
        return entries;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    /**
     * Returns the entry with this url, or null when the entries do not hold it.
     */
    public Entity findByUrl(String entryUrl) {
        if (entries != null && entryUrl != null) {
            for (Iterator it = entries.iterator(); it.hasNext();) {
                Entity entity = (Entity) it.next();
                if (entryUrl.equals(entity.getUrl())) {
                    return entity;
                }
            }
        }
        return null;
    }
}
