/*
 * Holds the confirm screen's views: a LinearLayout root and eight TextViews for the chosen tariff.
 * The constructor only stores them, so every text is set by the caller.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of activity_paywall_confirm: the chosen tariff's months, prices, saving and the next
 * button.
 */
public final class ActivityPaywallConfirmBinding {
    public final LinearLayout rootView;
    public final TextView economy;
    public final TextView month;
    public final TextView next;
    public final TextView premiumRow;
    public final TextView price;
    public final TextView priceWeek;
    public final TextView total;
    public final TextView youChoose;

    /**
     * All eight views after rootView are TextViews, so two swapped arguments still compile. Keep
     * the order of the fields, for example price before priceWeek.
     */
    public ActivityPaywallConfirmBinding(LinearLayout rootView, TextView economy, TextView month, TextView next,
                                         TextView premiumRow, TextView price, TextView priceWeek, TextView total,
                                         TextView youChoose) {
        this.rootView = rootView;
        this.economy = economy;
        this.month = month;
        this.next = next;
        this.premiumRow = premiumRow;
        this.price = price;
        this.priceWeek = priceWeek;
        this.total = total;
        this.youChoose = youChoose;
    }
}
