/*
 * A WebViewClient whose page-finished callback only delegates to the default behaviour.
 */
package ru.dalvetix.screens.profile;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class RulesWebViewClient extends WebViewClient {

    @Override public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
