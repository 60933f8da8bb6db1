/*
 * Checked application exception, optionally carrying the throwable that caused it.
 */
package com.cyvotia.app353520.error;

/**
 * Top level application exception
 *
 */
public class AppException extends Exception {
	public AppException() {}

	public AppException(final Throwable cause) {
		super(cause);
	}
}
