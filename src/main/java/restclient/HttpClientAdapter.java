/*
 * Sends Retrofit's requests over HttpURLConnection, copying the timeouts, caching and TLS settings
 * of an HttpClient onto each connection it opens.
 */
package restclient;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import httpclient.HttpClient;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * Lets Retrofit send its requests over HttpURLConnection with the settings of an HttpClient.
 */
public final class HttpClientAdapter extends UrlConnectionClient {
    private final HttpClient client;

    public HttpClientAdapter(HttpClient client) {
        this.client = client;
    }

    @Override
    protected HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection connection = super.openConnection(request);
        connection.setConnectTimeout(client.connectTimeout);
        connection.setReadTimeout(client.readTimeout);
        // Caching is turned on only when the client has a cache.
        connection.setUseCaches(client.cache != null);
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            // On HTTPS, a null factory or verifier leaves the connection's default in place.
            if (client.sslSocketFactory != null) {
                https.setSSLSocketFactory(client.sslSocketFactory);
            }
            if (client.hostnameVerifier != null) {
                https.setHostnameVerifier(client.hostnameVerifier);
            }
        }
        return connection;
    }
}
