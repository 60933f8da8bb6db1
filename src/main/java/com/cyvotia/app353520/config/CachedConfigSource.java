package com.cyvotia.app353520.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.download.DownloadResult;
import com.cyvotia.app353520.download.Downloader;
import com.cyvotia.app353520.cache.ResultMessages;
import com.cyvotia.app353520.error.ErrorReporter;

/**
 * Fetches a build's configuration from the server and keeps the last parsed copy in the app's
 * files directory. Falls back to the bundled asset.
 */
public final class CachedConfigSource extends AssetConfigSource 
{

  private Downloader downloader;

  private String serverRoot;
  private String buildId;
  private String remoteUrl;
  private long cacheMinutes = -1; // in minutes; the local copy is used only when positive
  private String localPath;
  private boolean fromServer; // whether openStream handed out the server's stream

  public CachedConfigSource(String assetName, String serverRoot_ , String buildId_) 
  {
    super(assetName);
    this.serverRoot = serverRoot_;
    this.buildId = buildId_;
  }

  @Override
  public final void init(Context context) 
  {
    super.init(context);
    // localPath and remoteUrl are set only here, so init must run before openStream and finish. The
    // cached copy reuses the asset's name.
    localPath = context.getFilesDir() + System.getProperty("file.separator") + this.getAssetName();

    // The build id is appended as-is after the query prefix.
    remoteUrl = 
    	serverRoot
        + AppConfig.getInstance().getStringOrDefault("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=")
        + buildId;
  }

  @Override
  public final InputStream openStream(Context context) throws IOException 
  {
    InputStream is = null;
    fromServer = false;
    try 
    {
      LogComponent.getLogger().info("Checking local file path for config: " + localPath);
      File file = new File(localPath);
      // Example: cacheMinutes 30 accepts a copy modified within the last 1,800,000 ms. Zero or the
      // default -1 always goes to the network.
      if (file.exists() && cacheMinutes > 0 && System.currentTimeMillis() - file.lastModified() < (cacheMinutes * 60 * 1000)) 
      {
        LogComponent.getLogger().info("Using local file path for config: " + localPath);
        is = new FileInputStream(file);
      } else 
      {
        LogComponent.getLogger().info("Checking remote file path for config: " + remoteUrl);
        // The downloader must be set through setDownloader first; a null downloader throws, and the
        // catch below falls back to the asset.
        DownloadResult result = this.downloader.open(remoteUrl, null);
        
        // Result type bits; 0x01000000 is a network result
        int resultType = result.resultCode & 0x11000000;
        
        if (resultType == 16777216) 
        {
          LogComponent.getLogger().info("Using remote file path for config: " + remoteUrl);
          is = result.stream;
          fromServer = true;
        } 
        else 
        {
          LogComponent.getLogger().warn("Live config download failed with result [" + ResultMessages.getStatusMessage(result.resultCode) + "], reverting to default");
          is = super.openStream(context);
        }
      }
    } catch (Exception e) {
      // Any failure, including an unreadable local copy, falls back to the bundled asset; an
      // IOException from the asset itself propagates.
      ErrorReporter.report(e);
      // revert to default
      is = super.openStream(context);      
    }
    return is;
  }  
  
  @Override
  public final void finish(Context context, InputStream in, JSONObject o) throws IOException 
  {
    super.finish(context, in, o);

    // Keeps only JSON that came from the server and passed every check, so the file's modified
    // time tells when the copy was downloaded and the cache window ends.
    if (o != null && fromServer) 
    {
      FileOutputStream out = null;
      try 
      {
        out = new FileOutputStream(localPath);
        // getBytes uses the platform default charset.
        out.write(o.toString().getBytes());
        out.flush();
      } finally 
      {
        if (out != null) out.close();
      }
    }
  }
  
  public final void setDownloader(Downloader downloader_) {
    this.downloader = downloader_;
  }

  public final void setCacheMinutes(long cacheMinutes_) {
    this.cacheMinutes = cacheMinutes_;
  }
  
}
