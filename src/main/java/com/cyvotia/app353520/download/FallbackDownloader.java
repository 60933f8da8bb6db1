package com.cyvotia.app353520.download;

import android.content.Context;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.callback2.MessageCallback;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries the primary downloader and reruns the same request on the fallback when the primary fails
 * before writing anything.
 * Exceptions from the fallback are not caught.
 */
public final class FallbackDownloader implements Downloader {

	private Downloader primary;
	private Downloader fallback;
	
	public FallbackDownloader(final Downloader primary, final Downloader fallback)
	{
		this.primary = primary;
		this.fallback = fallback;
	}
	
	@Override
	public int download(final String urlString, final OutputStream destination, MessageCallback statusCallback) {
		// Starts as RESULT_FAIL_UNKNOWN, so an exception from the primary still counts as a
		// failure and triggers the fallback.
		int result = 268435712;			
		// Counts what the primary writes: a rerun after part of the body would append a second copy.
		final long[] written = new long[1];
		try {
			result = primary.download(urlString, new FilterOutputStream(destination) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					written[0] += len;
					out.write(b, off, len);
				}
			}, statusCallback);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// failed before writing, but not because of too much data or lack of memory
        if(((0x11000000 & result) == 268435456) && 
        		(result != 268439568) &&
        		(result != 268435472) && (written[0] == 0)) {
			LogComponent.getLogger().warn("Primary downloader [" 
					+ primary.getClass().getSimpleName() + "] failed, falling back to ["
					+ fallback.getClass().getSimpleName() + "]");
        	result = fallback.download(urlString, destination, statusCallback);
        }
        return result;
	}

	@Override
	public DownloadResult open(final String urlString, MessageCallback statusCallback) {
		// Pre-set to the unknown-failure code so a throwing primary leads to the fallback, as in
		// download().
		DownloadResult result = new DownloadResult();
		result.resultCode = 268435712;			
		try {
			result = primary.open(urlString, statusCallback);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// failed, but not because of too much data or lack of memory
        if(((result.resultCode & 0x11000000) == 268435456) && 
        		(result.resultCode != 268439568) &&
        		(result.resultCode != 268435472)) {
			LogComponent.getLogger().warn("Primary downloader [" 
					+ primary.getClass().getSimpleName() + "] failed, falling back to ["
					+ fallback.getClass().getSimpleName() + "]");
        	result = fallback.open(urlString, statusCallback);
        }
        return result;
	}

	@Override
	public void start(final Context c) {
		// Both are started so the fallback is ready without a second lifecycle call.
		primary.start(c);
		fallback.start(c);
	}

	@Override
	public void stop(final Context c) {
		primary.stop(c);
		fallback.stop(c);		
	}
}
