/*
 * Opens a named asset, parses it with StatementParser into a map of statement definitions, and
 * hands that map to executeScripts, which comes from ScriptExecutor. Subclasses decide how each
 * statement runs. A failure while opening or parsing becomes a WrappedAppException, and the stream
 * is closed on both paths.
 */
package com.cyvotia.app353520.database;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.error.WrappedAppException;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetStatement extends ScriptExecutor {
	
	private String assetName;
	
	public AssetStatement(String assetName) {
		this.assetName = assetName;
	}

	public final int execute(Context context) throws WrappedAppException {
		StatementParser parser = null;
		
		InputStream is = null;
		try {
			AssetManager assets = context.getAssets();
			is = assets.open(assetName);
			parser = StatementParser.parse(is);
		} catch (Exception ex) {
			throw new WrappedAppException(ex);								
		} finally {
			if (is != null) {
				try {
					// A failed close is only reported, so it cannot replace the parse result or an
					// exception already thrown.
					is.close();
				} catch (IOException ioe) {
					ErrorReporter.report(ioe);
				}
			}
		}

		return (parser != null) ? this.executeScripts(parser.getStatements()) : -1;
	}
}
