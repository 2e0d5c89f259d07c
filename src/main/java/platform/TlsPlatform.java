package platform;

import javax.net.ssl.X509TrustManager;

/**
 * The TLS facilities of the platform the app runs on.
 */
public class TlsPlatform {
    public static final TlsPlatform current = new TlsPlatform();

    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        return new CertificateChainCleaner(trustManager);
    }

    /**
     * Holds the trust manager whose roots a server's certificate chain is checked against.
     */
    public static final class CertificateChainCleaner {
        public final X509TrustManager trustManager;

        public CertificateChainCleaner(X509TrustManager trustManager) {
            this.trustManager = trustManager;
        }
    }
}
