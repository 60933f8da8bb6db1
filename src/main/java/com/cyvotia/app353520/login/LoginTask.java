/*
 * Posts the username and password as a form to the given URL on a background thread, then reports
 * the outcome on the UI thread to a Callback. performLogin returns true only when the server
 * answers with a success status and a JSON body whose authenticated field is true; every other
 * path records a failureCode and returns false. onPostExecute then calls run or runWithError with
 * that code. Another HttpClient can be injected with setHttpClient before execute.
 */
package com.cyvotia.app353520.login;

import android.os.AsyncTask;

import com.cyvotia.app353520.Callback;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.log.Logger;
import com.cyvotia.app353520.util.HttpStatusChecker;
import com.cyvotia.app353520.util.JsonUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask {
	private final String url;
	private final String username;
	private final String password;
	
	private final Callback listener;
	
	/**
	 * Written by performLogin in the background and read in onPostExecute; it stays 0 when the
	 * login succeeds.
	 */
	private int failureCode;

	private HttpClient httpClient = new DefaultHttpClient();
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return performLogin();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// performLogin returns only true or false, never null, so this unboxing does not fail.
		final boolean loginSucceeded = (Boolean) result;
	
		if (listener != null) {
			if (loginSucceeded) {
				listener.run();
			} else {
				listener.runWithError(failureCode);
			}
		}
	}
	
	public LoginTask(final String url, final String username, final String password, final Callback listener) {
		// Values are trimmed only for this test; the stored username and password keep any
		// surrounding spaces.
		if (url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		this.url = url;
		this.username = username;
		this.password = password;
		
		this.listener = listener;
	}
	
	/*
	 * Failure codes: 1 invalid credentials, 2 server failure, 3 secure connection failure,
	 * 4 communication failure
	 */
	private Boolean performLogin() {
		try {
			// Sent as a URL-encoded form body with the fields username and password.
			final List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			
			final HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			final Logger logger = LogComponent.getLogger();
			logger.debug(String.format("started submitting login credentials through HTTP POST (URL=%s)",url));
			final HttpResponse response = httpClient.execute(httpPost);
			
			final int statusCode = response.getStatusLine().getStatusCode();
			// HttpStatusChecker.isSuccessStatus decides which codes count as success; any other
			// code maps to failure 2.
			if (HttpStatusChecker.isSuccessStatus(statusCode)) {
				logger.debug(String.format("login credentials were successfully delivered (StatusCode=%s)",statusCode));
				// status code was good, check the content for accessibility and verify the
				// form returned the correct response
				try {
					final JSONObject jsonObj = JsonUtils.readJson(response.getEntity().getContent());
					// getBoolean throws if the key is missing or not convertible to a boolean,
					// which lands in the generic catch below as failure 2.
					final boolean authenticated = jsonObj.getBoolean("authenticated");
					if (authenticated) {
						logger.debug("login succeeded");
						return true;
					}
					failureCode = 1;
					logger.debug("login failed due to invalid credentials");
				} catch (final IOException e) {
					failureCode = 2;
					logger.debug("login failed because the server response content could not be represented as a stream of data");
				} catch (final Exception e) {
					failureCode = 2;
					logger.debug("login failed because the server response is not in the correct JSON format");
				}
			} else {
				failureCode = 2;
				logger.debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)",statusCode));
			}
			
		} catch (final ClientProtocolException e) { 
			// ClientProtocolException is a subclass of IOException, so it is caught first to map
			// to 4 without passing through the SSL check below.
			failureCode = 4;
			LogComponent.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s",e.getMessage()));
		} catch (final IOException e) {
			// For example, a failed TLS handshake raising SSLException gives code 3, while a
			// refused connection gives 4.
			if (e instanceof SSLException) {
				failureCode = 3;
				LogComponent.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s",e.getMessage()));
			} else {
				failureCode = 4;
				LogComponent.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s",e.getMessage()));
			}
		}
		
		return false;
	}
	
	public final void setHttpClient(final HttpClient httpClient) {
		this.httpClient = httpClient;
	}
}
