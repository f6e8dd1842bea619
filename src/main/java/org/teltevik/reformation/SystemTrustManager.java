/*
 * X509 trust manager that passes every client and server chain check to the platform's default
 * X509TrustManager, looked up again from TrustManagerFactory on each call. A failed lookup
 * surfaces as CertificateException, so the chain under check is rejected.
 */
package org.teltevik.reformation;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {


	final Intro intro;
	
	SystemTrustManager(Intro intro) {
		this.intro = intro;
	}

	// the platform's default trust manager validates the certificate chains
	private static X509TrustManager systemTrustManager()
      throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificate
			// store.
			factory.init((KeyStore) null);
			// The first X509TrustManager the factory returns is used; if there is none, the
			// CertificateException below is thrown.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
		systemTrustManager().checkClientTrusted(chain, authType);
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
		systemTrustManager().checkServerTrusted(chain, authType);
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
	
}
