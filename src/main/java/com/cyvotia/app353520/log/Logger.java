/*
 * Defines the logging contract: a debug-enabled check plus debug, info, warn and error methods,
 * with warn and error also accepting a Throwable.
 */
package com.cyvotia.app353520.log;

public abstract class Logger {

    public abstract boolean isDebugEnabled();
    
    public abstract void debug(String message);

    public abstract void error(String message, Throwable t);

    public abstract void error(String message);

    public abstract void info(String message);

    public abstract void warn(String message);

    public abstract void warn(String message, Throwable t);

}
