/*
 * Builds and migrates the app's SQLite schema by running statement scripts read from two XML
 * resources. A script failure is passed to ErrorReporter and not rethrown, so opening the database
 * carries on after a failed script. onCreate runs the creation script and then calls onUpgrade
 * with old version 1 and new version 0. Because newVersion > oldVersion is false for those values,
 * that call only writes the log line.
 */
package com.cyvotia.app353520.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.database.SqliteStatementSource;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.error.WrappedAppException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class DbOpenHelper extends OrmLiteSqliteOpenHelper {

    private Context context;
    private String databaseName;

    /**
     * The context is kept for reading the script resources, and the null gives the base helper no
     * cursor factory.
     */
    public DbOpenHelper (Context context, final String databaseName, final int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        LogComponent.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
        // Reads the statements from db_create.xml and runs them against the database that is being
        // created.
        SqliteStatementSource statementSource = new SqliteStatementSource(sqLiteDatabase, "db_create.xml");
        try {
            statementSource.execute(context);
        }
        catch (WrappedAppException ex) {
            ErrorReporter.report(ex);
        }
        onUpgrade(sqLiteDatabase, connectionSource, 1, 0);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogComponent.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        // The update script runs only on a real version increase; equal or lower versions only
        // log.
        if (newVersion > oldVersion) {
            SqliteStatementSource statementSource = new SqliteStatementSource(sqLiteDatabase, "db_update.xml");
            try {
                statementSource.execute(context);
            }
            catch (WrappedAppException ex) {
                ErrorReporter.report(ex);
            }
        }
    }

}
