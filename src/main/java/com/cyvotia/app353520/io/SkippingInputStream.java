/*
 * Makes skip keep calling the wrapped stream's skip until n bytes are skipped or one call skips
 * none, so the returned total can be below n.
 */
package com.cyvotia.app353520.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends FilterInputStream {
	public SkippingInputStream(InputStream in) {
		super(in);
	}
	
	@Override
	public final long skip(long n) throws IOException {
	    long totalBytesSkipped = 0;
	    while (totalBytesSkipped < n) {
	        long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0) {
				break;
			}
	        totalBytesSkipped += bytesSkipped;
	    }
	    return totalBytesSkipped;
	}
}
