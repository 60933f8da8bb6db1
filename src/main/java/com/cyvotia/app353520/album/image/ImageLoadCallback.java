/*
 * Finishes showing an album image once it has loaded. It fetches the drawable from the app image
 * cache by URL, puts it in the ImageView and flips the ViewFlipper to child 1, or to child 2 when
 * no usable bitmap exists. The last drawable fetched is held in a static field shared by all
 * instances, and recycleCachedDrawable later frees it.
 */
package com.cyvotia.app353520.album.image;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.callback.MessageHandler;
import com.cyvotia.app353520.image.cache.ImageCacheRef;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.ui.SafeBitmapDrawable;

public final class ImageLoadCallback implements MessageHandler {

    private ViewFlipper flipper;

    private ImageView imageView;

    private TextView captionView;

    private String imageUrl;

    private String caption;

    /**
     * Because the field is static, it holds only the drawable from the most recent handle call, or
     * null if that lookup failed.
     */
    private static SafeBitmapDrawable cachedDrawable;

    public ImageLoadCallback(ViewFlipper flipper, ImageView imageView, TextView captionView,
                             String imageUrl, String caption) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    public void handle(BaseActivity act, Message msg) {
        LogComponent.getLogger().debug("Image [" + imageUrl + "] loaded");

        int newIndex = 0;
        ImageCacheRef cache =
            (ImageCacheRef) SystemManager.getInstance().getImageCache().getImageCache().get(imageUrl);

        cachedDrawable = cache != null ? cache.getDrawable(act) : null;
        // A drawable whose bitmap was already recycled, for example by recycleCachedDrawable,
        // counts as missing and leads to child 2.
        if (cachedDrawable != null && ! cachedDrawable.isBitmapRecycled()) {
            newIndex = 1;
            imageView.setImageDrawable(cachedDrawable);
        } else {
            newIndex = 2;
            LogComponent.getLogger().warn("No valid reference for image [" + imageUrl + "]");
        }

        // The caption text changes only on success, so a failed load leaves whatever text the view
        // already had.
        if (captionView != null && newIndex == 1) {
            captionView.setText(caption);
        }

        flipper.setDisplayedChild(newIndex);
    }

    public static void recycleCachedDrawable() {
        if (cachedDrawable != null) {
            cachedDrawable.getBitmap().recycle();
            System.gc();
        }
    }
}
