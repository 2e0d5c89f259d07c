/*
 * Wraps the platform's default X509 trust manager in a type ApiProvider can pass to both an SSL
 * context and a certificate chain cleaner. All three checks go to the wrapped manager with the
 * same arguments.
 */
package app.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates certificate checks to the platform's default trust store.
public final class SystemTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    /**
     * Initialising the default-algorithm factory with a null KeyStore loads the system CA store.
     * The first X509TrustManager found is kept; if there is none, construction fails and
     * ApiProvider turns that into a RuntimeException.
     */
    public SystemTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new GeneralSecurityException("No default X509TrustManager");
        }
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the server chain does not lead to a system-trusted
        // root, which aborts the TLS handshake.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
