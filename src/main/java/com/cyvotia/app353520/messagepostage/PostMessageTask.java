/*
 * Posts a message as a multipart HTTP request on a background thread and reports the result to a
 * Callback. The constructor rejects a blank URL or message. doInBackground runs sendMessage, which
 * records an error code in a field on failure, and onPostExecute then calls run, or runWithError
 * with that code. The HTTP client can be replaced through setHttpClient, which must happen before
 * execute.
 */
package com.cyvotia.app353520.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app353520.Callback;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.config.AppSettings;
import com.cyvotia.app353520.util.HttpStatusChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class PostMessageTask extends AsyncTask<Void,Void,Boolean> {

	private final String submitUrl, messageText;
	private final File attachmentFile;
	private final Callback callback;
	/**
	 * Written on the background thread by sendMessage and read in onPostExecute; it has meaning
	 * only when the result is false.
	 */
	private int errorCode;
	/**
	 * Default client, used unless setHttpClient replaces it.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	
	@Override
	protected final Boolean doInBackground(Void... params) {
		return sendMessage();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// With no callback, the outcome is dropped.
		if (callback != null) {
			if (result) {
				callback.run();
			} else {
				callback.runWithError(errorCode);
			}
		}
	}
	
	public PostMessageTask(String submitUrl, String messageText, File attachmentFile, Callback callback) {
		// Blank means null, empty or whitespace only. A null attachmentFile is allowed and simply
		// posts without a photo.
		boolean noTargetUrl = submitUrl == null || submitUrl.trim().length() == 0;
		if (noTargetUrl) {
			throw new InvalidParameterException();
		}
		boolean noMessageText = messageText == null || messageText.trim().length() == 0;
		if (noMessageText) {
			throw new InvalidParameterException();
		}
		this.submitUrl = submitUrl;
		this.messageText = messageText;
		this.attachmentFile = attachmentFile;
		this.callback = callback;
	}
	
	// error codes: 1 server status, 2 SSL, 3 network, 4 missing attachment
	private Boolean sendMessage() {
		boolean result;
		try {
			// The form fields come from the shared app settings: the device id, the numeric app
			// key as text, and the display name.
			AppSettings appSettings = SystemManager.getInstance().getConfig().getConfig();
			String deviceId = appSettings.getDeviceId();
			String applicationName = appSettings.getDisplayName();
			String applicationId = Integer.toString(appSettings.getAppPk());
			
			HttpPost postRequest = new HttpPost(submitUrl);
			
			MultipartEntity entity = new MultipartEntity();
			// device_id and application_id use StringBody's default charset, while the name and
			// message, which can hold any text, are encoded as UTF-8.
			entity.addPart("device_id", new StringBody(deviceId));
			entity.addPart("application_id", new StringBody(applicationId));
			entity.addPart("application_name", new StringBody(applicationName, Charset.forName("UTF-8")));
			entity.addPart("message", new StringBody(messageText, Charset.forName("UTF-8")));
			if (attachmentFile != null) {
				entity.addPart("photo", new FileBody(attachmentFile));
			}
			
			postRequest.setEntity(entity);
	
			LogComponent.getLogger().debug(String.format("started submitting a message through HTTP POST (URL=%s)", submitUrl));
			HttpResponse response = httpClient.execute(postRequest);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Which status codes count as delivered is decided by HttpStatusChecker.
			boolean delivered = HttpStatusChecker.isSuccessStatus(statusCode);
			if (delivered) {
				LogComponent.getLogger().debug(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
				result = true;
			} else {
				errorCode = 1;
				LogComponent.getLogger().debug(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
				result = false;
			}
		} catch (UnsupportedEncodingException e) {
			// Encoding failures get no error code; they escape as an unchecked exception, and no
			// callback runs.
			throw new RuntimeException(e);
		} catch (ClientProtocolException e) {
			errorCode = 3;
			LogComponent.getLogger().debug(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
			result = false;
		} catch (IOException e) {
			// SSL and missing-file failures get their own codes; a FileNotFoundException comes
			// from reading an attachment path that no longer exists.
			if (e instanceof SSLException) {
				errorCode = 2;
				LogComponent.getLogger().debug(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
				result = false;
			} else if (e instanceof FileNotFoundException) {
				errorCode = 4;
				LogComponent.getLogger().debug(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
				result = false;
			} else {
				errorCode = 3;
				LogComponent.getLogger().debug(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
				result = false;
			}
		}
		return result;
	}
	
	public final void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	
}
