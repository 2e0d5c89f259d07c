/*
 * Builds the customers-development screen. onCreateView inflates the layout, looks up each
 * required child view, wraps them in an ActivityDbCustomersDevelopmentBinding and wires the click
 * listeners. onResume then refreshes two status icons through SettingsFragment helpers. The
 * binding is the state these steps share: it is set only in onCreateView and read elsewhere
 * through getBinding, which throws while it is unset. onAttach also stores the attaching activity
 * in the application-wide SalonApp instance, and the Avito card's visibility is fixed from
 * AvitoManager each time the view is created.
 */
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

public final class CustomersDevelopmentFragment extends NetworkAwareActivity {
    public static final int DEFAULT_STATE = 0;
    /**
     * Null until onCreateView finds every required view; read it through getBinding rather than
     * directly.
     */
    public ActivityDbCustomersDevelopmentBinding binding;

    @Override
    public final void onAttach(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);
        // Overwrites the application-wide activity reference with the activity now attaching, so
        // any code reading SalonApp.instance.activity afterwards gets this host.
        SalonApp.instance.activity = activity;
    }

    /**
     * Every step after view creation reads views through this accessor, so calling it before
     * onCreateView has assigned the binding fails fast instead of returning null.
     */
    public final ActivityDbCustomersDevelopmentBinding getBinding() {
        ActivityDbCustomersDevelopmentBinding current = this.binding;
        if (current != null) {
            return current;
        }
        // The Kotlin helper always throws UninitializedPropertyAccessException naming "binding",
        // so the next line is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false, so the view is returned unattached and the container is only used
        // for layout parameters.
        View inflate = layoutInflater.inflate(R.layout.activity_db_customers_development, viewGroup, false);
        // i always holds the ID of the lookup in progress. When any lookup below returns null, the
        // nesting is left and the error after the chain reports exactly that view.
        int i = com.facebook.R.id.actions;
        // findChildViewById returns null instead of throwing when the ID is absent, and each null
        // check in this chain falls straight through to the error at the end.
        CardView actions = (CardView) ViewBindings.findChildViewById(inflate, com.facebook.R.id.actions);
        if (actions != null) {
            i = R.id.actions_caption;
            TextView actionsCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.actions_caption);
            if (actionsCaption != null) {
                i = R.id.actions_title;
                TextView actionsTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.actions_title);
                if (actionsTitle != null) {
                    i = R.id.avito_customers;
                    // The Avito card is looked up and kept in the binding even when Avito is
                    // disabled, because its visibility is set only after the binding exists.
                    CardView avitoCustomers = (CardView) ViewBindings.findChildViewById(inflate, R.id.avito_customers);
                    if (avitoCustomers != null) {
                        i = R.id.avito_customers_caption;
                        TextView avitoCustomersCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.avito_customers_caption);
                        if (avitoCustomersCaption != null) {
                            i = R.id.avito_customers_title;
                            TextView avitoCustomersTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.avito_customers_title);
                            if (avitoCustomersTitle != null) {
                                i = R.id.avito_status;
                                // Example: if avito_status were missing from the layout, i would
                                // already hold R.id.avito_status when this lookup fails, and the
                                // exception message would end with that ID's resource name.
                                ImageView avitoStatus = (ImageView) ViewBindings.findChildViewById(inflate, R.id.avito_status);
                                if (avitoStatus != null) {
                                    // The inflated root itself must be a FrameLayout; any other
                                    // root type throws ClassCastException here.
                                    FrameLayout frameLayout = (FrameLayout) inflate;
                                    i = R.id.customer_groups;
                                    CardView customerGroups = (CardView) ViewBindings.findChildViewById(inflate, R.id.customer_groups);
                                    if (customerGroups != null) {
                                        i = R.id.customers_caption;
                                        TextView customersCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.customers_caption);
                                        if (customersCaption != null) {
                                            i = R.id.customers_title;
                                            TextView customersTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.customers_title);
                                            if (customersTitle != null) {
                                                i = R.id.db_menu;
                                                // The db menu icon is the one view that gets a
                                                // ClickDispatcher instead of the shared card
                                                // listener.
                                                ImageView dbMenu = (ImageView) ViewBindings.findChildViewById(inflate, R.id.db_menu);
                                                if (dbMenu != null) {
                                                    i = R.id.loyalty_program;
                                                    CardView loyaltyProgram = (CardView) ViewBindings.findChildViewById(inflate, R.id.loyalty_program);
                                                    if (loyaltyProgram != null) {
                                                        i = R.id.loyalty_program_caption;
                                                        TextView loyaltyProgramCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.loyalty_program_caption);
                                                        if (loyaltyProgramCaption != null) {
                                                            i = R.id.loyalty_program_title;
                                                            TextView loyaltyProgramTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.loyalty_program_title);
                                                            if (loyaltyProgramTitle != null) {
                                                                i = R.id.marketing_settings;
                                                                CardView marketingSettings = (CardView) ViewBindings.findChildViewById(inflate, R.id.marketing_settings);
                                                                if (marketingSettings != null) {
                                                                    i = R.id.marketing_settings_caption;
                                                                    TextView marketingSettingsCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.marketing_settings_caption);
                                                                    if (marketingSettingsCaption != null) {
                                                                        i = R.id.marketing_settings_title;
                                                                        TextView marketingSettingsTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.marketing_settings_title);
                                                                        if (marketingSettingsTitle != null) {
                                                                            i = R.id.new_clients_caption;
                                                                            TextView newClientsCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.new_clients_caption);
                                                                            if (newClientsCaption != null) {
                                                                                i = R.id.new_clients_status;
                                                                                // The two status icons found here are the ones
                                                                                // onResume refreshes each time the screen resumes.
                                                                                ImageView newClientsStatus = (ImageView) ViewBindings.findChildViewById(inflate, R.id.new_clients_status);
                                                                                if (newClientsStatus != null) {
                                                                                    i = R.id.new_clients_title;
                                                                                    TextView newClientsTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.new_clients_title);
                                                                                    if (newClientsTitle != null) {
                                                                                        i = R.id.new_customers;
                                                                                        CardView newCustomers = (CardView) ViewBindings.findChildViewById(inflate, R.id.new_customers);
                                                                                        if (newCustomers != null) {
                                                                                            i = R.id.sms_dispatch;
                                                                                            CardView smsDispatch = (CardView) ViewBindings.findChildViewById(inflate, R.id.sms_dispatch);
                                                                                            if (smsDispatch != null) {
                                                                                                i = R.id.sms_dispatch_caption;
                                                                                                TextView smsDispatchCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_dispatch_caption);
                                                                                                if (smsDispatchCaption != null) {
                                                                                                    i = R.id.sms_dispatch_title;
                                                                                                    TextView smsDispatchTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_dispatch_title);
                                                                                                    if (smsDispatchTitle != null) {
                                                                                                        i = R.id.sms_settings;
                                                                                                        CardView smsSettings = (CardView) ViewBindings.findChildViewById(inflate, R.id.sms_settings);
                                                                                                        if (smsSettings != null) {
                                                                                                            i = R.id.sms_settings_caption;
                                                                                                            TextView smsSettingsCaption = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_settings_caption);
                                                                                                            if (smsSettingsCaption != null) {
                                                                                                                i = R.id.sms_settings_title;
                                                                                                                TextView smsSettingsTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.sms_settings_title);
                                                                                                                if (smsSettingsTitle != null) {
                                                                                                                    i = R.id.sms_status;
                                                                                                                    ImageView smsStatus = (ImageView) ViewBindings.findChildViewById(inflate, R.id.sms_status);
                                                                                                                    if (smsStatus != null) {
                                                                                                                        // Reached only when every lookup above succeeded;
                                                                                                                        // the root frame is passed first, and from here on
                                                                                                                        // getBinding returns this object.
                                                                                                                        this.binding = new ActivityDbCustomersDevelopmentBinding(frameLayout, actions, actionsCaption, actionsTitle, avitoCustomers, avitoCustomersCaption, avitoCustomersTitle, customerGroups, customersCaption, customersTitle, dbMenu, loyaltyProgram, loyaltyProgramCaption, loyaltyProgramTitle, marketingSettings, marketingSettingsCaption, marketingSettingsTitle, newClientsCaption, newClientsStatus, newClientsTitle, newCustomers, smsDispatch, smsDispatchCaption, smsDispatchTitle, smsSettings, smsSettingsCaption, smsSettingsTitle, smsStatus);
                                                                                                                        // The db menu gets its own ClickDispatcher, built
                                                                                                                        // from this fragment and the value 12.
                                                                                                                        getBinding().dbMenu.setOnClickListener(new ClickDispatcher(this, 12));
                                                                                                                        // Runs TextViewColorReader over each TextView under
                                                                                                                        // the root; that reader only reads each view's
                                                                                                                        // current text color and changes nothing.
                                                                                                                        ViewUtils.forEachTextView(getBinding().rootView, TextViewColorReader.INSTANCE);
                                                                                                                        // One listener instance is created and set on each
                                                                                                                        // card below, so every card runs the same
                                                                                                                        // ClickHandler, built from this fragment and the
                                                                                                                        // value 0.
                                                                                                                        ActionClickListenerWrapper actionClickListenerWrapper = new ActionClickListenerWrapper(new ClickHandler(this, 0));
                                                                                                                        getBinding().customerGroups.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().newCustomers.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().smsSettings.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().loyaltyProgram.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().actions.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().bravaZa.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().marketingSettings.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        getBinding().avitoCustomers.setOnClickListener(actionClickListenerWrapper);
                                                                                                                        // 0 and 8 are View.VISIBLE and View.GONE: with Avito
                                                                                                                        // disabled the card takes no space. The check runs
                                                                                                                        // only here, so it is repeated only when the view is
                                                                                                                        // created again.
                                                                                                                        getBinding().avitoCustomers.setVisibility(AvitoManager.isAvitoEnabled() ? 0 : 8);
                                                                                                                        // The returned root is the same view held by the
                                                                                                                        // binding, so the fragment's view and the binding
                                                                                                                        // refer to one tree.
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
        // Only reached after a failed lookup; getResourceName turns the ID left in i into its full
        // package:type/name form for the message.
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
        // getView is non-null only after onCreateView has returned, which is also when the binding
        // is assigned. This guard keeps getBinding from throwing and skips the refresh while no
        // activity is attached.
        if (getActivity() != null && getView() != null) {
            // Each status icon is handed to a SettingsFragment helper together with the activity,
            // and this happens on every resume, not only once.
            SettingsFragment.canShowAvitoStatus(getActivity(), getBinding().smsStatus);
            SettingsFragment.updateStatusIcon(getActivity(), getBinding().newClientsStatus);
        }
    }
}
