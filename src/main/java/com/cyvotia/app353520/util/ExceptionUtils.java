/*
 * Renders a throwable's full stack trace into a string.
 */
package com.cyvotia.app353520.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ExceptionUtils {
    public static final String getStackTrace(Throwable throwable) {
        // Starts as the message, which may be null, so that the message is what gets returned if
        // flushing fails.
        String trace = throwable.getMessage();
        Writer stringwriter = new StringWriter();
        PrintWriter printwriter = new PrintWriter(stringwriter, true);
        throwable.printStackTrace(printwriter);
        try {
            // The catch is needed only because Writer.flush declares IOException; flushing a
            // StringWriter does nothing.
            printwriter.flush();
            stringwriter.flush();
            trace = stringwriter.toString();
        } catch (IOException ioexception) {
            // the message is returned instead
        }
        return trace;
    }
}
