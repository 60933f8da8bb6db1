/*
 * Plain ORMLite-mapped data holder: FeedFormatHandler fills one for each parsed item or entry
 * through the setters, and the url field, the table's id column, is what getIdentifier hands out.
 * Each field maps to the column named in its annotation, and no getter or setter checks or
 * converts a value.
 */
package com.cyvotia.app353520.feed.components;

import com.cyvotia.app353520.core.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One feed entry, stored in the Entity table and keyed by its url. FeedEntity rows link it to the
 * feeds that carry it; status 1 marks an entry that has left its feed.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable {

    /**
     * Primary key. The parser sets it only after picking the link, else the guid or id, and after
     * skipping empty or already seen values, so within one parse each kept entity has a distinct,
     * non-empty url.
     */
    @DatabaseField(id = true, columnName = "url")
    private String url;

    /**
     * The item's link as read; the url falls back to the guid or id only when this is null or
     * empty.
     */
    @DatabaseField(columnName = "link")
    private String link;

    @DatabaseField(columnName = "title")
    private String title;

    /**
     * Plain text, because the parser replaces tags with spaces and collapses white space before
     * setting it.
     */
    @DatabaseField(columnName = "summary")
    private String summary;

    /**
     * Markup kept as found; when no content element is given, the parser puts the raw description
     * or summary here, or an empty string.
     */
    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "author_name")
    private String authorName;

    /**
     * Taken from pubDate, published or dc:date, else from the Atom updated date; it stays null
     * when none of these parses.
     */
    @DatabaseField(columnName = "pubdate")
    private Date pubdate;

    /**
     * The first audio url from an enclosure or media:content; later audio urls for the same entry
     * are ignored.
     */
    @DatabaseField(columnName = "audio_url")
    private String playableAudioUrl;

    @DatabaseField(columnName = "video_url")
    private String playableVideoUrl;

    @DatabaseField(columnName = "image_url")
    private String imageUrl;

    /**
     * Only the first media:thumbnail is kept.
     */
    @DatabaseField(columnName = "thumbnail_url")
    private String thumbnailUrl;

    /**
     * Kept as text and never parsed as a number; a georss point is split on white space into this
     * field and geoPointLong.
     */
    @DatabaseField(columnName = "geo_lat")
    private String geoPointLat;

    @DatabaseField(columnName = "geo_long")
    private String geoPointLong;

    /**
     * The parser leaves this, dateCreated and dateModified unset; only the setters below write
     * them, and no getter reads them back.
     */
    @DatabaseField(columnName = "status")
    private int status;

    @DatabaseField(columnName = "date_created")
    private Date dateCreated;

    @DatabaseField(columnName = "date_modified")
    private Date dateModified;

    /**
     * FeedSync matches entries by url.
     */
    @Override
    public Object getIdentifier() {
        // Null until setUrl is called, so an entity that has not yet been given a url has no
        // identifier.
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public Date getPubdate() {
        return pubdate;
    }

    public void setPubdate(Date pubdate) {
        this.pubdate = pubdate;
    }

    public String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public void setPlayableAudioUrl(String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getGeoPointLat() {
        return geoPointLat;
    }

    public void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public String getGeoPointLong() {
        return geoPointLong;
    }

    public void setGeoPointLong(String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }
}
