/*
 * Shows a rules page in a WebView inside a custom scroll view, with a request button that starts
 * disabled and greyed out. The page address comes from the url_extra extra and is upgraded from
 * http to https. It falls back to a default site when blank, and all cookies are cleared when the
 * screen is destroyed.
 */
package ru.dalvetix.screens.profile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import utils.AppUtils;

import smsstatus.ClickHandler;

import ru.dalvetix.client.R;
import ru.dalvetix.view.CustomScrollView;

import app.callbacks.MarketplaceScrollListener;

public class MarketplaceRulesActivity extends Activity {

    public TextView requestButton;
    public static final int DEFAULT_SCROLL_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketplace_rules);

        requestButton = (TextView) findViewById(R.id.catalog_request);
        // Disabled look: the background is tinted grey by multiplication and the view faded to 30%
        // opacity. The click listener is set now but fires only once the button is enabled.
        requestButton.setTypeface(null);
        requestButton.setEnabled(false);
        requestButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        requestButton.setAlpha(0.3f);
        requestButton.setOnClickListener(new ClickHandler(this, 29));

        //скрываем экшн бар
        if(getActionBar() != null) {
            getActionBar().hide();
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        // Initial scale 1 with overview mode and a wide viewport makes the page fit the screen
        // width when first shown.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        String url = (getIntent() != null && getIntent().getExtras() != null) ?
                getIntent().getExtras().getString("url_extra", "") : "";

        String urlParse = url;
        if (url.startsWith("http") && (!url.startsWith("https"))) {
            urlParse = url.replaceFirst("http", "https");
        }

        webView.setWebViewClient(new RulesWebViewClient());
        webView.loadUrl(AppUtils.isBlank(urlParse) ? "https://salon.example/" : urlParse);

        CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.scroll);
        // The scroll listener receives both the activity and the WebView.
        scrollView.setOnScrollViewListener(new MarketplaceScrollListener(this, webView));
    }

    @Override
    public final void onDestroy() {
        CookieManager.getInstance().removeAllCookies(null);
        super.onDestroy();
    }
}
