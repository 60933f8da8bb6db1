/*
 * Resizes bitmaps to fit a box scaled by display density, and decodes image files into bitmaps.
 */
package com.cyvotia.app353520.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app353520.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Fits the bitmap into a boxWidth by boxHeight dp box, keeping its aspect ratio by shrinking the shorter
     * side. At density 2, a 100x100 box with a 400x200 source gives 200x100.
     */
    public static final Bitmap scaleBitmap(Bitmap bitmap, int boxWidth,
            int boxHeight) {
        int frameWidth = bitmap.getWidth();
        int frameHeight = bitmap.getHeight();
        float scaleFactor = 1;
        // Without display metrics the density stays 1 and the raw pixel size is used, so the box
        // is treated as pixels.
        if(SystemManager.getInstance().getDisplay().getMetrics() != null){
            scaleFactor = SystemManager.getInstance().getDisplay().getMetrics().density;
            // getScaledWidth and getScaledHeight convert the size from the bitmap's own density to
            // the display's, so the ratio is compared at display density.
            frameWidth = bitmap.getScaledWidth(SystemManager.getInstance().getDisplay().getMetrics());
            frameHeight = bitmap.getScaledHeight(SystemManager.getInstance().getDisplay().getMetrics());            
        }
        int scaledWidth = (int)Math.ceil(boxWidth * scaleFactor);
        int scaledHeight = (int)Math.ceil(boxHeight * scaleFactor);
        float bitmapRatio = (float)frameWidth/frameHeight;
        // Only the shorter side of the result shrinks, and a square source keeps the full box. A
        // portrait example at density 1: box 100x100 and source 200x400 give ratio 0.5, so width
        // becomes 50 and height stays 100.
        if(frameWidth>frameHeight){
            scaledHeight=(int)(scaledHeight/bitmapRatio);
            
        } else if(frameHeight>frameWidth){
            scaledWidth=(int)(scaledWidth*bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, scaledWidth,
                    scaledHeight, true);
    }

    /**
     * Returns null when the file does not exist or BitmapFactory cannot decode it; the finally
     * block closes the stream even if decoding throws.
     */
    public static final Bitmap decodeFile(File file) throws IOException {
        FileInputStream bis;
        Bitmap bitmap = null;
        bis = null;
        try {
            if (file.exists()) {
                bis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(bis); 
            }
        } finally {
            if (bis != null)
                bis.close();
        }
        return bitmap;
    }
}
