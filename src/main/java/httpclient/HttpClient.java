package httpclient;

import java.net.ResponseCache;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import platform.TlsPlatform;

/**
 * The connection settings that every API request is made with: TLS socket factory and host check,
 * an optional response cache and the connect and read time limits in milliseconds.
 */
public final class HttpClient {
    public final SSLSocketFactory sslSocketFactory;
    public final TlsPlatform.CertificateChainCleaner certificateChainCleaner;
    public final HostnameVerifier hostnameVerifier;
    public final ResponseCache cache;
    public final int connectTimeout;
    public final int readTimeout;

    public HttpClient(Builder builder) {
        this.sslSocketFactory = builder.sslSocketFactory;
        this.certificateChainCleaner = builder.certificateChainCleaner;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.cache = builder.cache;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public static final class Builder {
        public SSLSocketFactory sslSocketFactory;
        public TlsPlatform.CertificateChainCleaner certificateChainCleaner;
        public HostnameVerifier hostnameVerifier;
        public ResponseCache cache;
        public int connectTimeout = 10000;
        public int readTimeout = 10000;
    }
}
