/*
 * Gathers the subscription paywall's views, with three nested bindings: two TariffBinding rows and
 * a TariffAdvsBinding for the premium advantages. A cell's views are reached through tarifFirst or
 * tarifSecond. Nothing is inflated or looked up here; the constructor stores what it is passed.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.binding.TariffBinding;
import ru.dalvetix.view.CustomScrollView;
import ru.dalvetix.view.SimpleCircleIndicator;

/**
 * The views of activity_paywall_subscr. PaywallActivity builds it by hand; the root frame is both
 * root and contentView. tarifFirst is the horizontal row of tariff cells, tarifSecond the vertical
 * one.
 */
public final class PaywallBinding {
    public final FrameLayout root;
    public final TextView chooseTariff;
    public final ImageView closeImage;
    public final TextView effective;
    public final TextView examples;
    public final TextView extended;
    public final SimpleCircleIndicator indicator;
    public final TextView myProfileText;
    public final TextView next;
    /**
     * pager and indicator are held side by side, but this class does not connect them.
     */
    public final ViewPager pager;
    public final TextView premiumText;
    /**
     * A separate argument from root; the constructor does not check that both are the same frame.
     */
    public final FrameLayout contentView;
    public final CustomScrollView scroll;
    /**
     * Both rows share TariffBinding, so code that fills one cell can fill a cell of either row.
     */
    public final TariffBinding tarifFirst;
    public final TariffAdvsBinding tarifPremiumAdvs;
    public final TariffBinding tarifSecond;

    /**
     * Sixteen arguments in field order. Several are TextViews, so their positions must match the
     * field list.
     */
    public PaywallBinding(FrameLayout root, TextView chooseTariff, ImageView closeImage, TextView effective,
                          TextView examples, TextView extended, SimpleCircleIndicator indicator,
                          TextView myProfileText, TextView next, ViewPager pager, TextView premiumText,
                          FrameLayout contentView, CustomScrollView scroll, TariffBinding tarifFirst,
                          TariffAdvsBinding tarifPremiumAdvs, TariffBinding tarifSecond) {
        this.root = root;
        this.chooseTariff = chooseTariff;
        this.closeImage = closeImage;
        this.effective = effective;
        this.examples = examples;
        this.extended = extended;
        this.indicator = indicator;
        this.myProfileText = myProfileText;
        this.next = next;
        this.pager = pager;
        this.premiumText = premiumText;
        this.contentView = contentView;
        this.scroll = scroll;
        this.tarifFirst = tarifFirst;
        this.tarifPremiumAdvs = tarifPremiumAdvs;
        this.tarifSecond = tarifSecond;
    }
}
