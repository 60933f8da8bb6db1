/*
 * Declares an empty final class that has no members at all.
 */
package com.cyvotia.app353520.feed;

public final class FeedHelper {
}
