/*
 * Reads the configuration from a named file in the app's assets: openStream opens it, and finish
 * closes it and ignores the parsed JSON.
 */
package com.cyvotia.app353520.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigLoader {

    protected final String getAssetName() {
        return assetName;
    }

    private String assetName;

    public AssetConfigSource(String assetName) {
        this.assetName = assetName;
    }
    
    @Override
    public InputStream openStream(Context context) throws IOException {
        return context.getAssets().open(assetName);
    }
    
    @Override
    public void finish(Context context, InputStream in, JSONObject o) throws IOException {
        // The null check covers an openStream that threw before it returned a stream.
        if (in != null) in.close();
    }
}
