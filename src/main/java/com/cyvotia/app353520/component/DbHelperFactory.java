/*
 * OrmLite helper factory that builds a DbOpenHelper from the owning DatabaseComponent's dbName and
 * dbVersion. It reads both when a helper is requested, so the values set during that part's start
 * are the ones used.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.core.DbOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {

	private DatabaseComponent config;
	
	DbHelperFactory(DatabaseComponent config) {
		this.config = config;
	}
	
	public OrmLiteSqliteOpenHelper getHelper(Context context) {
		return new DbOpenHelper(context, config.dbName, config.dbVersion);
	}

}
