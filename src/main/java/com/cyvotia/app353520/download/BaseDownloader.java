/*
 * Holds the streaming half for its subclasses. A subclass's open() supplies a stream and a result
 * code, and download() copies that stream into the caller's OutputStream in buffered chunks.
 * Progress goes to the optional MessageCallback. The copy stops with the too-large code once the
 * running byte count passes maxSize. Any I/O failure maps to a single code, and the wrapped input
 * is closed in every path that opened it.
 */
package com.cyvotia.app353520.download;

import android.content.Context;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.callback2.MessageCallback;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Abstract base class for downloaders.
 */
public abstract class BaseDownloader implements Downloader {

	protected Context context;

	/**
	 * Byte limit of 5242880 (5 × 1024 × 1024); zero or less disables the check in download().
	 */
	private long maxSize = 5242880L;
	private int bufferSize = 4096;
	private final NumberFormat sizeFormat = new DecimalFormat("##0");	
	private final NumberFormat sizeFormatKb = new DecimalFormat("##,##0KB");	

	public BaseDownloader(Context c) {
		this.context = c;
	}

	/**
	 * Download some content to a stream.
	 */
	@Override
	public final int download(final String urlString, final OutputStream destination, MessageCallback statusCallback) {
		InputStream in = null;
		int resultCode;
		try {
			// Only codes whose bits under 0x11000000 equal 16777216 (0x01000000) are read. For
			// example, 16777217 passes, while 268435457 masks to 0x10000000 and is returned as is.
			final DownloadResult result = open(urlString, statusCallback);
			// success class of result codes
			if ((result.resultCode & 0x11000000) == 16777216) {
                in = result.stream;
                if(statusCallback != null) statusCallback.onMessage(context.getString(R.string.net_downloading));
                in = new BufferedInputStream(in, bufferSize);

                final byte[] buffer = new byte[bufferSize];
                int bytesRead = 0;
                long totalBytesRead = 0L;

                final long contentLength = result.length;
                
                // The loop ends only through one of the two breaks, and each assigns resultCode
                // first. A read of zero bytes simply loops again.
                while (true) {
                	bytesRead = in.read(buffer, 0, buffer.length);
                	if (bytesRead > 0) {
                		LogComponent.getLogger().debug("Read ["+bytesRead+"] bytes");
                		totalBytesRead += bytesRead;
                		if(statusCallback != null)
                		{
                			if(contentLength > 0)
                			{
                				// A known length gives a percentage: 500 of 2000 bytes shows as
                				// 25%.
                				final float progressF = ((float) totalBytesRead / contentLength) * 100;
                				statusCallback.onMessage(context.getString(R.string.net_downloading)
                						+ sizeFormat.format(progressF) + "%");
                			}
                			else
                			{
                				// Without a positive length, such as DownloadResult's default of
                				// -1, progress shows in kilobytes: 3072 bytes shows as 3KB.
                				float progressF = (float)totalBytesRead / 1024f;
                				statusCallback.onMessage(context.getString(R.string.net_downloading) 
                						+ sizeFormatKb.format(progressF));
                			}
                		}

                		// Make sure the image isn't too big! OOM can't always be caught!
                		if((maxSize > 0) && (totalBytesRead > maxSize)) {
                			// The chunk that crosses the limit is counted but not written, and
                			// bytes already written stay in the destination.
                			resultCode = 268439568;
                			break;
                		}
                    
                		LogComponent.getLogger().debug("Writing ["+bytesRead+"] bytes");
                		destination.write(buffer, 0, bytesRead);
                	}
                	// end of stream
                	if(bytesRead < 0) {
                		resultCode = 16777217;
                		break;
                	}
                }
                destination.flush();
            } else {
            	if(statusCallback != null) statusCallback.onMessage(context.getString(R.string.net_error));
            	return result.resultCode;
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
            // An IOException from reading, writing or flushing returns the I/O error code after
            // the finally block closes the input.
            return 268435473;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return resultCode;
	}
	
	@Override
	public abstract DownloadResult open(final String urlString, MessageCallback statusCallback);
	
	public final long getMaxSize() {
		return maxSize;
	}

	public final void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

}
