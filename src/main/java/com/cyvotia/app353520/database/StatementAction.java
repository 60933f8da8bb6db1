/*
 * Kinds of statement a script can run: reading, changing or adding rows.
 */
package com.cyvotia.app353520.database;

public enum StatementAction {
	select, update, insert;
}
