/*
 * Provides a single string value, which ContentLoader.load reads as the URL to download.
 */
package com.cyvotia.app353520.net;

public interface ValueSource {

    public String getValue();

}
