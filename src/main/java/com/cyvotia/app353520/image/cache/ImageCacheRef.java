/*
 * Cache entry for one image URL that keeps only a scaled thumbnail in memory. The full image sits
 * in the file from getFile, and the thumbnail sits at that path with _thumb appended. checkCache
 * rebuilds the thumbnail from disk. loadFromProvider fetches the bitmap through the cache's
 * ImageDecoder, saves both files and scales the thumbnail. Both recycle the full bitmap once the
 * thumbnail exists. setCache must run before loadFromProvider, which reads the decoder from the
 * cache.
 */
package com.cyvotia.app353520.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.cache.remote.RemoteCachePersistable;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.image.loader.BitmapHolder;
import com.cyvotia.app353520.ui.SafeBitmapDrawable;
import com.cyvotia.app353520.util.BitmapUtils;
import com.cyvotia.app353520.util.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
	private ImageCache cache;

	/**
	 * Target thumbnail size passed to scaleBitmap; ImageFactory overwrites both fields from
	 * config.
	 */
	private int thumbWidth = 100;

	private int thumbHeight = 100;

	/**
	 * In-memory copy tested by isLoaded; onRemove recycles and clears it.
	 */
	private Bitmap thumbnail;

	private SafeBitmapDrawable thumbnailDrawable;

	// x = width, y = height
	private Point info;

	public ImageCacheRef() {
		super();
	}

	/**
	 * Decodes the full image from disk on every call, with no reuse, and also refreshes info with
	 * its size. Returns null when the file is missing or decoding fails.
	 */
	public final SafeBitmapDrawable getDrawable(Context context) {
		SafeBitmapDrawable drawable = null;

		Bitmap bitmap = this.loadFromDisk(context);
		if (bitmap != null) {
			drawable = new SafeBitmapDrawable(SystemManager.getInstance()
					.getDisplay().getResources(), bitmap);
		}

		return drawable;
	}

	/**
	 * The drawable is built once and reused until onRemove clears it.
	 */
	public final SafeBitmapDrawable getThumbnailDrawable() {
		if (this.thumbnailDrawable == null && this.thumbnail != null) {
			this.thumbnailDrawable = new SafeBitmapDrawable(SystemManager
					.getInstance().getDisplay().getResources(), this.thumbnail);
		}

		return this.thumbnailDrawable;
	}

	/**
	 * I/O errors and out-of-memory are reported and give null instead of propagating, so callers
	 * need only a null check.
	 */
	private Bitmap loadFromDisk(Context context) {

		File file = this.getFile(context);

		Bitmap bitmap = null;
		if (file.exists()) {
			try {
				LogComponent.getLogger().info("Loading image from disk");
				bitmap = BitmapUtils.decodeFile(file);
				this.recordDimensions(bitmap);
			} catch (IOException io) {
				ErrorReporter.report(io);
			} catch (OutOfMemoryError oom) {
				ErrorReporter.report(oom);
			}
		}

		return bitmap;
	}

	/**
	 * Writes only the thumbnail; the full image file is written in loadFromProvider. It holds the
	 * same lock as onRemove, so the two cannot overlap.
	 */
	@Override
	public final synchronized boolean save(Context context) throws IOException {
		return this.saveThumbnail(context);
	}

	/**
	 * Sibling of the full image file, e.g. a path ending in abc becomes abc_thumb.
	 */
	private File getThumbnailFile(Context context) {
		return new File(this.getFile(context).getAbsolutePath() + "_thumb");
	}

	/**
	 * Returns true without writing when the file already exists, so an existing thumbnail file is
	 * never rewritten. Returns false when no thumbnail is in memory.
	 */
	private boolean saveThumbnail(Context context) throws IOException {
		boolean success = false;
		if (this.thumbnail != null) {

			File file = this.getThumbnailFile(context);

			if (file.exists()) {
				success = true;
			} else {

				OutputStream os = null;
				try {
					if (this.thumbnail == null) {
						LogComponent.getLogger().error(
								"Thumbnail is null, but CANNOT BE!");
					} else {
						os = new FileOutputStream(file);
						// For PNG, which is lossless, compress ignores the quality value 90.
						this.thumbnail.compress(Bitmap.CompressFormat.PNG, 90, os);
						success = true;
					}
				} finally {
					if (os != null)
						os.close();
				}
			}
		}

		return success;
	}

	/**
	 * Same rule as saveThumbnail: an existing file counts as success and is left untouched, and a
	 * null bitmap writes nothing and returns false.
	 */
	private boolean saveBitmap(Context context, Bitmap bitmap)
			throws IOException {
		boolean success = false;
		File file = this.getFile(context);

		if (file.exists()) {
			success = true;
		} else {

			if (bitmap != null) {
				OutputStream os = null;
				try {
					os = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
					success = true;
				} finally {
					if (os != null)
						os.close();
				}
			}
		}

		return success;
	}

	@Override
	public final boolean isLoaded() {
		// A thumbnail that has been recycled counts as not loaded.
		return ((this.thumbnail != null) && (!this.thumbnail.isRecycled()));
	}

	@Override
	public final synchronized boolean onRemove(Context context, boolean deleteCache) {
		// Memory is released first; with deleteCache true, only the thumbnail file is deleted here
		// before the superclass gets the same flag.
		if (this.thumbnail != null) {
			this.thumbnail.recycle();
			this.thumbnail = null;
		}
		this.thumbnailDrawable = null;

		if (deleteCache) {
			final File fileThumb = this.getThumbnailFile(context);
			if (fileThumb.exists()) {
				fileThumb.delete();
			}
		}

		return super.onRemove(context, deleteCache);
	}

	@Override
	protected final int checkCache(Context context) {
		// Stays 16777233 when a thumbnail file exists or a full image was decoded. It becomes
		// 268435457 when neither file exists, 268435473 on an I/O error and 268435472 when memory
		// runs out.
		int status = 16777233;
		Bitmap bm = null;
		File file = this.getThumbnailFile(context);
		try {
			// The full image is decoded even when a thumbnail file exists, which keeps info up to
			// date with its size.
			bm = this.loadFromDisk(context);
			if (file.exists()) {
				this.thumbnail = BitmapUtils.decodeFile(file);
			} else {
				if (bm == null) {
					status = 268435457;
				} else {
					this.thumbnail = BitmapUtils.scaleBitmap(bm,
							this.thumbWidth, this.thumbHeight);
					// Writing the new thumbnail means later checks can decode the small file
					// instead of scaling again.
					this.saveThumbnail(context);
				}
			}
		} catch (IOException io) {
			ErrorReporter.report(io);
			status = 268435473;
		} catch (OutOfMemoryError oom) {
			ErrorReporter.report(oom);
			status = 268435472;
		} finally {
			// The full bitmap is needed only to make the thumbnail, so it is recycled here, unless
			// scaling to its own size handed it back as the thumbnail.
			if (bm != null && bm != this.thumbnail)
				bm.recycle();
		}
		return status;
	}

	@Override
	protected final int loadFromProvider(Context context, ResultCallback callback) {
		int status;
		if (this.cache.getProvider() != null) {
			LogComponent.getLogger().info("Loading image from provider");
			// The cast expects the decoder's load to hand back a BitmapHolder.
			BitmapHolder bh = (BitmapHolder)this.cache.getProvider().load(this, callback);
			status = bh.getStatus();
			 
			if (bh.getBitmap() != null) {
				Bitmap bitmap = null;
				bitmap = bh.getBitmap();
				try {
					if (bitmap != null) {
						this.recordDimensions(bitmap);
						
						try {
							// The full image is written before scaling, so an IOException here
							// leaves the thumbnail unset, and finally still recycles the bitmap.
							this.saveBitmap(context, bitmap);
							this.thumbnail = BitmapUtils.scaleBitmap(bitmap,
									this.thumbWidth, this.thumbHeight);
							this.saveThumbnail(context);
						} catch (IOException io) {
							ErrorReporter.report(io);
							status = 268435473;
						}
					}
				} finally {
					// The full bitmap is recycled once saved, unless it is the thumbnail itself.
					if (bitmap != null && bitmap != this.thumbnail)
						bitmap.recycle();
				}
			}
		} else {
			status = 268435713;
		}
		return status;
	}

	protected final void setCache(ImageCache cache) {
		this.cache = cache;
	}

	public final void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public final void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public final Point getInfo() {
		// Created on first use, so callers always get an object; no size is recorded in it until
		// an image is decoded.
		if (this.info == null) {
			this.info = new Point();
		}
		return info;
	}

	/**
	 * A null bitmap leaves the recorded size unchanged.
	 */
	private final void recordDimensions(Bitmap bitmap) {
		if (bitmap != null) {
			if (this.info == null) {
				this.info = new Point();
			}
			info.x = bitmap.getWidth();
			info.y = bitmap.getHeight();
		}
	}
}
