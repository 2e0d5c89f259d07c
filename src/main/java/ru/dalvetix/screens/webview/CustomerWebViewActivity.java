/*
 * Shows a web page in a WebView, starting from the url_extra string or HOME_URL, and steers
 * navigation. Mailto links become an email intent, other non-http, non-salonapp schemes open
 * externally, salonapp links go to the deep-link handler, and masters/me pages on the home host
 * reload at a rewritten URL. For a masters/me start URL it turns cookie acceptance off until
 * onDestroy restores the old setting.
 */
package ru.dalvetix.screens.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import app.payment2.CardAddHelper;
import base.BaseActivity;

import utils.AppUtils;

import keys.KeyBuilder;
import app.menu.InterestingFragment;

import ru.dalvetix.client.R;

public class CustomerWebViewActivity extends BaseActivity {
	private static final String HOME_URL = "https://salonapp.example/";

	public WebView webView;

	/**
	 * Null means cookies were never changed here; CookieManager is process-wide, so the change
	 * affects every WebView until it is restored.
	 */
	private Boolean previousAcceptCookie;

	@Override
	protected void onDestroy() {
		if (previousAcceptCookie != null) {
			CookieManager.getInstance().setAcceptCookie(previousAcceptCookie);
			previousAcceptCookie = null;
		}
		super.onDestroy();
	}

	/**
	 * True only for https URLs whose lowercased host equals HOME_URL's host or ends with a dot
	 * plus that host, so a.salonapp.example passes and notsalonapp.example does not.
	 */
	private static boolean isHomeSite(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String homeHost = Uri.parse(HOME_URL).getHost();
		if (host == null || homeHost == null || !"https".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals(homeHost) || host.endsWith("." + homeHost);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_view_customer);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.webView);
		// Scale 1 with overview mode and a wide viewport opens the page zoomed out to fit; pinch
		// zoom works while the zoom buttons stay hidden.
		webView.setInitialScale(1);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		WebViewClient client = new WebViewClient() {
			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
					i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					i.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
					i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					// The intent starts only if some app can handle it; the link is consumed
					// either way.
					if (i.resolveActivity(getPackageManager()) != null) {
						startActivity(i);
					}
					return true;
				} else if (!url.startsWith("http") && !url.startsWith("salonapp")) {
					// Salonapp links are excluded from this branch so they reach the deep-link
					// branch; if the external start fails, finish is skipped and the screen stays.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						finish();
					} catch (Throwable e) {
						//ignored
					}
					return true;
				} else if (url.startsWith("salonapp")) {
					InterestingFragment.WebPageHolder.handleDeepLink(CustomerWebViewActivity.this, url);
					return true;
				} else if (url.endsWith("masters/me") && isHomeSite(url)) {
					// The target is built from the URL and a session_key suffix and loaded in a
					// posted runnable; returning true stops the original load.
					final String target = KeyBuilder.encodeKey(KeyBuilder.appendSuffix(url, "?session_key="));
					webView.post(new Runnable() {
						@Override
						public final void run() {
							webView.loadUrl(target);
						}
					});
					return true;
				}
				// Other http URLs, including masters/me pages off the home host, load normally.
				return false;
			}

			@Override
			public final void onPageStarted(WebView view, String url, Bitmap favicon) {
				// When CardAddHelper handles the URL, the screen closes instead of showing the
				// page.
				if (CardAddHelper.handleCallbackUrl(url, CustomerWebViewActivity.this)) {
					finish();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		};
		webView.setWebViewClient(client);
		// A missing intent or missing extras give an empty URL, which loads HOME_URL.
		String url = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString("url_extra", "") : "";
		if (url.contains("masters/me")) {
			previousAcceptCookie = CookieManager.getInstance().acceptCookie();
			CookieManager.getInstance().setAcceptCookie(false);
		}
		webView.loadUrl(AppUtils.isBlankString(url) ? HOME_URL : url);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up first steps back through the page history and leaves the screen only when no
				// history is left.
				if (webView.canGoBack()) {
					webView.goBack();
					invalidateOptionsMenu();
				} else {
					onBackPressed();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
