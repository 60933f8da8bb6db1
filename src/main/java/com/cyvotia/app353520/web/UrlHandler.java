/*
 * Receives a URL string to act on; UrlOverrideClient calls one of these for each scheme.
 */
package com.cyvotia.app353520.web;

public interface UrlHandler {

    void handle(String url);
}
