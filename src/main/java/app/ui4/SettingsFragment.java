/*
 * Builds the settings screen on top of BindingFragment. createBinding inflates the layout into a
 * SettingsViewHolder that looks up every row, and initViews then attaches the single
 * clickListener2 to those rows and sets up two switches. clickListener2 dispatches on the clicked
 * view's id and mostly launches another activity; two rows first check for a connection, and
 * logout goes through a confirmation dialog. Logout completes in LogoutHandler, which holds the
 * fragment only weakly. Two static helpers recolour small status dots and return a boolean for
 * their callers.
 */
package app.ui4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import java.lang.ref.WeakReference;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.avito.AvitoManager;
import d.BaseViewHolder;
import app.callbacks.MarketplaceCatalogueFragment;
import app.connectivity.ConnectivityMonitor;
import keys.KeyBuilder;
import app.launch.LaunchActivity;
import app.marketing.MarketingToolsActivity;
import app.ui3.BindingFragment;
import app.ui5.SettingsCallWidgetActivity;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import app.password.ChangePasswordActivity2;
import ru.dalvetix.screens.CurrencySelectionActivity;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.NewClientsActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.OperationTimeChooseActivity;
import ru.dalvetix.screens.SalonActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;
import ru.dalvetix.screens.discount.ActionsActivity;
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.view.FontedTextView;
import sms.settings.SmsSettingsFragment;

public class SettingsFragment extends BindingFragment<SettingsFragment.SettingsViewHolder> {

    /**
     * Key under which the navigation panel flag is stored; it is built once, when the class loads.
     */
    public static final String navigationPanelKey = KeyBuilder.buildClassKey(SettingsFragment.class,
            new StringBuilder(), ".KEY_NAVIGATION_PANEL");

    /**
     * Reads the flag from the app-wide "salon_preferences" file through SalonApp.instance, so it
     * needs no fragment. When nothing has been stored yet it returns true, which means the panel
     * counts as visible.
     */
    public static boolean isNavigationPanelVisible() {
        final SharedPreferences prefs = SalonApp.instance.getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(navigationPanelKey, true);
    }

    /**
     * One listener shared by every row. It switches on the view id, so each case must match an id
     * looked up in SettingsViewHolder, and an id without a case does nothing.
     */
    public View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.profile_loyalty:
                    // Loyalty and prepayment settings need a connection; offline, the tap only
                    // shows a message and no activity starts.
                    if (!isOnline()) {
                        AppUtils.showMessage(getActivity(), R.string.available_online_only);
                        return;
                    } else {
                        KeyBuilder.launch(getActivity(), LoyaltySettingsActivity.class);
                    }
                    break;
                case R.id.profile_prepayment:
                    if (!isOnline()) {
                        AppUtils.showMessage(getActivity(), R.string.available_online_only);
                        return;
                    } else {
                        final Intent intent = new Intent(getActivity(),
                                PrepaymentSettingsActivity.class);
                        // Started for a result, so the outcome comes back to this fragment under
                        // request code 123.
                        startActivityForResult(intent, 123);
                    }
                    break;
                case R.id.profile_master_reminds:
                    KeyBuilder.launch(getActivity(), MasterRemindSettingsActivity.class);
                    break;
                case R.id.profile_actions:
                    KeyBuilder.launch(getActivity(), ActionsActivity.class);
                    break;
                case R.id.profile_google_calendar_sync:
                    KeyBuilder.launch(getActivity(), GoogleCalendarSyncActivity.class);
                    break;
                case R.id.profile_sms:
                    SmsSettingsActivity.launch(getActivity());
                    break;
                case R.id.profile_sms_dispatch:
                    // Goes through requestPermission with a permission name and a ScreenTask bound
                    // to this fragment instead of launching a screen directly, so what runs next
                    // is up to that task.
                    requestPermission("sms_from_device_newsletter", new androidx.activity.ScreenTask(SettingsFragment.this, 24), null);
                    break;
                case R.id.profile_new_clients:
                    NewClientsActivity.launch(SettingsFragment.this.getActivity());
                    break;
                case R.id.profile_avito:
                    AvitoSettingsActivity.start(SettingsFragment.this.getActivity());
                    break;
                case R.id.profile_marketing_settings:
                    SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), MarketingToolsActivity.class));
                    break;
                case R.id.profile_change_password:
                    final Intent change_password = new Intent(getActivity(), ChangePasswordActivity2.class);
                    startActivity(change_password);
                    break;
                case R.id.profile_new_client_notification_settings:
                    KeyBuilder.launch(SettingsFragment.this.getActivity(), NewClientsSettingsActivity.class);
                    break;
                case R.id.profile_employees:
                    KeyBuilder.launch(SettingsFragment.this.getActivity(), SalonActivity.class);
                    break;
                case R.id.profile_operation_time_ll:
                    Intent i = new Intent(getActivity(), OperationTimeChooseActivity.class);
                    startActivity(i);
                    break;
                case R.id.profile_currency_selection_layout:
                    KeyBuilder.launch(SettingsFragment.this.getActivity(), CurrencySelectionActivity.class);
                    break;
                case R.id.profile_offline_mode:
                    KeyBuilder.launch(SettingsFragment.this.getActivity(), SettingsOfflineModeActivity.class);
                    break;
                case R.id.personal_cabinet:
                    // The address is a fixed page with the current session key appended by
                    // KeyBuilder, and it is passed to WebViewActivity under url_extra.
                    final String url = KeyBuilder.appendSessionKey(new StringBuilder()
                            .append("https://salon.example/masters/me?session_key="));
                    final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url_extra", url);
                    startActivity(intent);
                    break;

                case R.id.profile_logout:

                    // This case only builds the confirmation dialog from string resources; the
                    // logout itself happens in the LogoutHandler handed to it.
                    AppUtils.showConfirmDialog(getActivity(),
                            new LogoutHandler(SettingsFragment.this),
                            getResources().getString(R.string.alert_dialog_exit_title),
                            getResources().getString(R.string.alert_dialog_exit),
                            getResources().getString(R.string.alert_dialog_yes),
                            getResources().getString(R.string.alert_dialog_no));
                    break;
                case R.id.profile_call_widget_settings:
                    KeyBuilder.launch(getActivity(), SettingsCallWidgetActivity.class);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked once when the fragment is created: offline, the user is warned up front, but the
        // screen still opens, and the online-only rows check again when tapped.
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            AppUtils.showMessage(getActivity(), R.string.available_online_only);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews(View view) {
        final Master master = GlobalData.getInstance().getCurrentMaster();

        // Every row gets the same clickListener2; a row the holder finds but that is not bound
        // here would never react to taps.
        binding.operationTimeItem.setOnClickListener(clickListener2);
        binding.currencyItem.setOnClickListener(clickListener2);

        binding.offlineModeItem.setOnClickListener(clickListener2);
        binding.callWidgetItem.setOnClickListener(clickListener2);
        binding.logoutItem.setOnClickListener(clickListener2);
        binding.googleCalendarItem.setOnClickListener(clickListener2);
        binding.newClientNotificationItem.setOnClickListener(clickListener2);
        binding.actionsItem.setOnClickListener(clickListener2);
        binding.loyaltyItem.setOnClickListener(clickListener2);
        binding.bravaZaItem.setOnClickListener(clickListener2);
        binding.mastersRemindItem.setOnClickListener(clickListener2);
        binding.prepaymentItem.setOnClickListener(clickListener2);
        binding.personalCabinetItem.setOnClickListener(clickListener2);
        binding.newClientsItem.setOnClickListener(clickListener2);
        binding.smsItem.setOnClickListener(clickListener2);
        binding.employeesItem.setOnClickListener(clickListener2);
        binding.marketingItem.setOnClickListener(clickListener2);
        binding.avitoItem.setOnClickListener(clickListener2);
        binding.changePasswordItem.setOnClickListener(clickListener2);
        // Visibility is decided once each time the view is built, so a change in the enabled flag
        // shows only after the view is built again.
        binding.avitoItem.setVisibility(AvitoManager.isAvitoEnabled() ? View.VISIBLE : View.GONE);

        // The switch shows immersive mode, which hides the navigation panel.
        binding.statusBarSwitch.setChecked(!isNavigationPanelVisible());
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // fire ToggleListener. Both switches use ToggleListener, told apart by the object and the
        // int passed to it.
        binding.statusBarSwitch.setOnCheckedChangeListener(new ToggleListener(this, 0));
        // The second switch reads and writes its state through MainActivity.StartScreenPrefs
        // rather than through this fragment.
        MainActivity.StartScreenPrefs startScreenPrefs = new MainActivity.StartScreenPrefs(view.getContext());
        binding.defaultScreenSwitch.setChecked(startScreenPrefs.isDefaultStartScreen());
        binding.defaultScreenSwitch.setOnCheckedChangeListener(new ToggleListener(startScreenPrefs, 1));
    }


    @Override
    public BaseViewHolder createBinding(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so parent supplies only the layout parameters and the
        // view is not attached here.
        final View view = inflater.inflate(R.layout.fragment_settings, parent, false);
        return new SettingsViewHolder(view);
    }

    /**
     * Looks up every settings row once from fragment_settings. Each id must exist in that layout,
     * because a missing one leaves its field null and initViews then fails when it binds the
     * listener.
     */
    public final class SettingsViewHolder extends BaseViewHolder {
        public View offlineModeItem, callWidgetItem, logoutItem, googleCalendarItem,
                newClientNotificationItem, actionsItem, loyaltyItem, bravaZaItem, mastersRemindItem,
                prepaymentItem, personalCabinetItem, newClientsItem, smsItem, employeesItem, marketingItem, changePasswordItem, avitoItem;

        public RelativeLayout operationTimeItem, currencyItem;


        public ImageView newClientsStatus, smsStatus;

        public Switch statusBarSwitch, defaultScreenSwitch;

        public SettingsViewHolder(View view) {
            super(view, 3);
            offlineModeItem = view.findViewById(R.id.profile_offline_mode);
            callWidgetItem = view.findViewById(R.id.profile_call_widget_settings);
            logoutItem = view.findViewById(R.id.profile_logout);
            googleCalendarItem = view.findViewById(R.id.profile_google_calendar_sync);
            newClientNotificationItem = view.findViewById(R.id.profile_new_client_notification_settings);
            personalCabinetItem = view.findViewById(R.id.personal_cabinet);
            operationTimeItem = (RelativeLayout) view.findViewById(R.id.profile_operation_time_ll);
            currencyItem = (RelativeLayout) view.findViewById(R.id.profile_currency_selection_layout);

            changePasswordItem = view.findViewById(R.id.profile_change_password);

            ImageView currencyFlag = (ImageView) view.findViewById(R.id.currency_flag);

            actionsItem = view.findViewById(R.id.profile_actions);
            loyaltyItem = view.findViewById(R.id.profile_loyalty);
            bravaZaItem = view.findViewById(R.id.profile_sms_dispatch);
            mastersRemindItem = view.findViewById(R.id.profile_master_reminds);
            prepaymentItem = view.findViewById(R.id.profile_prepayment);
            newClientsItem = view.findViewById(R.id.profile_new_clients);
            smsItem = view.findViewById(R.id.profile_sms);

            newClientsStatus = (ImageView) view.findViewById(R.id.new_clients_status);
            smsStatus = (ImageView) view.findViewById(R.id.sms_status);

            employeesItem = view.findViewById(R.id.profile_employees);
            marketingItem = view.findViewById(R.id.profile_marketing_settings);
            avitoItem = view.findViewById(R.id.profile_avito);

            ImageView avitoStatus = (ImageView) view.findViewById(R.id.avito_status);

            statusBarSwitch = (Switch) view.findViewById(R.id.status_bar_switch);
            // Both switches use the default typeface that FontedTextView supplies, the same one
            // given to the screen's fonted text.
            statusBarSwitch.setTypeface(FontedTextView.getDefaultTypeface(view.getContext()));
            defaultScreenSwitch = (Switch) view.findViewById(R.id.default_screen_switch);
            defaultScreenSwitch.setTypeface(FontedTextView.getDefaultTypeface(view.getContext()));

        }
    }

    /**
     * Static nested class that keeps only a WeakReference, so a message still queued after the
     * screen closes does not keep the fragment alive; if the fragment is gone or detached, the
     * message is ignored.
     */
    public static final class LogoutHandler extends Handler {
        public final WeakReference<SettingsFragment> fragmentRef;

        public LogoutHandler(final SettingsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            final int contract = msg.what;
            // Only message code 1 acts; every other what value is ignored.
            switch (contract) {
                case 1:
                    final SettingsFragment fragment = fragmentRef.get();
                    if (fragment != null && fragment.getActivity() != null) {
                        // Remote logout errors are printed and swallowed, so the local return to
                        // LaunchActivity happens whether or not the server call succeeded.
                        try {
                            CustomerApi.getInstance().logoutRemote();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(fragment.getActivity(),
                                LaunchActivity.class);
                        // CLEAR_TOP finishes the activities above an existing LaunchActivity in
                        // the task, and finishing the current activity removes the settings host
                        // as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        fragment.startActivity(intent);
                        fragment.getActivity().finish();
                    }
                    break;
            }
        }
    }

    /**
     * Returns true without touching any view when activity is null or no master is logged in.
     * Otherwise it recolours icon from the master's status and returns whether that colour equals
     * one specific constant. It also shows or hides a second status dot found in the whole
     * activity rather than in icon; that dot is visible only when the integration is enabled and
     * not yet agreed to.
     */
    public static boolean updateStatusIcon(final Activity activity, final ImageView icon) {
        if (activity != null) {
            final Master master = GlobalData.getInstance().getCurrentMaster();
            if (master != null) {
                final View avitoIcon = activity.findViewById(R.id.avito_status);
                if (avitoIcon != null) {
                    avitoIcon.setVisibility(AvitoManager.isAvitoEnabled() && !AvitoManager.isAgreedToIntegrate() ? View.VISIBLE : View.GONE);
                }
                icon.setVisibility(View.VISIBLE);
                // The icon's drawable must be a GradientDrawable, or this cast throws; setColor
                // changes that drawable in place.
                final GradientDrawable bgShape = (GradientDrawable) icon.getDrawable();
                int color = MarketplaceCatalogueFragment.getStatusColor(master.getStatus());
                bgShape.setColor(color);
                return color == -11485104;
            }
        }
        return true;
    }

    /**
     * Returns true early, as updateStatusIcon does, for a null activity or a missing master. The
     * master is only checked for presence: the colour and the result come from whether any SMS
     * setting is enabled, not from the master's status.
     */
    public static boolean canShowAvitoStatus(final Activity activity, final ImageView icon) {
        if (activity != null) {
            final Master master = GlobalData.getInstance().getCurrentMaster();
            if (master != null) {
                // The same dot as updateStatusIcon's: green while a channel to the clients is on,
                // red while none is.
                icon.setVisibility(View.VISIBLE);
                final GradientDrawable bgShape = (GradientDrawable) icon.getDrawable();
                if (SmsSettingsFragment.hasEnabledSmsSettings()) {
                    bgShape.setColor(0xFF50C050);
                    return true;
                }
                bgShape.setColor(0xFFC05050);
                return false;
            }
        }
        return true;
    }
}
