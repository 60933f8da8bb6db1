package com.cyvotia.app353520.error;

/**
 * Application exception that wraps another throwable as its cause
 * 
 *
 */
public final class WrappedAppException extends AppException {
	public WrappedAppException() {}

	/**
	 * Passes the cause through AppException unchanged.
	 */
	public WrappedAppException(final Throwable cause) {
		super(cause);
	}
}
