/*
 * Lets a holder ask whether an object's lifetime has run out.
 */
package com.cyvotia.app353520.cache;

public interface Expirable {
	public boolean isExpired();
}
