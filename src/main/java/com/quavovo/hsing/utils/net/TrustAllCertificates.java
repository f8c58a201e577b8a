/*
 * Answers each X509TrustManager check by fetching the platform's default trust manager and passing
 * it the client or server chain. A rejected chain therefore surfaces as whatever
 * CertificateException that manager throws.
 */
package com.quavovo.hsing.utils.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllCertificates implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Certificate checks are handed to the platform's default trust manager.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            // Initializing with a null KeyStore makes the factory use the system's default trust
            // store. A new factory is built on every check, and nothing is cached between calls.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager in the returned array is used, and managers of other
            // types are skipped.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Algorithm and initialization failures are wrapped so that callers only see the
            // CertificateException the interface declares.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
