package app.clients;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.SalonApp;
import app.avito.AvitoManager;
import app.connectivity.NetworkAwareActivity;
import app.ui4.SettingsFragment;

import common.ActionClickListenerWrapper;

import databinding.ActivityDbCustomersDevelopmentBinding;

import app.kotlin.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

import ui.ClickDispatcher;

import ru.dalvetix.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Menu of customer development cards. The binding is built in onCreateView and reused by onResume.
 */
public final class CustomersDevelopmentFragment extends NetworkAwareActivity {
    public static final int DEFAULT_STATE = 0;
    public ActivityDbCustomersDevelopmentBinding binding;

    @Override
    public final void onAttach(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);
        // Each attach overwrites SalonApp.instance.activity with the activity being attached.
        SalonApp.instance.activity = activity;
    }

    /**
     * This returns only after onCreateView has assigned binding. Before that the method ends by
     * throwing instead of returning.
     */
    public final ActivityDbCustomersDevelopmentBinding getBinding() {
        ActivityDbCustomersDevelopmentBinding current = this.binding;
        if (current != null) {
            return current;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.activity_db_customers_development, viewGroup, false);
        // i always holds the id of the view currently being looked up, so the failure path at the
        // end can name the missing view.
        int i = com.facebook.R.id.actions;
        // The lookups run in a fixed order and every one must return non-null. The first null
        // leaves the whole chain with i still set to that view's id.
        CardView cardView = (CardView) ViewBindings.findChildViewById(inflate, com.facebook.R.id.actions);
        if (cardView != null) {
            i = R.id.actions_caption;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.actions_caption);
            if (textView != null) {
                i = R.id.actions_title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.actions_title);
                if (textView2 != null) {
                    i = R.id.avito_customers;
                    CardView cardView2 = (CardView) ViewBindings.findChildViewById(inflate, R.id.avito_customers);
                    if (cardView2 != null) {
                        i = R.id.avito_customers_caption;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.avito_customers_caption);
                        if (textView3 != null) {
                            i = R.id.avito_customers_title;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.avito_customers_title);
                            if (textView4 != null) {
                                i = R.id.avito_status;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.avito_status);
                                if (imageView != null) {
                                    // The inflated root is cast straight to FrameLayout without a
                                    // lookup. A layout with a different root type throws
                                    // ClassCastException here.
                                    FrameLayout frameLayout = (FrameLayout) inflate;
                                    i = R.id.customer_groups;
                                    CardView cardView3 = (CardView) ViewBindings.findChildViewById(inflate, R.id.customer_groups);
                                    if (cardView3 != null) {
                                        i = R.id.customers_caption;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, R.id.customers_caption);
                                        if (textView5 != null) {
                                            i = R.id.customers_title;
                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(inflate, R.id.customers_title);
                                            if (textView6 != null) {
                                                i = R.id.db_menu;
                                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.db_menu);
                                                if (imageView2 != null) {
                                                    i = R.id.loyalty_program;
                                                    CardView cardView4 = (CardView) ViewBindings.findChildViewById(inflate, R.id.loyalty_program);
                                                    if (cardView4 != null) {
                                                        i = R.id.loyalty_program_caption;
                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(inflate, R.id.loyalty_program_caption);
                                                        if (textView7 != null) {
                                                            i = R.id.loyalty_program_title;
                                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(inflate, R.id.loyalty_program_title);
                                                            if (textView8 != null) {
                                                                i = R.id.marketing_settings;
                                                                CardView cardView5 = (CardView) ViewBindings.findChildViewById(inflate, R.id.marketing_settings);
                                                                if (cardView5 != null) {
                                                                    i = R.id.marketing_settings_caption;
                                                                    TextView textView9 = (TextView) ViewBindings.findChildViewById(inflate, R.id.marketing_settings_caption);
                                                                    if (textView9 != null) {
                                                                        i = R.id.marketing_settings_title;
                                                                        TextView textView10 = (TextView) ViewBindings.findChildViewById(inflate, R.id.marketing_settings_title);
                                                                        if (textView10 != null) {
                                                                            i = R.id.new_clients_caption;
                                                                            TextView textView11 = (TextView) ViewBindings.findChildViewById(inflate, R.id.new_clients_caption);
                                                                            if (textView11 != null) {
                                                                                i = R.id.new_clients_status;
                                                                                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.new_clients_status);
                                                                                if (imageView3 != null) {
                                                                                    i = R.id.new_clients_title;
                                                                                    TextView textView12 = (TextView) ViewBindings.findChildViewById(inflate, R.id.new_clients_title);
                                                                                    if (textView12 != null) {
                                                                                        i = R.id.new_customers;
                                                                                        CardView cardView6 = (CardView) ViewBindings.findChildViewById(inflate, R.id.new_customers);
                                                                                        if (cardView6 != null) {
                                                                                            i = R.id.sms_dispatch;
                                                                                            CardView cardView7 = (CardView) ViewBindings.findChildViewById(inflate, R.id.sms_dispatch);
                                                                                            if (cardView7 != null) {
                                                                                                i = R.id.sms_dispatch_caption;
                                                                                                TextView textView13 = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_dispatch_caption);
                                                                                                if (textView13 != null) {
                                                                                                    i = R.id.sms_dispatch_title;
                                                                                                    TextView textView14 = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_dispatch_title);
                                                                                                    if (textView14 != null) {
                                                                                                        i = R.id.sms_settings;
                                                                                                        CardView cardView8 = (CardView) ViewBindings.findChildViewById(inflate, R.id.sms_settings);
                                                                                                        if (cardView8 != null) {
                                                                                                            i = R.id.sms_settings_caption;
                                                                                                            TextView textView15 = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_settings_caption);
                                                                                                            if (textView15 != null) {
                                                                                                                i = R.id.sms_settings_title;
                                                                                                                TextView textView16 = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_settings_title);
                                                                                                                if (textView16 != null) {
                                                                                                                    i = R.id.sms_status;
                                                                                                                    ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.sms_status);
                                                                                                                    if (imageView4 != null) {
                                                                                                                        // The binding is assigned only after every required
                                                                                                                        // view was found, so a failed inflate never leaves a
                                                                                                                        // partial binding behind.
                                                                                                                        this.binding = new ActivityDbCustomersDevelopmentBinding(frameLayout, cardView, textView, textView2, cardView2, textView3, textView4, cardView3, textView5, textView6, imageView2, cardView4, textView7, textView8, cardView5, textView9, textView10, textView11, imageView3, textView12, cardView6, cardView7, textView13, textView14, cardView8, textView15, textView16, imageView4);
                                                                                                                        getBinding().dbMenu.setOnClickListener(new ClickDispatcher(this, 12));
                                                                                                                        ViewUtils.forEachTextView(getBinding().rootView, TextViewColorReader.INSTANCE);
                                                                                                                        // One wrapper instance is shared by all eight cards
                                                                                                                        // below, so every card click goes through the same
                                                                                                                        // ClickHandler.
                                                                                                                        ActionClickListenerWrapper actionClickListenerWrapper = new ActionClickListenerWrapper(new ClickHandler(this, 0));
                                                                                                                        getBinding().customerGroups.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().newCustomers.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().smsSettings.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().loyaltyProgram.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().actions.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().bravaZa.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().marketingSettings.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().avitoCustomers.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        // 0 is View.VISIBLE and 8 is View.GONE, so the Avito
                                                                                                                        // card takes no space when Avito is disabled. This
                                                                                                                        // is decided once per view creation, not on resume.
                                                                                                                        getBinding().avitoCustomers.setVisibility(AvitoManager.isAvitoEnabled() ? 0 : 8);
                                                                                                                        return getBinding().rootView;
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
        // Reached only when a lookup returned null. The message names the resource for the id held
        // in i.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The status icons refresh on every resume, but only while attached and after the view
        // exists. Without a view, getBinding could throw.
        if (getActivity() != null && getView() != null) {
            SettingsFragment.canShowAvitoStatus(getActivity(), getBinding().smsStatus);
            SettingsFragment.updateStatusIcon(getActivity(), getBinding().newClientsStatus);
        }
    }
}
