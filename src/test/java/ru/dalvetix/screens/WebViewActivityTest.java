/*
 * Robolectric tests of WebViewActivity, opened through open with the url_extra extra. The first
 * test checks that an http link is loaded over https. The second registers a user so that a
 * session key exists, then calls the WebViewClient's shouldOverrideUrlLoading directly. A page on
 * the site gets the key added as a query parameter; a tel link becomes an ACTION_VIEW intent and
 * the screen finishes. That test logs out at the end.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import testing.AppTest;

public class WebViewActivityTest extends AppTest {
    static WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url_extra", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    // Job: the web page screen opens the page that its caller names, over https.
    @Test
    public void opensTheNamedPageOverHttps() {
        // Only the scheme changes, from http to https; host and path stay as given.
        WebViewActivity activity = open("http://vendor.example/user_agreement/");
        ShadowWebView web = Shadows.shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals("https://vendor.example/user_agreement/", web.getLastLoadedUrl());
    }

    // The master's own page gets the session key; a link that is not a web page leaves the screen.
    @Test
    public void addsTheSessionKeyToTheMastersPageAndHandsOtherLinksOn() throws Exception {
        CustomerApiTest.initFacebook();
        CustomerApiTest.register("web@example.com", "secret1");
        String key = CustomerApi.getInstance().getSessionKey();
        WebViewActivity activity = open("https://acmebook.example/");
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = Shadows.shadowOf(webView);

        // true means the client handles the link itself. The reload with the key comes afterwards,
        // so the wait is for a URL containing session_key.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://acmebook.example/masters/me"));
        settle(() -> web.getLastLoadedUrl().contains("session_key"));
        // The key is appended after a question mark, since the page URL has no query of its own.
        assertEquals("https://acmebook.example/masters/me?session_key=" + key, web.getLastLoadedUrl());

        // A tel link is also handled (true) but is passed on as an ACTION_VIEW intent, and the
        // screen finishes.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+79001234567"));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(activity.isFinishing());
        CustomerApi.getInstance().logout();
    }
}
