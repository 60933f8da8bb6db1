/*
 * Returned by open(): a result code, the opened stream, and a length where -1 means unknown.
 */
package com.cyvotia.app353520.download;

import java.io.InputStream;

public final class DownloadResult {
	public int resultCode;
	public InputStream stream;
	public long length;
	
	public DownloadResult()
	{
		this.length = -1;
	}
}
