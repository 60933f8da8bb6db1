/*
 * Shows one album image full screen. onCreate reads the "url" and "caption" extras and builds an
 * ImageLoadCallback around the flipper, image and caption views. It then asks the shared image
 * cache to load the url, passing an ActivityNotifyCallback bound to this activity. A message with
 * code 10002 that reaches handleMessage is passed to that ImageLoadCallback. onDestroy releases
 * the cached drawable through ImageLoadCallback's static method.
 */
package com.cyvotia.app353520.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.album.image.ImageLoadCallback;
import com.cyvotia.app353520.album.callback.ActivityNotifyCallback;
import com.cyvotia.app353520.component.LogComponent;

public class AlbumImageActivity extends BaseActivity {

    private ImageLoadCallback imageController;
    private ActivityNotifyCallback imageLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initialize layout variables
        setContentView(R.layout.album_image_view);
        
        ViewFlipper albumFlipper = (ViewFlipper) this.findViewById(R.id.album_content_flipper);
        ImageView imageView = (ImageView) this.findViewById(R.id.album_image);
        TextView caption = (TextView) this.findViewById(R.id.album_caption);
        // The flipper starts on its first child before any image has been requested.
        albumFlipper.setDisplayedChild(0);
        
        // Both extras are read from the launching intent; if it carries no extras, getExtras()
        // returns null and this line throws.
        String imageUrl = getIntent().getExtras().getString("url"); 
        String imageCaption = getIntent().getExtras().getString("caption");
        
        if (imageController != null) {
        	LogComponent.getLogger().debug("Disposing image");
        	ImageLoadCallback.recycleCachedDrawable();
        }
        imageController = new ImageLoadCallback(albumFlipper, imageView, caption, imageUrl, imageCaption);
        imageLoadListener = new ActivityNotifyCallback(this);
        
        SystemManager.getInstance().getImageCache().getImageCache().load(imageUrl, imageLoadListener);
    }
    
    @Override
    protected final void handleMessage(Message msg) {
        // Only code 10002 is acted on; any other message code is ignored.
        switch (msg.what) {
        // image downloaded and ready to draw
        case 10002:
        	imageController.handle(this, msg);
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
    	if (imageController != null) {
    		LogComponent.getLogger().debug("Disposing image");
    		// recycleCachedDrawable is static, so it acts on the cached drawable held by
    		// ImageLoadCallback rather than on this activity's controller instance.
    		ImageLoadCallback.recycleCachedDrawable();
    	}
    	super.onDestroy();
    }
    
}
