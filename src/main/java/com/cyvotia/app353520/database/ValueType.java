/*
 * Three value kinds as lowercase constants: text, whole number, and true or false.
 */
package com.cyvotia.app353520.database;

public enum ValueType {
	string, integer, bool;
}
