/*
 * Builds a GET URL for the session analytics endpoint from app settings and sends it, counting
 * only HTTP 200 as success. buildUrl must run before send. It disables sending when
 * session.enabled is false or no host is set, and send then reports success without a request.
 */
package com.cyvotia.app353520.session.api;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.util.Md5Hex;
import com.cyvotia.app353520.util.StringUtils;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.config.AppSettings;
import com.cyvotia.app353520.session.Sendable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class SessionSender implements Sendable {
	private String url;
	private boolean enabled;

	public SessionSender() {
		enabled = true;
	}

	public final void buildUrl() {
		AppSettings appSettings = SystemManager.getInstance().getConfig()
				.getConfig();
		if (SystemManager.getInstance().getConfig().getSettings()
				.getBoolean("session.enabled")
				&& !StringUtils.isNullOrEmpty(appSettings.getCyvotiaHost())) {
			String deviceId = appSettings.getDeviceId();
			int appPk = appSettings.getAppPk();
			String buildPk = appSettings.getBuildPk();
			// The key is the uppercase MD5 hex of the fixed salt text followed by the device id
			// and app number, sent as the k parameter.
			String key = Md5Hex.md5Hex("SESSION_KEY_SALT" + deviceId + appPk)
					.toUpperCase();

			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(appSettings.getCyvotiaHost());
			// The path comes from session.url.root, with the log application download path as its
			// default.
			urlBuilder
					.append(SystemManager
							.getInstance()
							.getConfig()
							.getSettings()
							.getStringOrDefault(
									"session.url.root",
									"/analytics/log_application_download"));
			urlBuilder.append("?udid=").append(deviceId);
			urlBuilder.append("&app=").append(appPk);
			urlBuilder.append("&build=").append(buildPk);
			urlBuilder.append("&k=").append(key);

			url = urlBuilder.toString();
		} else {
			enabled = false;
		}
	}

	@Override
	public final boolean send() {
		// Starts true so that a disabled sender counts as sent.
		boolean sent = true;
		if (enabled) {
			DefaultHttpClient client = null;
			try {
				client = new DefaultHttpClient();
				LogComponent.getLogger().info("Calling session api [" + url + "]");
				HttpGet get = new HttpGet(url);

				HttpResponse response = client.execute(get);

				Integer val = response.getStatusLine().getStatusCode();

				if (val != 200) {
					sent = false;
					LogComponent.getLogger().warn(
									"Session api responded with [" + val
											+ "].  Session will be queued");
				}

			} catch (IOException e) {
				// A failed request is reported as not sent, just like a non-200 status.
				sent = false;
			} finally {
				// The connection manager is shut down after the request, whether it succeeded or
				// not, to release the client's connections.
				client.getConnectionManager().shutdown();
			}
		}
		return sent;
	}
}
