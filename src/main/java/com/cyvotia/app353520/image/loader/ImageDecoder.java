/*
 * Decodes a downloaded image stream into a bitmap and records it, with a status, in a
 * BitmapHolder. createStatus supplies that holder type, and parseContent casts the status it is
 * given to it. The content must be an ImageCacheRef, whose value is read as the URL.
 */
package com.cyvotia.app353520.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app353520.download.Downloader;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.image.cache.ImageCacheRef;
import com.cyvotia.app353520.io.SkippingInputStream;
import com.cyvotia.app353520.net.ContentLoader;
import com.cyvotia.app353520.net.StatusAccess;
import com.cyvotia.app353520.net.ValueSource;

import java.io.InputStream;

public final class ImageDecoder extends ContentLoader {
	@Override
	public final void parseContent(StatusAccess status, ValueSource content,
			InputStream instream) {
		
		BitmapHolder bh = (BitmapHolder)status;
		
		// Lowercased so that the extension check matches upper-case names too, e.g. PHOTO.JPG.
		String url = ((ImageCacheRef)content).getValue().toLowerCase();
		
		Bitmap bmp = null;
		try {
			// JPEG streams are decoded through a SkippingInputStream
			if (url.endsWith("jpg")) {
				SkippingInputStream sis = new SkippingInputStream(instream);
				bmp = BitmapFactory.decodeStream(sis);
			} else {
				bmp = BitmapFactory.decodeStream(instream);
			}
			// A null from decodeStream, as for an unreadable format, sets 268435457 and leaves the
			// bitmap unset; success sets 16777217.
			if (bmp != null) {
				bh.setBitmap(bmp);
				bh.setStatus(16777217);
			} else {
				bh.setStatus(268435457);
			}
		} catch (OutOfMemoryError oom) {
			// Out-of-memory is reported and turned into status 268435472 instead of being thrown.
			ErrorReporter.report(oom);
			bh.setStatus(268435472);
		}
	}

	@Override
	public final StatusAccess createStatus() {
		return new BitmapHolder();
	}

	public ImageDecoder(Downloader downloader) {
		super(downloader);
	}
}
