/*
 * An X509 trust manager that accepts any client certificate chain. It checks server chains by
 * delegating to the platform's default X509 trust manager, which it looks up again on every check.
 */
package app;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final ImageLoaderManager manager;

    TrustAllManager(ImageLoaderManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * The empty body means no client chain is ever rejected.
     */
    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Server certificates are still validated against the platform trust store
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Returns an empty array, naming no accepted issuers.
     */
    @Override public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Builds a TrustManagerFactory with the default algorithm and a null KeyStore, which loads the
     * system's trusted CAs, and returns the first X509 manager it yields. Setup errors and a
     * missing X509 manager both surface as CertificateException, so the server check fails.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

}
