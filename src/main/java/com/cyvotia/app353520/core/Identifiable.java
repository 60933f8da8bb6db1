/*
 * Exposes the identifier that FeedSync uses to match incoming items against stored ones.
 */
package com.cyvotia.app353520.core;

public interface Identifiable {

    public Object getIdentifier();

}
