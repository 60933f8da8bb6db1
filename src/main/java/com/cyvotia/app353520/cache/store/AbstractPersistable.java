/*
 * Common base type for objects that export and restore their state as a string map.
 */
package com.cyvotia.app353520.cache.store;

public abstract class AbstractPersistable implements MapSerializable{
}
