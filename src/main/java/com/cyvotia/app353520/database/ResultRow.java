/*
 * Abstract reader of query results; CursorResult implements it over a cursor and moves one row per
 * read.
 */
package com.cyvotia.app353520.database;

public abstract class ResultRow {
	
	public abstract boolean hasCurrent();
		
	public abstract boolean readBoolean();
	
	public abstract long readLong();
	
	public abstract boolean hasColumn(String columnName);
	
	public abstract void close();
}
