/*
 * Fetches URLs with the Apache HTTP client and gives BaseDownloader an open stream for a 200
 * response. open() uses the parameters and the thread-safe connection manager that start() builds,
 * with connect and read timeouts taken from app settings. Every client created in open() shares
 * that manager, and stop() shuts it down. open() turns the response status, or the exception
 * raised, into one of the result codes named in ResultMessages.
 */
package com.cyvotia.app353520.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.callback2.MessageCallback;
import com.cyvotia.app353520.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP downloader... manages its own connectionManager.
 */
public final class HttpDownloader extends BaseDownloader {
	// configuration
	private HttpParams params;
	/**
	 * Each instance has its own manager: start() builds it and stop() shuts it down.
	 */
	private ThreadSafeClientConnManager connectionManager;
	
	public HttpDownloader(final Context c) {
		super(c);
	}

	@Override
	public void start(final Context c)
	{
		params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
		 
		// Both timeouts are in milliseconds and default to 10000 when the settings lack the keys.
		final int connectionTimeout = 
			SystemManager.getInstance().getConfig().getSettings().getInt("net.connection.timeout", 10000);
		 
		final int socketTimeout = 
			SystemManager.getInstance().getConfig().getSettings().getInt("net.data.timeout", 10000);
		
		 // Create and initialize scheme registry 
		 SchemeRegistry schemeRegistry = new SchemeRegistry();
		 schemeRegistry.register(
		         new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		 // The feed scheme is registered like http, with plain sockets on port 80, so such URLs
		 // can be executed.
		 schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
		 schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		 
		 // Thread-safe connection manager, shared by the clients created in open().
		 connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		 
		// The timeouts go onto the same params object that open() hands to each client, so later
		// requests use them.
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
	}

	@Override
	public void stop(final Context c) 
	{		
		if(connectionManager != null) connectionManager.shutdown();
	}
	
	@Override
	public final DownloadResult open(final String urlString, MessageCallback statusCallback) {
		final DownloadResult result = new DownloadResult();
		try {
			HttpClient client = new DefaultHttpClient(connectionManager, params);
			
			// When the platform reports a default proxy host, this client routes through it;
			// otherwise it connects directly.
			if(!StringUtils.isEmpty(Proxy.getDefaultHost()))
			{
				HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
				LogComponent.getLogger().info("Using http proxy [" + proxy.getHostName()+":"+proxy.getPort()+"]");
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			final HttpGet get = new HttpGet(urlString);
			if(statusCallback != null) statusCallback.onMessage(context.getString(R.string.net_connecting));
			LogComponent.getLogger().debug(this.getClass().getSimpleName() + " Executing http get [" + urlString + "]");
			// The Accept header asks for RSS, RDF and Atom feed types.
			get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			LogComponent.getLogger().debug("Got http response [" + status + "]");
			if(status == HttpStatus.SC_OK)
			{
				// getContentLength() is negative when the response gives no length. That passes
				// the size check and leaves BaseDownloader to enforce maxSize while reading.
				final long contentLength = response.getEntity().getContentLength();
				// A declared length over maxSize fails early with the too-large code and no
				// stream, so download() never reads the body.
				if(this.getMaxSize() > 0 && contentLength > this.getMaxSize()) result.resultCode = 268439568;
				else {
					// success
					result.resultCode = 16777217;
					result.length = contentLength;
					result.stream = response.getEntity().getContent();					
				}
			}
			else if (status == HttpStatus.SC_NOT_FOUND)
			{
				result.resultCode = 268435457;
			}
			else
			{
				// Any status other than 200 or 404 becomes the unknown-failure code.
				result.resultCode = 268435712;
			}
			// A body nobody reads would keep its pooled connection: release it
			if(result.stream == null) get.abort();
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
			result.resultCode = 268435472;
			ErrorReporter.logWarning("Out of memory loading image from " + urlString, e);
		} catch (MalformedURLException | IllegalArgumentException e) {
			ErrorReporter.logWarning("Invalid URL " + urlString, e);
			result.resultCode = 268439553;
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException and FileNotFoundException are IOException subclasses, so
			// they must be caught before the final IOException catch to keep their own codes.
			ErrorReporter.logWarning("Connection timeout " + urlString ,e);
			result.resultCode = 268439552;
		} catch (FileNotFoundException e) {
			ErrorReporter.logWarning("Resource not found " + urlString ,e);
			result.resultCode = 268435457;
		} catch (IOException e) {
			ErrorReporter.logWarning("Connection failure " + urlString ,e);
			result.resultCode = 268435473;
		}
		return result;
	}
}
