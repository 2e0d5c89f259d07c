/*
 * Builds the paywall screen: it inflates the layout, looks up each required view in a fixed
 * sequence, and throws a NullPointerException naming the first id it cannot find. With every view
 * found, it wraps them in a PaywallBinding, sets the root as content, applies a typeface to 13
 * text views and wires the tariff, examples and button controllers. The button controller reads
 * the selection through SelectionFunction, so the tariff controller must be created and stored
 * first. The close image starts invisible and appears near the bottom of the scroll. The activity
 * is SalonApp.instance.activity from onCreate until onDestroy.
 */
package app.paywall;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.SalonApp;
import base.BaseActivity;
import app.binding.TariffBinding;
import app.kotlin.ViewUtils;
import app.paywall2.PaywallButtonController;
import app.paywall2.PaywallExamplesController;
import app.paywall2.PaywallTariffsController;
import app.ui.ClickRouter;
import app.util.ViewFinder;

import databinding.PaywallBinding;
import databinding.TariffAdvsBinding;

import ru.dalvetix.client.R;
import ru.dalvetix.view.CustomScrollView;
import ru.dalvetix.view.SimpleCircleIndicator;

/**
 * binding and selectionController stay null until onCreate assigns them. Each read below is
 * null-checked; when null, it goes to ViewUtils.throwUninitialized followed by throw null, so that
 * branch cannot continue even if the call returns.
 */
public final class PaywallActivity extends BaseActivity {
    public PaywallBinding binding;
    public PaywallTariffsController selectionController;
    public static final CompanionObject Companion = new CompanionObject();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before inflation, so the app-wide reference already points here if any lookup below
        // throws.
        SalonApp.instance.activity = this;
        // Inflated with no parent and not attached; setContentView below attaches the root.
        View inflate = getLayoutInflater().inflate(R.layout.activity_paywall_subscr, null, false);
        // i is set to each id just before its lookup. When a lookup returns null, the nesting
        // unwinds to the throw at the end of the method, which names that id. For example, with no
        // pager in the layout, the message ends in the resource name of R.id.pager.
        int i = R.id.choose_tariff;
        TextView textView = (TextView) ViewFinder.find(inflate, R.id.choose_tariff);
        // Each result is null-checked before the next id is tried, so views are checked in this
        // fixed order and only the first missing one is reported.
        if (textView != null) {
            i = R.id.close_image;
            ImageView imageView = (ImageView) ViewFinder.find(inflate, R.id.close_image);
            if (imageView != null) {
                i = R.id.effective;
                TextView textView2 = (TextView) ViewFinder.find(inflate, R.id.effective);
                if (textView2 != null) {
                    i = R.id.examples;
                    TextView textView3 = (TextView) ViewFinder.find(inflate, R.id.examples);
                    if (textView3 != null) {
                        i = R.id.extended;
                        TextView textView4 = (TextView) ViewFinder.find(inflate, R.id.extended);
                        if (textView4 != null) {
                            i = R.id.indicator;
                            // A view of another type under this id fails the cast with
                            // ClassCastException rather than reaching the null check.
                            SimpleCircleIndicator simpleCircleIndicator = (SimpleCircleIndicator) ViewFinder.find(inflate, R.id.indicator);
                            if (simpleCircleIndicator != null) {
                                i = R.id.my_profile_text;
                                TextView textView5 = (TextView) ViewFinder.find(inflate, R.id.my_profile_text);
                                if (textView5 != null) {
                                    i = R.id.next;
                                    TextView textView6 = (TextView) ViewFinder.find(inflate, R.id.next);
                                    if (textView6 != null) {
                                        i = R.id.pager;
                                        ViewPager viewPager = (ViewPager) ViewFinder.find(inflate, R.id.pager);
                                        if (viewPager != null) {
                                            i = R.id.premium_text;
                                            TextView textView7 = (TextView) ViewFinder.find(inflate, R.id.premium_text);
                                            if (textView7 != null) {
                                                // The layout root must be a FrameLayout. The cast
                                                // runs only after premium_text is found, and a
                                                // different root type throws ClassCastException, not
                                                // the missing-view error.
                                                FrameLayout frameLayout = (FrameLayout) inflate;
                                                i = R.id.scroll;
                                                // The scroll container; the listener attached to it
                                                // further down controls the close image.
                                                CustomScrollView customScrollView = (CustomScrollView) ViewFinder.find(inflate, R.id.scroll);
                                                if (customScrollView != null) {
                                                    i = R.id.tarif_first;
                                                    // The included first tariff block is bound to its
                                                    // own TariffBinding before the next lookup. The
                                                    // second tariff block gets the same treatment.
                                                    View find = ViewFinder.find(inflate, R.id.tarif_first);
                                                    if (find != null) {
                                                        TariffBinding bind = TariffBinding.bind(find);
                                                        i = R.id.tarif_premium_advs;
                                                        View find2 = ViewFinder.find(inflate, R.id.tarif_premium_advs);
                                                        if (find2 != null) {
                                                            // The premium advantages block gets a
                                                            // TariffAdvsBinding, whose titleText is styled later
                                                            // with the other texts.
                                                            TariffAdvsBinding propertyBuilder = TariffAdvsBinding.bind(find2);
                                                            i = R.id.tarif_second;
                                                            View find3 = ViewFinder.find(inflate, R.id.tarif_second);
                                                            if (find3 != null) {
                                                                // Arguments must follow PaywallBinding's constructor
                                                                // order. The root FrameLayout is passed both first
                                                                // and twelfth.
                                                                this.binding = new PaywallBinding(frameLayout, textView, imageView, textView2, textView3, textView4, simpleCircleIndicator, textView5, textView6, viewPager, textView7, frameLayout, customScrollView, bind, propertyBuilder, TariffBinding.bind(find3));
                                                                // The content view is set before any controller
                                                                // touches the views.
                                                                setContentView(frameLayout);
                                                                PaywallBinding binding2 = this.binding;
                                                                if (binding2 != null) {
                                                                    // TextViewAction's invoke casts its argument to
                                                                    // TextView and returns null without changing it.
                                                                    ViewUtils.applyCallback(binding2.root, TextViewAction.INSTANCE);
                                                                    // Holds exactly 13 slots, indices 0 to 12, all
                                                                    // filled below. Adding a text view means growing the
                                                                    // array as well.
                                                                    TextView[] textViewArr = new TextView[13];
                                                                    PaywallBinding binding3 = this.binding;
                                                                    if (binding3 != null) {
                                                                        textViewArr[0] = binding3.myProfileText;
                                                                        textViewArr[1] = binding3.premiumText;
                                                                        textViewArr[2] = binding3.effective;
                                                                        // Both tariff blocks contribute their first, second
                                                                        // and third texts, each cast to TextView.
                                                                        TariffBinding tariffBinding = binding3.tarifFirst;
                                                                        textViewArr[3] = (TextView) tariffBinding.firstText;
                                                                        textViewArr[4] = (TextView) tariffBinding.secondText;
                                                                        textViewArr[5] = (TextView) tariffBinding.thirdText;
                                                                        TariffBinding tariffBinding2 = binding3.tarifSecond;
                                                                        textViewArr[6] = (TextView) tariffBinding2.firstText;
                                                                        textViewArr[7] = (TextView) tariffBinding2.secondText;
                                                                        textViewArr[8] = (TextView) tariffBinding2.thirdText;
                                                                        textViewArr[9] = binding3.extended;
                                                                        // From the premium advantages block, only the title
                                                                        // text is styled.
                                                                        textViewArr[10] = (TextView) binding3.tarifPremiumAdvs.titleText;
                                                                        textViewArr[11] = binding3.examples;
                                                                        textViewArr[12] = binding3.chooseTariff;
                                                                        ViewUtils.applyTypeface(null, textViewArr);
                                                                        PaywallBinding binding4 = this.binding;
                                                                        if (binding4 != null) {
                                                                            // Stored in selectionController, which the button
                                                                            // controller below depends on through
                                                                            // SelectionFunction. Creating the button controller
                                                                            // first would hit the uninitialized branch.
                                                                            PaywallTariffsController paywallTariffsController = new PaywallTariffsController(binding4);
                                                                            this.selectionController = paywallTariffsController;
                                                                            PaywallBinding binding5 = binding4;
                                                                            if (binding5 != null) {
                                                                                // Tariff cells are set up on the root before the
                                                                                // pager and the buttons.
                                                                                paywallTariffsController.setupTariffs(binding5.root);
                                                                                PaywallBinding binding6 = this.binding;
                                                                                if (binding6 != null) {
                                                                                    PaywallExamplesController paywallExamplesController = new PaywallExamplesController(binding6);
                                                                                    PaywallBinding binding7 = this.binding;
                                                                                    if (binding7 != null) {
                                                                                        FrameLayout frameLayout2 = binding7.root;
                                                                                        ViewUtils.checkNotNull(frameLayout2, "binding.root");
                                                                                        // The examples pager is set up on the root; the
                                                                                        // examples controller is not kept in a field.
                                                                                        paywallExamplesController.setupPager(frameLayout2);
                                                                                        PaywallBinding binding8 = this.binding;
                                                                                        if (binding8 != null) {
                                                                                            PaywallTariffsController paywallTariffsController2 = this.selectionController;
                                                                                            if (paywallTariffsController2 != null) {
                                                                                                // SelectionFunction.get calls getSelectedIndex on
                                                                                                // each use, so the button controller sees the tariff
                                                                                                // selected at that moment, not the one at creation.
                                                                                                PaywallButtonController buttonController = new PaywallButtonController(binding8, new SelectionFunction(paywallTariffsController2));
                                                                                                PaywallBinding binding9 = this.binding;
                                                                                                if (binding9 != null) {
                                                                                                    // The button controller is attached to the root only
                                                                                                    // after the tariffs and the pager are set up.
                                                                                                    buttonController.attach(binding9.root);
                                                                                                    PaywallBinding binding10 = this.binding;
                                                                                                    if (binding10 != null) {
                                                                                                        // ClickRouter receives this activity and the code 16
                                                                                                        // for the close image's clicks.
                                                                                                        binding10.closeImage.setOnClickListener(new ClickRouter(this, 16));
                                                                                                        PaywallBinding binding11 = this.binding;
                                                                                                        if (binding11 != null) {
                                                                                                            // 4 is View.INVISIBLE: the close image is hidden but
                                                                                                            // keeps its space, so showing it later does not move
                                                                                                            // other views.
                                                                                                            binding11.closeImage.setVisibility(4);
                                                                                                            PaywallBinding binding12 = this.binding;
                                                                                                            if (binding12 != null) {
                                                                                                                // The close button appears once the user scrolls near the bottom.
                                                                                                                binding12.scroll.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
                                                                                                                    @Override
                                                                                                                    public final void onScrollChanged(CustomScrollView customScrollView, int i2) {
                                                                                                                        // The listener reads the binding through the outer
                                                                                                                        // activity on every scroll event, with the same
                                                                                                                        // uninitialized check as onCreate.
                                                                                                                        PaywallBinding binding13 = PaywallActivity.this.binding;
                                                                                                                        if (binding13 != null) {
                                                                                                                            // The scroll view's first child is taken as the full
                                                                                                                            // content. i2 is compared with its height minus the
                                                                                                                            // viewport height, less 100. Example: content 2000
                                                                                                                            // and viewport 800 give a threshold of 1100, so the
                                                                                                                            // image shows at 1101.
                                                                                                                            int height = binding13.scroll.getChildAt(0).getHeight();
                                                                                                                            PaywallBinding binding14 = PaywallActivity.this.binding;
                                                                                                                            if (binding14 != null) {
                                                                                                                                // The comparison is strict: at exactly 100 from the
                                                                                                                                // bottom, the image stays hidden.
                                                                                                                                if (i2 > (height - binding14.scroll.getHeight()) - 100) {
                                                                                                                                    PaywallBinding binding15 = PaywallActivity.this.binding;
                                                                                                                                    if (binding15 != null) {
                                                                                                                                        // 0 is View.VISIBLE. Nothing here hides it again, so
                                                                                                                                        // it stays visible after scrolling back up.
                                                                                                                                        binding15.closeImage.setVisibility(0);
                                                                                                                                    } else {
                                                                                                                                        ViewUtils.throwUninitialized("binding");
                                                                                                                                        throw null;
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                ViewUtils.throwUninitialized("binding");
                                                                                                                                throw null;
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            ViewUtils.throwUninitialized("binding");
                                                                                                                            throw null;
                                                                                                                        }
                                                                                                                    }
                                                                                                                });
                                                                                                                // Returning here skips the missing-view throw that
                                                                                                                // ends the method.
                                                                                                                return;
                                                                                                            }
                                                                                                            ViewUtils.throwUninitialized("binding");
                                                                                                            throw null;
                                                                                                        }
                                                                                                        ViewUtils.throwUninitialized("binding");
                                                                                                        throw null;
                                                                                                    }
                                                                                                    ViewUtils.throwUninitialized("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                ViewUtils.throwUninitialized("binding");
                                                                                                throw null;
                                                                                            }
                                                                                            ViewUtils.throwUninitialized("selectionController");
                                                                                            throw null;
                                                                                        }
                                                                                        ViewUtils.throwUninitialized("binding");
                                                                                        throw null;
                                                                                    }
                                                                                    ViewUtils.throwUninitialized("binding");
                                                                                    throw null;
                                                                                }
                                                                                ViewUtils.throwUninitialized("binding");
                                                                                throw null;
                                                                            }
                                                                            ViewUtils.throwUninitialized("binding");
                                                                            throw null;
                                                                        }
                                                                        ViewUtils.throwUninitialized("binding");
                                                                        throw null;
                                                                    }
                                                                    ViewUtils.throwUninitialized("binding");
                                                                    throw null;
                                                                }
                                                                ViewUtils.throwUninitialized("binding");
                                                                throw null;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id held in i into
        // its full resource name for the message.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs before the app-wide reference is checked and cleared.
        super.onDestroy();
        // Drops the app-wide reference set in onCreate, so it no longer points at a destroyed
        // activity; one that another screen has taken since is left as it is.
        if (SalonApp.instance.activity == this) {
            SalonApp.instance.activity = null;
        }
    }

    public static final class CompanionObject {
    }
}
