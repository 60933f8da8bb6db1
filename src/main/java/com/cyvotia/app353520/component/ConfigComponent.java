/*
 * Loads the app settings, then config.json from the bundled assets. When "config.live.enabled" is
 * set, it replaces that config with one from a cached source. The cached source is built from the
 * host and build id in the asset config and fetches through a fallback downloader that this part
 * owns. Start does nothing if both settings and config are already held, and release clears them
 * so the next start loads again.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.config.AppConfig;
import com.cyvotia.app353520.config.AppSettings;
import com.cyvotia.app353520.config.AssetConfigSource;
import com.cyvotia.app353520.config.CachedConfigSource;
import com.cyvotia.app353520.download.FallbackDownloader;
import com.cyvotia.app353520.download.HttpDownloader;
import com.cyvotia.app353520.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigComponent extends BaseComponent {
    private FallbackDownloader downloader;
    private AppConfig settings;
    private AppSettings configStore;

    protected final boolean initialize(Context ctx) throws IOException, JSONException {
        // Both fields are null on the first start and after release; any other start keeps what
        // was already loaded.
        if (configStore == null || settings == null) {
            settings = AppConfig.getInstance();
            settings.load(ctx);
            configStore = new AssetConfigSource("config.json").loadConfig(ctx);
            // With live config off, the asset config stays in use and no downloader is created.
            if (!settings.getBoolean("config.live.enabled")) {
                return true;
            }

            // The asset config must load first, because it supplies the server root and build id
            // the live source needs.
            String serverRoot = configStore.getCyvotiaHost();
            String buildId = configStore.getBuildPk();
            CachedConfigSource source = new CachedConfigSource("config.json", serverRoot, buildId);
            source.init(ctx);

            this.downloader = new FallbackDownloader(new HttpDownloader(ctx), new UrlDownloader(ctx));
            // The downloader is started before the source gets it, because loadConfig fetches
            // through it.
            this.downloader.start(ctx);

            source.setDownloader(this.downloader);
            // Reads the cache life from "config.max.life", or -1 when that key is absent.
            source.setCacheMinutes(settings.getLong("config.max.life", -1L));
            try {
                this.configStore = source.loadConfig(ctx);
            } catch (Exception e) {
                // The part stays unstarted, so stop will not release this downloader.
                this.downloader.stop(ctx);
                throw e;
            }
        }

        return true;
    }

    protected final void release(Context ctx) {
        this.settings = null;
        this.configStore = null;
        if (this.downloader != null) {
            this.downloader.stop(ctx);
        }
    }

    /**
     * Returns the asset or live config store; it is null before start and after release.
     */
    public final AppSettings getConfig() {
        return configStore;
    }

    /**
     * Returns the AppConfig loaded at start; it is null after release.
     */
    public final AppConfig getSettings() {
        return settings;
    }
}
