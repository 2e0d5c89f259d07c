/*
 * Builds the Retrofit service used for server calls once and keeps it, with the HTTP client behind
 * it, in static fields. On the first call getApi tries to update the device security provider
 * through Google Play services and picks the endpoint. It then builds a TLS client whose
 * certificate checks go to SystemTrustManager. Finally it hands that client, the endpoint, the
 * executors, Gson conversion and a header interceptor to the adapter builder. Every later call
 * returns the cached service.
 */
package app.api;

import android.os.Build;
import android.text.TextUtils;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.config.AppConstants;
import app.gcm.GcmPreferences;

import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import httpclient.HttpClient;

import httputil.HttpUtil;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import platform.TlsPlatform;

import restclient.HttpClientAdapter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.android.MainThreadExecutor;
import retrofit.converter.GsonConverter;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;

public final class ApiProvider {

    /**
     * Filled lazily by getApi; while it is null, the next getApi call builds both this field and
     * client again.
     */
    public static SalonsAPI api;
    /**
     * Assigned just before the adapter is built, and the same instance is wrapped by
     * HttpClientAdapter.
     */
    public static HttpClient client;

    public static SalonsAPI getApi() {
        if (api == null) {
            try {
                // Runs before any connection is made, so sockets can use the updated provider. A
                // repairable Play services error builds an error dialog for the current activity.
                // Any other failure is swallowed and setup continues with the existing provider.
                ProviderInstaller.installIfNeeded(SalonApp.instance);
            } catch (GooglePlayServicesRepairableException repEx) {
                GooglePlayServicesUtil.getErrorDialog(repEx.getConnectionStatusCode(), SalonApp.instance.activity, 0);
            } catch (Throwable t) {}

            // Default endpoint. A non-empty AppConstants.baseUrl replaces it, and
            // TextUtils.isEmpty treats both null and "" as empty.
            String url = "https://api.salon.example";
            if (!TextUtils.isEmpty(AppConstants.baseUrl)) {
                url = AppConstants.baseUrl;
            }

            HttpClient httpClient;
            try {
                TrustManager[] trustManagers = new TrustManager[] { new SystemTrustManager() };

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers and a null random source let the security provider fall back
                // to its defaults.
                sslContext.init(null, trustManagers, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                Objects.requireNonNull(sslSocketFactory, "sslSocketFactory == null");
                Objects.requireNonNull(trustManager, "trustManager == null");
                HttpClient.Builder builder = new HttpClient.Builder();
                builder.sslSocketFactory = sslSocketFactory;
                builder.certificateChainCleaner = TlsPlatform.current.buildCertificateChainCleaner(trustManager);
                HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                Objects.requireNonNull(hostnameVerifier, "hostnameVerifier == null");
                builder.hostnameVerifier = hostnameVerifier;
                builder.cache = null;
                // Connect and read timeouts are both 30000 ms, that is 30 seconds.
                builder.connectTimeout = HttpUtil.durationMillis(30000L, TimeUnit.MILLISECONDS);
                builder.readTimeout = HttpUtil.durationMillis(30000L, TimeUnit.MILLISECONDS);
                httpClient = new HttpClient(builder);
            } catch (Exception e) {
                // Any setup error, such as a GeneralSecurityException from SystemTrustManager,
                // leaves getApi by this unchecked exception before api is assigned, so a later
                // call retries the whole setup.
                throw new RuntimeException(e);
            }

            client = httpClient;

            api = new RestAdapter.Builder()
                    .setClient(new HttpClientAdapter(client))
                    .setEndpoint(url)
                    .setExecutors(Executors.newFixedThreadPool(6), new MainThreadExecutor())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setLog(new AndroidLog("a"))
                    .setConverter(new GsonConverter(GsonCustomFactory.getGson()))
                    .setRequestInterceptor(new RequestInterceptor() {

                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("X-MOIPROFI-APP-VERSION", "3.42.2");
                            request.addHeader("X-MOIPROFI-APP-PLATFORM", "android/" + Build.VERSION.RELEASE);
                            request.addHeader("X-Moiprofi-App", "customer/3.42.2");
                            request.addHeader("X-Moiprofi-Product", "moiprofi");

                            if (SalonApp.instance != null) {
                                String deviceToken = GcmPreferences.getDeviceToken(SalonApp.instance);
                                // The device token header is sent only when a push token is stored
                                // and no session key is set yet.
                                if (!TextUtils.isEmpty(deviceToken) && TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                                    request.addHeader("X-MOIPROFI-APP-TOKEN", deviceToken);
                                }
                            }
                        }
                    })
                    .build()
                    .create(SalonsAPI.class);
        }
        return api;
    }
}
