/*
 * Result of one image load: the status kept by StatusHolder plus the decoded bitmap, which stays
 * null when decoding fails.
 */
package com.cyvotia.app353520.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app353520.net.StatusHolder;

public final class BitmapHolder extends StatusHolder {	
	private Bitmap bitmap;

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
