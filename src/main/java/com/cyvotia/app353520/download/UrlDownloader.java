/*
 * Opens a URL through java.net.URLConnection with 20-second connect and read timeouts, and hands
 * the stream to BaseDownloader; start() and stop() do nothing.
 */
package com.cyvotia.app353520.download;

import android.content.Context;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.callback2.MessageCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * URL downloader... just uses URL.openStream().
 */
public final class UrlDownloader extends BaseDownloader {

	private int timeoutMillis = 20000;
	private int readTimeoutMillis = 20000;
	
	public UrlDownloader(final Context c) {
		super(c);
	}

	@Override
	public void start(final Context c) {}

	@Override
	public void stop(Context c) {}

	@Override	
	public DownloadResult open(final String urlString, MessageCallback statusCallback) {
		final DownloadResult result = new DownloadResult();
		
		try {
			LogComponent.getLogger().info("Opening URL [" + urlString + "]");
			final URL url = new URL(urlString);
			// openConnection() does not connect yet, so the timeouts set next apply when
			// getInputStream() opens the connection.
			final URLConnection connection = url.openConnection();
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(readTimeoutMillis);
			// The length is never filled in and stays -1. With a callback, download() therefore
			// reports progress in kilobytes and relies on maxSize while reading.
			result.stream = connection.getInputStream();
			// success
			result.resultCode = 16777217;
		} catch (MalformedURLException e) {
			ErrorReporter.logWarning("Invalid URL " + urlString, e);
			result.resultCode = 268439553;
		} catch (ConnectTimeoutException e) {
			ErrorReporter.logWarning("Connection timeout " + urlString ,e);
			result.resultCode = 268439552;
		} catch (FileNotFoundException e) {
			// URLConnection raises FileNotFoundException for a missing resource, such as an HTTP
			// 404, and that maps to the not-found code.
			ErrorReporter.logWarning("Resource not found " + urlString ,e);
			result.resultCode = 268435457;
		} catch (IOException e) {
			ErrorReporter.logWarning("Connection failure " + urlString ,e);
			result.resultCode = 268435473;
		}
		return result;
	}
}
