/*
 * Shows a web page in a full-screen WebView and decides which links leave it. The start URL comes
 * from the url_extra intent extra, is raised from http to https, falls back to the home page when
 * empty, and is loaded once with app and platform headers. The WebViewClient sends mailto and
 * non-web links to other apps, raises http links to https, and adds a session key to some
 * home-site pages before loading them. Card-adding callback URLs end the screen, and all cookies
 * are removed when the screen is destroyed.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appsflyer.AppsFlyerLib;

import app.SalonApp;

import config.AppConfig;

import keys.KeyBuilder;

import app.api.ApiProvider;

import app.payment2.CardAddHelper;

import app.api.callbacks.CustomerApi;

import utils.AppUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;

public class WebViewActivity extends Activity {
    private static final String HOME_URL = "https://acmebook.example/";

    /**
     * Accepts only https URLs whose host equals the home host, or ends with a dot followed by it,
     * compared case-insensitively; the dot stops a host that merely ends with the same letters
     * from matching.
     */
    private static boolean isHomeHost(Uri uri) {
        String home = Uri.parse(HOME_URL).getHost();
        String host = uri.getHost();
        if (home == null || host == null || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.ROOT);
        String lowerHome = home.toLowerCase(Locale.ROOT);
        return lowerHost.equals(lowerHome) || lowerHost.endsWith("." + lowerHome);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        if (getIntent().hasExtra("notification_id")) {
            AppConfig.Events.AppStartNotifications.log();
        }


        WebView webView = findViewById(R.id.webView);

        // Scale 1, together with overview mode and a wide viewport, makes the page start zoomed
        // out to fit the screen width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        Objects.requireNonNull(SalonApp.instance);

        webView.getSettings().setDomStorageEnabled(true);
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new ConsoleChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(android.content.Intent.EXTRA_CC, new String[]{mt.getCc()});
                    i.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
                    // The mail intent starts only if some app can handle it; the link is consumed
                    // either way, so the web view never tries to load it.
                    if (i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                    }
                    return true;
                } else if (!url.startsWith("http")) {
                    try {
                        // Any other scheme is handed to whatever app handles it, and this screen
                        // then closes; if no app can open it, the error is dropped and the screen
                        // stays.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        finish();
                    } catch (Throwable t) {
                        // ignored
                    }

                    return true;
                }
                // A plain http link is loaded here as https, so the web view must not load it too.
                final boolean loadedHere = url.startsWith("http") && !url.startsWith("https");
                if (loadedHere) {
                    url = url.replaceFirst("http", "https");
                    webView.loadUrl(url);
                }
                Uri parsedUri = Uri.parse(url);
                String path = parsedUri.getPath();
                // The path may also end with a trailing character after "masters/me"
                if (path != null && isHomeHost(parsedUri) && (path.endsWith("masters/me") ||
                        (!path.isEmpty() && path.substring(0, path.length() - 1).endsWith("masters/me")))
                        && (Uri.parse(url).getQueryParameter("session_key") == null)) {
                    // The session_key test prevents a loop: the redirect URL carries the key, so
                    // loading it does not trigger another redirect.
                    final String redirectUrl = parsedUri.buildUpon().appendQueryParameter("session_key", CustomerApi.getInstance().getSessionKey()).build().toString();
                    // Posting runs the load after this callback has returned true for the original
                    // URL.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(redirectUrl);
                        }
                    });
                    return true;
                } else if (isHomeHost(parsedUri) && (url.endsWith("masters/me") || url.endsWith("/pro"))) {
                    String finalUrl = KeyBuilder.build(KeyBuilder.concat(url, "?session_key="));
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(finalUrl);
                        }
                    });
                    return true;
                }
                // In the upgraded http case, true stops the old URL because the https one is
                // already loading; other web links return false and load normally.
                return loadedHere;
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // When the card helper handles the callback URL, the screen closes and the page is
                // not started.
                if (CardAddHelper.handleCallbackUrl(url, WebViewActivity.this)) {
                    finish();
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }
        });

        String url = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("url_extra", "");
        }
        // The same http-to-https upgrade as for links.
        if (url.startsWith("http") && !url.startsWith("https")) {
            url = url.replaceFirst("http", "https");
        }

        // These headers go only with this first request; later navigations inside the page do not
        // carry them.
        HashMap<String, String> additionalHeaders = new HashMap<String, String>();
        additionalHeaders.put("X-MOIPROFI-APP-VERSION", "3.42.2");
        additionalHeaders.put("X-MOIPROFI-APP-PLATFORM", "android/" + Build.VERSION.RELEASE);
        SalonsAPI api = ApiProvider.api;
        additionalHeaders.put("X-Moiprofi-App", "customer/3.42.2");
        additionalHeaders.put("X-Moiprofi-Product", "acmebook");
        additionalHeaders.put("X-Moiprofi-appsflyer-id", AppsFlyerLib.getInstance().getAppsFlyerUID(SalonApp.instance));
        // An empty or missing extra opens the home page.
        webView.loadUrl(AppUtils.isEmpty(url) ? HOME_URL : url, additionalHeaders);
    }


    @Override
    public final void onDestroy() {
        // Removes every cookie held for the app's web views, so no site session outlives this
        // screen; the null callback means the result is not reported.
        CookieManager.getInstance().removeAllCookies(null);
        super.onDestroy();
    }
}
