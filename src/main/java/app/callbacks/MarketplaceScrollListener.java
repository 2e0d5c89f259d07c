/*
 * Watches the scroll view that holds the marketplace rules web page. Once the user nears the end
 * of the page, it posts a task for the rules activity to the web view. The page height is the web
 * view's content height times its scale, and it is compared with the bottom edge of the visible
 * area.
 */
package app.callbacks;

import android.webkit.WebView;

import java.util.Objects;

import tasks.ReminderRunnable;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.view.CustomScrollView;

public final class MarketplaceScrollListener implements CustomScrollView.OnScrollViewListener {
    public final MarketplaceRulesActivity activity;
    public final WebView webView;

    public MarketplaceScrollListener(MarketplaceRulesActivity marketplaceRulesActivity, WebView webView) {
        this.activity = marketplaceRulesActivity;
        this.webView = webView;
    }

    @Override
    public final void onScrollChanged(CustomScrollView customScrollView, int i) {
        MarketplaceRulesActivity marketplaceRulesActivity = this.activity;
        Objects.requireNonNull(marketplaceRulesActivity);
        float contentHeight = (float) webView.getContentHeight();
        // Content height is unscaled, so it is multiplied by the zoom scale and floored. For
        // example, 2000 at scale 1.5 gives 3000, and the task is posted once scrollY plus the view
        // height reaches 2500.
        int scaledHeight = (int) Math.floor(webView.getScale() * contentHeight);
        int measuredHeight = customScrollView.getMeasuredHeight();
        // Bottom of the visible area is within 500 px of the end of the rendered page
        if (customScrollView.getScrollY() + measuredHeight >= scaledHeight - 500) {
            // Posting queues the task on the web view's UI thread instead of running it inside the
            // scroll callback.
            webView.post(new ReminderRunnable(marketplaceRulesActivity, 23));
        }
    }
}
