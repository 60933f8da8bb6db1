package com.cyvotia.app353520.database;

import android.database.Cursor;

/**
 * Reads one value per row from the first column; each read moves on to the next row.
 */
public final class CursorResult extends ResultRow {
	
	private Cursor cursor;
	private boolean hasRow = false;
	
	public CursorResult(Cursor cursor) {
		this.cursor = cursor;
		// False for an empty result, so hasCurrent is false before any read.
		this.hasRow = cursor.moveToFirst();
	}

	@Override
	public final boolean hasCurrent() {
		return this.hasRow;
	}

	@Override
	public final boolean readBoolean() {
		// Only 1 counts as true; every other value is false.
		boolean b = this.cursor.getInt(0) == 1;
		this.hasRow = this.cursor.moveToNext();
		return b;
	}

	@Override
	public final long readLong() {
		long l = this.cursor.getLong(0);
		this.hasRow = this.cursor.moveToNext();
		return l;
	}

	@Override
	public final boolean hasColumn(String columnName) {
		return (this.cursor.getColumnIndex(columnName) >= 0);
	}

	@Override
	public final void close() {
		this.cursor.close();
	}
}
