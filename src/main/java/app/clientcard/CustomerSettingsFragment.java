/*
 * Builds the settings page of one customer card: a scroll view with discount, blacklist, rating
 * and groups cards. onCreateView inflates the layout and checks each required child view. It then
 * builds the binding, forwards scroll offsets to the host listener and reports the scroll view as
 * ready. onViewCreated fills both switches from the current master and contact and attaches the
 * tap and toggle handlers. Every later access goes through getBinding, so onCreateView must run
 * before any other method here.
 */
package app.clientcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import handlers.AddManuallyClickListener;
import app.ui.ClickRouter;

import databinding.CustomerSettingsBinding;

import app.kotlin.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.view.CustomScrollView;

import androidx.viewbinding.ViewBindings;

public final class CustomerSettingsFragment extends ClientFragment {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Set once in onCreateView. Read it through getBinding, which throws while it is still null.
     */
    public CustomerSettingsBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToParent false, so the view is returned unattached for the fragment
        // to place.
        View inflate = inflater.inflate(R.layout.fragment_db_customer_settings, container, false);
        // Look up every required view; a missing one ends in the exception below
        int i = R.id.blacklist_card;
        // i always holds the id being checked, so the exception at the end can name the first one
        // that is missing. The blacklist card and both images are only checked for presence and
        // are not kept in the binding.
        if (((CardView) ViewBindings.findChildViewById(inflate, R.id.blacklist_card)) != null) {
            i = R.id.blacklist_comment;
            TextView blacklistComment = (TextView) ViewBindings.findChildViewById(inflate, R.id.blacklist_comment);
            if (blacklistComment != null) {
                i = R.id.blacklist_switch;
                Switch blacklistSwitch = (Switch) ViewBindings.findChildViewById(inflate, R.id.blacklist_switch);
                if (blacklistSwitch != null) {
                    i = R.id.blacklist_title;
                    TextView blacklistTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.blacklist_title);
                    if (blacklistTitle != null) {
                        i = R.id.discounts_card;
                        CardView discountsCard = (CardView) ViewBindings.findChildViewById(inflate, R.id.discounts_card);
                        if (discountsCard != null) {
                            i = R.id.discounts_comment;
                            TextView discountsComment = (TextView) ViewBindings.findChildViewById(inflate, R.id.discounts_comment);
                            if (discountsComment != null) {
                                i = R.id.discounts_switch;
                                Switch discountsSwitch = (Switch) ViewBindings.findChildViewById(inflate, R.id.discounts_switch);
                                if (discountsSwitch != null) {
                                    i = R.id.discounts_title;
                                    TextView discountsTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.discounts_title);
                                    if (discountsTitle != null) {
                                        i = R.id.group_image;
                                        if (((ImageView) ViewBindings.findChildViewById(inflate, R.id.group_image)) != null) {
                                            i = R.id.groups_card;
                                            CardView groupsCard = (CardView) ViewBindings.findChildViewById(inflate, R.id.groups_card);
                                            if (groupsCard != null) {
                                                i = R.id.groups_comment;
                                                TextView groupsComment = (TextView) ViewBindings.findChildViewById(inflate, R.id.groups_comment);
                                                if (groupsComment != null) {
                                                    i = R.id.groups_title;
                                                    TextView groupsTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.groups_title);
                                                    if (groupsTitle != null) {
                                                        i = R.id.layout;
                                                        LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.layout);
                                                        if (layout != null) {
                                                            i = R.id.rating_card;
                                                            CardView ratingCard = (CardView) ViewBindings.findChildViewById(inflate, R.id.rating_card);
                                                            if (ratingCard != null) {
                                                                i = R.id.rating_comment;
                                                                TextView ratingComment = (TextView) ViewBindings.findChildViewById(inflate, R.id.rating_comment);
                                                                if (ratingComment != null) {
                                                                    i = R.id.rating_image;
                                                                    if (((ImageView) ViewBindings.findChildViewById(inflate, R.id.rating_image)) != null) {
                                                                        i = R.id.rating_title;
                                                                        TextView ratingTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.rating_title);
                                                                        if (ratingTitle != null) {
                                                                            // The inflated root is cast to CustomScrollView. It
                                                                            // is passed to the binding twice, as root and as
                                                                            // scrollView.
                                                                            CustomScrollView customScrollView = (CustomScrollView) inflate;
                                                                            binding = new CustomerSettingsBinding(customScrollView, blacklistComment, blacklistSwitch, blacklistTitle, discountsCard, discountsComment, discountsSwitch, discountsTitle, groupsCard, groupsComment, groupsTitle, layout, ratingCard, ratingComment, ratingTitle, customScrollView);
                                                                            // Applies a typeface, given here as null, first to
                                                                            // the four titles and then to the four comments.
                                                                            ViewUtils.applyTypeface(null, getBinding().discountsTitle, getBinding().blacklistTitle, getBinding().ratingTitle, getBinding().groupsTitle);
                                                                            ViewUtils.applyTypeface(null, getBinding().discountsComment, getBinding().blacklistComment, getBinding().ratingComment, getBinding().groupsComment);
                                                                            // The listener field is read on each scroll event,
                                                                            // so a listener set after this point still receives
                                                                            // offsets.
                                                                            getBinding().scrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {
                                                                                @Override
                                                                                public final void onScrollChanged(CustomScrollView customScrollView, int i) {
                                                                                    ClientFragmentListener clientFragmentListener = CustomerSettingsFragment.this.listener;
                                                                                    if (clientFragmentListener != null) {
                                                                                        clientFragmentListener.onScrollChanged(i);
                                                                                    }
                                                                                }
                                                                            });
                                                                            // onViewReady is sent only if a listener is already
                                                                            // set when the view is created.
                                                                            ClientFragmentListener clientFragmentListener = this.listener;
                                                                            if (clientFragmentListener != null) {
                                                                                CustomScrollView customScrollView2 = getBinding().scrollView;
                                                                                Intrinsics.checkNotNullExpressionValue(customScrollView2, "binding.scrollView");
                                                                                clientFragmentListener.onViewReady(customScrollView2);
                                                                            }
                                                                            // The scroll view itself is the fragment's view.
                                                                            return getBinding().root;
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
                }
            }
        }
        // Reached only when a lookup above failed. i still holds that id, so the message names the
        // resource, for example the one for rating_title.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The host pushes padding through this callback. The padding goes on the inner linear
        // layout, not on the scroll view.
        ClientFragmentListener clientFragmentListener = this.listener;
        if (clientFragmentListener != null) {
            clientFragmentListener.setPaddingListener(new PaddingListener() {
                @Override
                public final void onPaddingChanged(int top, int bottom) {
                    // Only top and bottom are applied. Left and right are always reset to
                    // 0.
                    CustomerSettingsFragment.this.getBinding().layout.setPadding(0, top, 0, bottom);
                }
            });
        }
        // The discount card shows only when a master exists, its loyalty program is on and a
        // contact is set. For example, is_excluded_from_loyalty_program true gives an unchecked
        // switch.
        Master master = GlobalData.getInstance().getMaster();
        if (master != null && master.loyalty_program_enabled && getContact() != null) {
            getBinding().discountsCard.setVisibility(0);
            Switch loyaltySwitch = getBinding().discountsSwitch;
            Contact contact = getContact();
            Intrinsics.checkNotNull(contact);
            loyaltySwitch.setChecked(!contact.is_excluded_from_loyalty_program);
        } else {
            // 8 is View.GONE, so the hidden card takes no space in the layout.
            getBinding().discountsCard.setVisibility(8);
        }
        // The listener is attached after setChecked, so setting the first state does not fire it.
        // It is attached even while the card is hidden.
        getBinding().discountsSwitch.setOnCheckedChangeListener(new com.google.android.material.chip.SwitchCheckedListener(this, 2));
        Switch blacklistSwitch = getBinding().blacklistSwitch;
        // From here a contact is required; checkNotNull throws when getContact() returns null.
        Contact contact = getContact();
        Intrinsics.checkNotNull(contact);
        // isBlocked gives a boxed Boolean, and a null value fails this check before it is unboxed.
        Boolean isBlocked = contact.isBlocked();
        Intrinsics.checkNotNullExpressionValue(isBlocked, "contact!!.isBlocked");
        blacklistSwitch.setChecked(isBlocked.booleanValue());
        // As with discounts, the toggle listener comes after the initial setChecked.
        getBinding().blacklistSwitch.setOnCheckedChangeListener(new ToggleListener(this, 0));
        // The rating and groups cards react only to taps, through handlers built with this
        // fragment.
        getBinding().ratingCard.setOnClickListener(new AddManuallyClickListener(this, 19));
        getBinding().groupsCard.setOnClickListener(new ClickRouter(this, 5));
    }

    /**
     * Returns the binding, or throws UninitializedPropertyAccessException naming binding if
     * onCreateView has not set it. The throw null only satisfies the compiler.
     */
    public final CustomerSettingsBinding getBinding() {
        CustomerSettingsBinding customerSettingsBinding = this.binding;
        if (customerSettingsBinding != null) {
            return customerSettingsBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
