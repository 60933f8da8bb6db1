/*
 * Comparison kinds, including existence checks for a value and a column.
 */
package com.cyvotia.app353520.database;

public enum Operator {
	equal, greaterthan, greaterthanequal, lessthanequal, lessthan, notequal, exists, column_exists;
}
