/*
 * Holds app-wide key/value settings, read once from the asset app.conf into a Properties object
 * behind one shared instance. Callers must call load with a Context before reading; until then
 * every getter finds no keys and returns null or its default. The typed getters all go through
 * getString and parse its text.
 */
package com.cyvotia.app353520.config;

import android.content.Context;

import com.cyvotia.app353520.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppConfig {
	
    private static final AppConfig instance = new AppConfig();
    private final Properties properties = new Properties();
    /**
     * Set only after the asset has been read and closed, so a failed load leaves it false and the
     * next call tries again.
     */
    private boolean loaded = false;
    
    public static final AppConfig getInstance() {
        return instance;
    }
        
    public final String getStringOrDefault(String key, String def) {
        String value = this.getString(key);
        return StringUtils.isEmpty(value) ? def : value;
    }
    
    public final String getString(String key) {
        return properties.getProperty(key);
    }
    
    public final float getFloat(String key) {
        String value = this.getString(key);
        return value == null ? 0 : Float.parseFloat(value);
    }
    
    public final int getInt(String key, int defaultValue) {
        String value = this.getString(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }
    
    public final long getLong(String key, long defaultValue) {
        String value = this.getString(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public final boolean getBoolean(String key) {
        String value = this.getString(key);
        // A missing key counts as true; any text other than "true" (case ignored) gives false.
        return value == null ? true : Boolean.parseBoolean(value);
    }
    
    public final synchronized void load(Context context) throws IOException {
        if (!loaded) { 
        	InputStream in = null;
        	try {
        		in = context.getAssets().open("app.conf");
                properties.load(in);
        	} finally {
        		if (in != null) in.close();        		
        	}   
            loaded = true;
        }
    }
}
