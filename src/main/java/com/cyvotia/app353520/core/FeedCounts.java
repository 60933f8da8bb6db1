package com.cyvotia.app353520.core;

/**
 * Counters from FeedSync.sync: items looked at, the insertItems return value, and the updateItems
 * return value.
 */
final public class FeedCounts {

    public int processed;
    public int inserted;
    public int deleted;

}
