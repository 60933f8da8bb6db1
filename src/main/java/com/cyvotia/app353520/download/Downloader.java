/*
 * Contract for fetching a URL either straight into an OutputStream or as an open stream, returning
 * result codes, plus Context lifecycle calls.
 */
package com.cyvotia.app353520.download;

import android.content.Context;

import com.cyvotia.app353520.callback2.MessageCallback;

import java.io.OutputStream;

public interface Downloader {
	public int download(final String urlString, final OutputStream destination, MessageCallback statusCallback);
	public DownloadResult open(final String urlString, MessageCallback statusCallback);
	public void start(final Context c);
	public void stop(final Context c); 
}
