/*
 * Downloads content for a URL into memory and hands it to a subclass parser, recording the outcome
 * in a status object. load reads the URL from the ValueSource and lets the Downloader write into a
 * byte buffer and set the status. It parses only when that status passes the success mask. A parse
 * failure replaces the status with an error code. Subclasses create the status object and fill it
 * while parsing.
 */
package com.cyvotia.app353520.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.download.Downloader;
import com.cyvotia.app353520.error.ErrorReporter;

public abstract class ContentLoader {

    private Downloader source;

    public ContentLoader(final Downloader source) {
        this.source = source;
    }

    public final StatusAccess load(final ValueSource valueSource, final ResultCallback callback) {
        final StatusAccess result = createStatus();
        final String cUrl = valueSource.getValue();
        // The whole body is buffered in memory, so the download finishes before any parsing
        // starts.
        final OutputStream cos = new ByteArrayOutputStream();
        final byte[] data;
        try {
            LogComponent.getLogger().info("Writing data to memory buffer");
            // If download throws, the exception propagates after the buffer is closed and no
            // result is returned.
            result.setStatus(source.download(cUrl, cos, callback));
            data = ((ByteArrayOutputStream) cos).toByteArray();
            LogComponent.getLogger().info("Data written to memory buffer");
        }
        finally {
            try {
                cos.close();
            }
            catch (IOException ex) {
                ErrorReporter.report(ex);
            }
        }
        // only parse when the status carries the success bit
        if ((result.getStatus() & 0x11000000) == 16777216) {
            InputStream is = new ByteArrayInputStream(data);
            try {
                try {
                    parseContent(result, valueSource, is);
                }
                catch (SAXException se) {
                    // SAX and DOM failures share one status code, while configuration errors and
                    // other exceptions each get their own.
                    result.setStatus(268435729);
                    ErrorReporter.report(se);
                }
                catch (DOMException de) {
                    result.setStatus(268435729);
                    ErrorReporter.report(de);
                }
                catch (ParserConfigurationException pe) {
                    result.setStatus(268439569);
                    ErrorReporter.report(pe);
                }
                catch (Exception ex) {
                    // Any other parse exception is only logged, with the URL, and is marked as a
                    // connection failure.
                    ErrorReporter.logError("Connection failure " + valueSource.getValue(), ex);
                    result.setStatus(268435473);
                }
            }
            finally {
                try {
                    is.close();
                }
                catch (IOException ex) {
                    ErrorReporter.report(ex);
                }
            }
        }
        // The status may still show a download failure; callers check it before using any parsed
        // content.
        return result;
    }

    public abstract StatusAccess createStatus();

    public abstract void parseContent(StatusAccess sa, ValueSource srcValue, InputStream content) throws Exception;

}
