/*
 * Shows web content in a WebView that the host activity builds through WebPageHolder and lends to
 * this fragment. The static currentUrl is the start page they share: the fragment loads it each
 * time its view is created, and the holder may replace it after the customer settings request
 * returns, rebuilding the view. The holder's WebViewClient hides parts of each finished page and
 * keeps ordinary links inside the view. It hands links with the app prefix to handleDeepLink,
 * which opens the catalogue or a master's details. An options-menu back item appears only while
 * the view has history.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.SalonApp;
import app.api.ApiProvider;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.customerhome.MainMenuController;
import catalogue.search.ArrayUtils;
import catalogue.search.TermPair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.CustomerGlobalSettings;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public class InterestingFragment extends MainMenuFragment {
    /**
     * Start page read by the fragment and by the holder's client. WebPageHolder may overwrite it
     * at runtime, and the new value applies to all later loads.
     */
    public static String currentUrl = "https://beautyapp.example/blog/category/eto-interesno/";
    public WebView webView;

    @Override
    public final int getLayoutId() {
        return R.string.main_menu_interesting;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_interesting;
    }

    @Override
    public final String getScreenName() {
        return "FragmentMenuInteresting";
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        WebView currentWebView = webView;
        // The back item is inflated only when the view can go back, so an empty history gives a
        // menu without it.
        if (currentWebView == null || !currentWebView.canGoBack()) {
            super.onCreateOptionsMenu(menu, menuInflater);
            return;
        }
        menuInflater.inflate(R.menu.menu_interesting, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The host must be a CustomerMainActivity. The returned view is also kept in webView for the
     * menu and onViewCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The web view is created once by the main activity and reused here
        return webView = ((CustomerMainActivity) getHostActivity()).contentAdapter.webView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_back) {
            WebView currentWebView = webView;
            if (currentWebView != null) {
                currentWebView.goBack();
                // Rebuilding the menu re-runs the canGoBack check. For example, after following
                // one link the item shows; one back step returns to the start page, and the
                // rebuilt menu leaves the item out.
                getHostActivity().invalidateOptionsMenu();
            }
            return super.onOptionsItemSelected(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView currentWebView = webView;
        if (currentWebView != null) {
            // When the shared view is already on the start page, its history is cleared so the
            // back item offers no pages from an earlier visit. The page is reloaded either way.
            if (currentUrl.equals(currentWebView.getUrl())) {
                webView.clearHistory();
            }
            setHasOptionsMenu(true);
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Owns WebView setup for one activity. The constructor builds the view at once, then fetches
     * customer global settings. The result always updates the chat flag. If the integration flag
     * is set while the activity is alive, the holder switches currentUrl and builds a fresh view
     * that replaces webView.
     */
    public static final class WebPageHolder {
        public WebView webView;

        public static final class ProgressChromeClient extends WebChromeClient {
            public ProgressChromeClient() {
            }

            @Override
            public final void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        }

        public WebPageHolder(Activity activity) {
            setupWebView(activity);
            SalonRepository salonRepository = SalonRepository.INSTANCE;
            Objects.requireNonNull(salonRepository);
            // Needs a session key at construction. The request runs on the io scheduler, its
            // result is handled on the main thread, and errors and completion are ignored.
            ApiProvider.getApi().getCustomerGlobalSettings(salonRepository.getSessionKey())
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new nh.BaseSubscriber() {
                        @Override
                        public final void onCompleted() {
                        }

                        @Override
                        public final void onError(Throwable th) {
                        }

                        @Override
                        public final void onNext(Object result) {
                            CustomerGlobalSettings customerGlobalSettings = (CustomerGlobalSettings) result;
                            GlobalData.getInstance().setChatEnabled(SalonApp.instance, customerGlobalSettings.is_chat_enabled);
                            // The isFinishing check keeps the holder from inflating a new view for
                            // an activity that is closing by the time the response arrives.
                            if (customerGlobalSettings.is_lisa_integration_enabled && !activity.isFinishing()) {
                                InterestingFragment.currentUrl = "https://beautyapp.example/lisa/";
                                setupWebView(activity);
                            }
                        }
                    });
        }

        /**
         * Inflates the layout without attaching it, using fragment_container only for layout
         * parameters, so the layout's root must be a WebView. Any exception is recorded to
         * Crashlytics and swallowed; if inflation itself fails, webView keeps its previous value.
         */
        public final void setupWebView(Activity activity) {
            try {
                WebView webView = (WebView) LayoutInflater
                        .from(activity)
                        .inflate(
                                R.layout.fragment_interesting,
                                (ViewGroup) activity.findViewById(R.id.fragment_container),
                                false);
                this.webView = webView;
                webView.clearCache(true);
                // Initial scale 1, together with overview mode and a wide viewport, lays pages out
                // at full width and starts them zoomed out to fit the screen.
                this.webView.setInitialScale(1);
                this.webView.getSettings().setLoadWithOverviewMode(true);
                this.webView.getSettings().setUseWideViewPort(true);
                // JavaScript must be on for the javascript: URLs run in onPageFinished.
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.getSettings().setDomStorageEnabled(true);
                this.webView.getSettings().setBuiltInZoomControls(true);
                this.webView.getSettings().setDisplayZoomControls(false);
                // Mode 1 is LOAD_CACHE_ELSE_NETWORK: cached copies are used even when expired, and
                // the network only when nothing is cached. clearCache above empties that cache
                // each time the view is built.
                this.webView.getSettings().setCacheMode(1);
                this.webView.setWebViewClient(new WebViewClient() {
                    public static final int NO_FLAGS = 0;

                    @Override
                    public final void onPageFinished(WebView webView, String url) {
                        super.onPageFinished(webView, url);
                        WebPageHolder holder = WebPageHolder.this;
                        // Hide the site's header, comments, footer and sidebar
                        holder.webView.loadUrl("javascript:(function(){document.getElementById('header_top').style.display = 'none';})()");
                        holder.webView.loadUrl("javascript:(function(){document.getElementById('comments').style.display = 'none';})()");
                        holder.webView.loadUrl("javascript:(function(){document.getElementsByClassName('footer')[0].style.display = 'none';})()");
                        holder.webView.loadUrl("javascript:(function(){document.getElementsByClassName('right')[0].style.display = 'none';})()");
                        // Each script runs as a separate load, so a missing element stops only its
                        // own script. The runnable is posted to the view's queue with the activity
                        // and the URL that finished loading.
                        holder.webView.post(new com.google.firebase.crashlytics.internal.common.MenuRefreshRunnable(this, activity, url));
                    }

                    @Override
                    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        // Arriving at the start page clears history, so the back item never leads
                        // past it.
                        if (InterestingFragment.currentUrl.equals(url)) {
                            WebPageHolder.this.webView.clearHistory();
                        }
                        // Links with this prefix are never loaded; handleDeepLink decides what
                        // opens. Every other link loads in this same view, and returning true
                        // stops the system from also handling it.
                        if (url.startsWith("beautyapp")) {
                            handleDeepLink(activity, url);
                            return true;
                        }

                        webView.loadUrl(url);
                        return true;
                    }
                });

                this.webView.setWebChromeClient(new ProgressChromeClient());
                this.webView.loadUrl(currentUrl);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * The id is the last path segment with braces removed; a URL ending in master/{42} gives
         * 42. The two checks are independent, so a URL containing both landing/ and master/ runs
         * both branches.
         */
        public static void handleDeepLink(Context context, String url) {
            String lastPathSegment = Uri.parse(url).getLastPathSegment();
            String linkId = lastPathSegment.replaceAll("\\{", "").replaceAll("\\}", "");
            if (url.contains("landing/")) {
                o4.c.b().i(new ArrayUtils());
                Intent intent = new Intent(context, CustomerMainActivity.class);
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing CustomerMainActivity is
                // brought forward with the activities above it closed. The extra asks it to show
                // the catalogue.
                intent.addFlags(67108864);
                intent.putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_catalogue);
                o4.c.b().i(new TermPair(linkId));
                context.startActivity(intent);
            }

            if (url.contains("master/")) {
                // This branch needs an Activity context for the cast. Progress is shown before the
                // request starts. On success, the master is wrapped in a MarketMaster and passed
                // to the details screen.
                ProgressSubscriber<Master> subscriber = new ProgressSubscriber((Activity) context) {
                    @Override
                    public final void onNext(Object result) {
                        Master master = (Master) result;
                        o4.c.b().i(new ArrayUtils());
                        MarketMaster marketMaster = new MarketMaster(master);
                        Intent detailsIntent = new Intent(context, CustomerMasterDetailsActivity.class);
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                        detailsIntent.addFlags(268435456);
                        detailsIntent.putExtra(CustomerMasterDetailsActivity.marketMasterExtraKey, marketMaster);
                        context.startActivity(detailsIntent);
                    }
                };
                subscriber.showProgress();

                SalonRepository.INSTANCE.getMasterPublic(linkId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(subscriber);
            }
        }
    }
}
