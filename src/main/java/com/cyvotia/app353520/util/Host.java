/*
 * Declares an empty interface with no methods.
 */
package com.cyvotia.app353520.util;

public interface Host {
}
