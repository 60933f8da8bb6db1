package com.cyvotia.app353520.error;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.log.Logger;

/**
 * Simple logger wrapper so that anything that can log and/or print out an error message
 * with any optional stacktrace information
 * 
 *
 */
public final class ErrorReporter {
	
	
	public static final void report(Throwable throwable){
		
		// The Flurry component receives the throwable first, and it is still logged afterwards.
		if (SystemManager.getInstance().getFlurry() != null){
			SystemManager.getInstance().getFlurry().logException(throwable);
		}
		
		Logger logger = LogComponent.getLogger();
		
		if (logger != null){
			logger.error(throwable.getMessage(),throwable);
		}else{
			// Falls back to standard error when no logger exists yet.
			throwable.printStackTrace();
		}
		
	}
	
	
	/**
	 * Logs at warn level. Unlike report, this has no null-logger fallback.
	 */
	public static final void logError(String msg,Throwable throwable){
		Logger logger = LogComponent.getLogger();
		logger.warn(msg,throwable);
	}

	
	/**
	 * Only the throwable's message is logged, without its stack trace.
	 */
	public static final void logWarning(String msg,Throwable throwable){
		Logger logger = LogComponent.getLogger();
		logger.warn(msg + ":" + throwable.getMessage());
	}
	
}
