/*
 * Checks TLS certificate chains by passing every call to the platform's default X509 trust
 * manager. The constructor finds that delegate and throws if there is none, so the three check
 * methods always have one to call.
 */
package com.cyvotia.app353520.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {

		private TlsSocketFactory socketFactory;
		// the system's trust manager, which does the actual certificate validation
		private X509TrustManager platformTrustManager;
		
		PlatformTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
			socketFactory = factory;
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use its default trust store.
			trustManagerFactory.init((KeyStore) null);
			// If several trust managers are returned, the first X509 one is used.
			for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					platformTrustManager = (X509TrustManager) manager;
					break;
				}
			}
			if (platformTrustManager == null) {
				throw new NoSuchAlgorithmException("No X509TrustManager available");
			}
		}
		
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Any CertificateException from the delegate propagates and rejects the chain.
			platformTrustManager.checkClientTrusted(chain, authType);
		}
		@Override
		public void checkServerTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			// A server chain the platform does not trust makes this throw, which fails the TLS
			// handshake.
			platformTrustManager.checkServerTrusted(chain, authType);
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return platformTrustManager.getAcceptedIssuers();
		}
}
