/*
 * Runs an asset script's statements against one SQLiteDatabase. select wraps a raw query's cursor
 * in CursorResult, and update and insert compile the SQL, run it and close it. Closing the
 * returned ResultRow closes the cursor.
 */
package com.cyvotia.app353520.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementSource extends AssetStatement {
	
	private SQLiteDatabase database;
	
	public SqliteStatementSource(SQLiteDatabase database, String assetName) {
		super(assetName);
		this.database = database;
	}

	@Override
	public final ResultRow select(String sql) {
		// No selection arguments are bound, so the SQL must be complete as given.
		Cursor cursor = this.database.rawQuery(sql, null);
		return new CursorResult(cursor);
	}
	
	@Override
	public final void update(String sql) {
		// Used for statements that return no rows; the compiled statement is closed after it runs,
		// also when it fails.
		SQLiteStatement statement = this.database.compileStatement(sql);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}
	
	@Override
	public final void insert(String sql) {
		// The statement is closed in finally, so a failing insert does not leave it open.
		SQLiteStatement statement = this.database.compileStatement(sql);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}
}
