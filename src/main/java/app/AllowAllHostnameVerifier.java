/*
 * A hostname verifier that holds a reference to an image loader manager.
 */
package app;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
    final ImageLoaderManager manager;

    AllowAllHostnameVerifier(ImageLoaderManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Returns false for every hostname and session, so every connection checked by this verifier
     * fails hostname verification.
     */
    @Override public boolean verify(String hostname, SSLSession session) {
        return false;
    }

}
