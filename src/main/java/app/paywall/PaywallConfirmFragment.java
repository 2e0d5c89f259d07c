/*
 * Slide-up fragment that binds its confirmation layout by hand, bottom-aligns it and fills it from
 * a tariff list cached as JSON in shared preferences. onViewCreated looks up each required view in
 * turn and throws with the name of the first one missing. Once all are found, it sets layout
 * params and click handlers. The tariff index comes from the fragment arguments, and the first
 * cached PageState with that index supplies the month, weekly price, economy and price texts and
 * the next button's listener. With no cache or no match, the layout's own texts and the default
 * next handler stay.
 */
package app.paywall;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.clients.ClickHandler;
import app.click2.ActionClickListener;
import app.dialogs2.SlideUpFragment;
import app.kotlin.ViewUtils;
import app.listeners.ClickDispatcher;
import app.paywall2.PaywallExamplesController;
import app.ui5.SwitchClickListener;

import databinding.ActivityPaywallConfirmBinding;

import java.util.List;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.eldenex.screens.paywall.PaywallTariffDataSource.TariffCacheType;

import utils.AppUtils;

public final class PaywallConfirmFragment extends SlideUpFragment {

    public static final Companion Companion = new Companion();

    /**
     * Null until onViewCreated has found every required view.
     */
    public ActivityPaywallConfirmBinding binding;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = slideUpLayout.getContainer().getChildAt(0);

        // Binds the inflated layout; fails on the first missing view.
        int id = R.id.economy;
        TextView economy = ViewBindings.findChildViewById(root, R.id.economy);
        if (economy != null) {
            id = R.id.month;
            TextView month = ViewBindings.findChildViewById(root, R.id.month);
            if (month != null) {
                id = R.id.next;
                TextView next = ViewBindings.findChildViewById(root, R.id.next);
                if (next != null) {
                    id = R.id.premiumRow;
                    TextView premiumRow = ViewBindings.findChildViewById(root, R.id.premiumRow);
                    if (premiumRow != null) {
                        id = R.id.price;
                        TextView price = ViewBindings.findChildViewById(root, R.id.price);
                        if (price != null) {
                            id = R.id.priceWeek;
                            TextView priceWeek = ViewBindings.findChildViewById(root, R.id.priceWeek);
                            if (priceWeek != null) {
                                id = R.id.total;
                                TextView total = ViewBindings.findChildViewById(root, R.id.total);
                                if (total != null) {
                                    id = R.id.you_choose;
                                    TextView youChoose = ViewBindings.findChildViewById(root, R.id.you_choose);
                                    if (youChoose != null) {
                                        // The cast requires the layout root to be a LinearLayout;
                                        // binding must be set here because every getBinding() call
                                        // below reads it.
                                        binding = new ActivityPaywallConfirmBinding((LinearLayout) root, economy, month,
                                                next, premiumRow, price, priceWeek, total, youChoose);
                                        View fragmentView = getView();
                                        if (fragmentView != null) {
                                            fragmentView.setFocusableInTouchMode(false);
                                        }
                                        // -1 and 80 are MATCH_PARENT and Gravity.BOTTOM, so the
                                        // slide-up layout fills its parent in both directions.
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1, 80);
                                        slideUpLayout.setLayoutParams(layoutParams);
                                        // The container instead is full width, wraps its content
                                        // height (-2) and sits at the bottom of the slide-up
                                        // layout.
                                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, 80);
                                        ViewUtils.bindClickListener(getBinding().rootView, NullTextViewAction.INSTANCE);

                                        TextView[] views = {getBinding().youChoose, getBinding().premiumRow,
                                                getBinding().total, getBinding().economy, getBinding().price};
                                        ViewUtils.setVisible(null, views);
                                        slideUpLayout.getContainer().setLayoutParams(params);
                                        slideUpLayout.setBackgroundClickListener(new ClickHandler(this, 1));
                                        slideUpLayout.getContainer().setOnClickListener(SwitchClickListener.actionThree);

                                        // Default handler for next; it is replaced below when a
                                        // cached tariff matches the argument index, since a view
                                        // keeps only one click listener.
                                        getBinding().next.setOnClickListener(new ClickDispatcher(this, 17));

                                        Bundle bundle = getArguments();
                                        ViewUtils.requireNonNull(bundle);
                                        // Bundle.getInt returns 0 when the key is absent.
                                        int index = bundle.getInt("ARG_TARIF_INDEX");
                                        final Context context = getContext();
                                        ViewUtils.requireNonNull(context);

                                        final SharedPreferences preferences = context.getSharedPreferences("salon_preferences",
                                                Context.MODE_PRIVATE);
                                        List<PageState> pageStates = null;
                                        // The stored JSON is parsed with Gson through the
                                        // TariffCacheType type only when the key exists; otherwise
                                        // pageStates stays null and all tariff text setup is
                                        // skipped.
                                        if (preferences.contains("PaywallTariffDataSource.KEY_TARIFF_DATA")) {
                                            pageStates = (List<PageState>) GsonCustomFactory.create()
                                                    .fromJson(preferences.getString("PaywallTariffDataSource.KEY_TARIFF_DATA",
                                                    ""), new TariffCacheType().getType());
                                        }
                                        if (pageStates != null) {
                                            // Takes the first entry whose index equals the
                                            // argument; e.g. with index 12 a later entry also
                                            // indexed 12 is ignored.
                                            PageState initialPage = AppUtils.findFirst(pageStates,
                                                    page -> page.index == index);
                                            if (initialPage != null) {
                                                final TextView monthView = getBinding().month;
                                                Context pageContext = getContext();
                                                ViewUtils.requireNonNull(pageContext);
                                                Resources resources = pageContext.getResources();
                                                // The page index is both the plural quantity and the
                                                // number shown; e.g. 3 selects the plural form for 3
                                                // and formats 3 into it.
                                                int months = initialPage.index;
                                                monthView.setText(resources.getQuantityString(R.plurals.monthes, months,
                                                        Integer.valueOf(months)));
                                                getBinding().priceWeek.setText(getString(R.string.paywall_tariff_a_week,
                                                        String.valueOf(initialPage.startX)));
                                                getBinding().economy.setText(getString(R.string.paywall_tariff_economy,
                                                        String.valueOf(initialPage.span)));
                                                getBinding().price.setText(
                                                        PaywallExamplesController.PriceFormatter.formatGroupedSuffix(initialPage.startY));
                                                getBinding().next.setOnClickListener(new ActionClickListener(initialPage, this, 12));
                                            }
                                        }
                                        // Returning here skips the throw below, which only runs
                                        // when a lookup returned null.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if every view before price was found, id is R.id.price and its resource
        // name goes into the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_paywall_confirm;
    }

    public final ActivityPaywallConfirmBinding getBinding() {
        return binding;
    }

    /**
     * A second Companion instance under another name; Companion itself has no members.
     */
    public static final Companion COMPANION = new Companion();

    public static final class Companion {
    }
}
