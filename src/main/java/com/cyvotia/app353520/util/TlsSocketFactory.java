/*
 * Apache HttpClient socket factory whose overridden createSocket methods build sockets from its
 * own TLS context. PlatformTrustManager is the only trust manager in that context, so certificates
 * on those sockets are checked against the platform's trust store.
 */
package com.cyvotia.app353520.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
	
	private SSLContext sslContext;
	
	public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		// The truststore goes only to the superclass; this class's own context does not use it.
		super(truststore);
		sslContext = null;
		TrustManager tm = new PlatformTrustManager(this);
		sslContext = SSLContext.getInstance("TLS");
		// With no key managers no client certificate is offered, and a null SecureRandom lets the
		// context use its default.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	// createSocket()
	//   small wrapper around socket factory's createSocket function
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// With autoClose true, closing the TLS socket also closes the underlying socket.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket, which the caller must connect.
		return sslContext.getSocketFactory().createSocket();
	}
}
