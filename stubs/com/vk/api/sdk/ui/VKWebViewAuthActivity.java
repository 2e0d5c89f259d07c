// Stand-in for the VK SDK's web sign-in screen (com.vk:android-sdk-core), which Maven Central does
// not serve: it opens VK's OAuth page for the app id, scopes and redirect URL given under
// "vk_auth_params", and hands the token data of the redirect back under "extra-token-data"; a page
// that can't be loaded (VK not reached) ends it with that error.
package com.vk.api.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Locale;

public class VKWebViewAuthActivity extends Activity {

    private String redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra("vk_auth_params");
        if (params == null) {
            finish();
            return;
        }
        redirectUrl = params.getString("vk_app_redirect_url");
        ArrayList<String> scopes = params.getStringArrayList("vk_app_scope");
        String scope = scopes == null ? "" : TextUtils.join(",", scopes).toLowerCase(Locale.ROOT);
        String url = Uri.parse("https://oauth.vk.com/authorize").buildUpon()
                .appendQueryParameter("client_id", String.valueOf(params.getInt("vk_app_id")))
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("display", "mobile")
                .appendQueryParameter("revoke", "1")
                .build().toString();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                setResult(RESULT_CANCELED, new Intent().putExtra("extra-token-data",
                        "error=" + errorCode + "&error_description=" + Uri.encode(description)));
                finish();
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    /** The redirect carries the token data (or the error) after '#'; it ends the screen. */
    private boolean handleRedirect(String url) {
        if (redirectUrl == null || !url.startsWith(redirectUrl)) {
            return false;
        }
        int hash = url.indexOf('#');
        String data = hash >= 0 ? url.substring(hash + 1) : Uri.parse(url).getEncodedQuery();
        Intent result = new Intent().putExtra("extra-token-data", data);
        boolean failed = data == null || data.contains("error=");
        setResult(failed ? RESULT_CANCELED : RESULT_OK, result);
        finish();
        return true;
    }
}
