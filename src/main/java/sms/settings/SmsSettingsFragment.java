/*
 * Screen fragment where a master turns client notifications on or off and manages them as chips.
 * onCreateView builds the views, makes two marked phrases of the alternative text clickable and
 * installs the switch listener. reloadSettings rebuilds the switch state, the chips and the
 * download banner from GlobalData's master; it runs on create, on resume, after server answers and
 * after activity results. Turning the switch on opens the add screen (request 1), whose result
 * opens an editor (request 6 or 7). Turning it off disables each active SMS setting on the server,
 * and once every answer has arrived it deactivates the client-targeted event settings.
 */
package sms.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import utils.AppUtils;

import app.event.sections.ClickDispatcher;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.clicks.SelectorFunction;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

import app.ui4.MultiFunction;
import app.ui4.BaseScreenFragment;

import events.ScheduleEvent;

import config.AppConfig;
import logging.AppLogger;

import keys.KeyBuilder;
import strings.StringUtils;

import app.api.callbacks.CustomerApi;

import app.connectivity.ConnectivityMonitor;

import app.ui.listeners2.MultiActionClickListener;

import support.functions.SwitchFunctions;

import notifications.NotificationSettings2;

import app.settings.list.SettingData;

import app.sms.EventRefresher;
import app.service.AppServiceManager;

import com.google.firebase.crashlytics.internal.common.DispatchRunnable;

public class SmsSettingsFragment extends BaseScreenFragment {
    public static final int DEFAULT_FLAGS = 0;
    public SlideUpLayout slideUpLayout;
    public Switch smsSwitch;
    public TextView typesText;
    public TextView alternativeText;
    public TextView problemsText;
    public TextView downloadText;

    public ChipGroup chipGroup;
    public Chip addChip;

    /**
     * Kept so setSwitchSilently can mute it. It is only set in onCreateView, so setSwitchSilently
     * cannot run before then.
     */
    public SmsSwitchListener checkedListener;
    /**
     * The master's SMS settings as last read by onCreateView or reloadSettings. Turning the switch
     * off disables the active entries of this object.
     */
    public SmsSettings smsSettings;
    /**
     * Active subset of smsSettings, taken by reloadSettings. Each entry becomes a chip that opens
     * the editor with request code 6.
     */
    public SmsSettings alternativeSettings;

    /**
     * Имеет ли текущий пользователь хотя бы один канал уведомлений.
     */
    public static boolean hasAnyNotificationChannel() {
        Master master = GlobalData.getInstance().getMaster();

        // With no master loaded there is nothing to check, so the answer is false.
        if (master == null)
            return false;

        // First pass: an enabled SMS setting counts as soon as any channel applies to it.
        for (SmsSetting smsSetting : master.getSmsSettings().getSettings()) {
            if (smsSetting.isEnabled()) {
                for (NotificationChannel notificationChannel : NotificationChannel.values()) {
                    if (notificationChannel.appliesTo(smsSetting)) {
                        return true;
                    }
                }
            }
        }

        // Second pass: among the notification settings kept by the not-customer selector, any one
        // passing NOTIFICATION_ENABLED makes the answer true.
        var targetList = AppUtils.filter(master.getNotificationSettings(), SelectorFunction.notificationNotCustomerFunction);
        return AppUtils.findFirst(targetList, MultiFunction.NOTIFICATION_ENABLED) != null;
    }

    /**
     * Включен ли указанный канал уведомлений.
     *
     * @param notificationChannel проверяемый канал.
     */
    public static boolean isChannelEnabled(NotificationChannel notificationChannel) {
        Master master = GlobalData.getInstance().getMaster();

        // An enabled SMS setting that the channel applies to is enough.
        for (SmsSetting smsSetting : master.getSmsSettings().getSettings()) {
            if (smsSetting.isEnabled()) {
                if (notificationChannel.appliesTo(smsSetting)) {
                    return true;
                }
            }
        }

        var notificationSettings = master.getNotificationSettings();

        // Notification settings are only searched when the list is an ArrayList; any other list
        // type gives false.
        if (notificationSettings instanceof ArrayList) {
            ArrayList<NotificationSetting> targetList = AppUtils.filter(notificationSettings, SelectorFunction.notificationNotCustomerAltFunction);
            // The filtered list is searched with the channel's own appliesTo as the predicate.
            return AppUtils.findFirst(targetList, notificationChannel::appliesTo) != null;
        }

        return false;
    }

    /**
     * Включен ли хотя бы один канал общения с клиентом.
     */
    public static boolean hasEnabledSmsSettings() {
        Master master = GlobalData.getInstance().getMaster();

        // True as soon as any SMS setting is active. Otherwise it depends on any notification
        // setting passing NOTIFICATION_SMS. The switch and the download banner both rely on this
        // answer.
        if (!master.getSmsSettings().filterByActive(true).isEmpty()) {
            return true;
        }

        return AppUtils.findFirst(master.getNotificationSettings(), MultiFunction.NOTIFICATION_SMS) != null;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        o4.c.b().k(this);
    }

    @Override
    public final void onDetach() {
        o4.c.b().n(this);

        super.onDetach();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Analytics event sent further down for edits that return with request code 6 or 7.
        AppConfig.Events analyticsEvent = AppConfig.Events.AddNotificationForClients;
        super.onActivityResult(requestCode, resultCode, data);

        // Only the low 16 bits are compared, so for example 0x10006 is read as 6.
        int adapter = requestCode & 0xffff;

        if (resultCode == Activity.RESULT_OK) {
            // Every successful result restarts the event refresh, whatever the request code.
            EventRefresher.restartRefresh();

            // Request 1 is the add screen. It returns either an SMS setting or a notification
            // setting, and whichever is found opens its editor under request 6 or 7 respectively.
            if (adapter == 1) {
                if (data != null) {
                    SmsSetting smsSetting = data.getParcelableExtra(ModernAddNotificationActivity.extraSmsSetting);

                    if (smsSetting != null) {
                        var settings = new NotificationSettings2(getContext(), new SettingData(smsSetting), false);
                        ModernNotificationEditActivity.startEventSetting(this, settings, 6);

                        AppLogger.instance.debug("SmsNotificationsManager", "Global notifications settings changed");

                        // Only a setting with a positive period is saved to the server at once.
                        // RefreshSettingsCallback then stores the server's SMS settings and
                        // reloads the screen.
                        if (smsSetting.period > 0) {
                            CustomerApi.getInstance().saveSmsSetting(smsSetting, new RefreshSettingsCallback(this));
                        }
                    } else {
                        NotificationSetting notificationSetting = data.getParcelableExtra(ModernAddNotificationActivity.extraNotificationSetting);

                        if (notificationSetting != null) {
                            var settings = new NotificationSettings2(getContext(), new SettingData(notificationSetting), false);
                            ModernNotificationEditActivity.startNotificationSetting(this, settings, 7);
                        }
                    }
                }
            } else if (adapter == 3) {
                throw null;
            } else if (adapter == 4) {
                // Request 4 only needs the screen rebuilt.
                reloadSettings();
            } else if (adapter == 6 || adapter == 7) {
                // The editor saved the setting: its chip and the switch follow at once.
                reloadSettings();
                String extra = ModernNotificationEditActivity.editContextExtra;

                NotificationSettings2 settings = null;

                if (data != null)
                    settings = data.getParcelableExtra(extra);

                String category;

                // An SMS setting reports its period with the suffix "h", for example period 24
                // gives "24h".
                if (settings.source instanceof SmsSetting) {
                    var sourceSmsSetting = (SmsSetting) settings.source;
                    analyticsEvent.send(StringUtils.appendWithSuffix(new StringBuilder(), sourceSmsSetting.period, "h"));
                } else {
                    NotificationSetting notificationSetting = (NotificationSetting) settings.source;

                    // Each event notification type maps to a fixed analytics label; any other type
                    // gives null, and nothing is sent.
                    switch (notificationSetting.getType()) {
                        case created_event:
                            category = "Create";
                            break;
                        case updated_event:
                            category = "Edit";
                            break;
                        case moved_event:
                            category = "Change";
                            break;
                        case canceled_event:
                            category = "Cancel";
                            break;
                        case rejected_event:
                            category = "Reject";
                            break;
                        case approved_event:
                            category = "Approve";
                            break;
                        default:
                            category = null;
                    }

                    if (category != null)
                        analyticsEvent.send(category);
                }
            }
        }

        // Whatever the request code, the banner is settled at the end: updateDownloadBanner
        // decides it when a client notification is on, and otherwise it is hidden.
        View downloadView = downloadText;

        if (hasEnabledSmsSettings()) {
            updateDownloadBanner();
            return;
        }

        downloadView.setVisibility(View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_sms_settings, container, false);

        slideUpLayout = v.findViewById(R.id.slide_up);
        slideUpLayout.show();

        slideUpLayout.setOnClickListener(new ClickDispatcher(this, 29));

        slideUpLayout.setBackgroundColor(-16657716);

        TextView view = (TextView) slideUpLayout.findViewById(R.id.slide_title);
        view.setTypeface(null);
        view.setText(R.string.title_sms);
        view.setVisibility(View.VISIBLE);

        smsSwitch = (Switch) v.findViewById(R.id.sms_switch);
        addChip = (Chip) v.findViewById(R.id.add_chip);

        alternativeText = (TextView) v.findViewById(R.id.sms_alternative);

        problemsText = (TextView) v.findViewById(R.id.sms_problems);
        downloadText = (TextView) v.findViewById(R.id.sms_module_need_download);

        chipGroup = (ChipGroup) v.findViewById(R.id.chip_group);

        ((TextView) v.findViewById(R.id.sms_header)).setTypeface(null);
        smsSwitch.setTypeface(null);
        problemsText.setTypeface(null);
        typesText = (TextView) v.findViewById(R.id.notifications_types);
        typesText.setTypeface(null);
        downloadText.setTypeface(null);

        // findIndexRange gives the start and end of the marker phrase inside the alternative text.
        // Those bounds become a main-green link that opens the instructions page in
        // WebViewActivity.
        int[] urlRange = AppUtils.findIndexRange(alternativeText.getText().toString(), getString(R.string.marker_sms_instruction));
        int urlFrom = urlRange[0];
        int urlTo = urlRange[1];

        SpannableString urlSpannableString = new SpannableString(alternativeText.getText());
        urlSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", "https://provider.example/sms");
                startActivity(intent);
            }
        }, urlFrom, urlTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        urlSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), urlFrom, urlTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second marked phrase opens the personal cabinet page. KeyBuilder adds the session
        // key inside onClick, so each tap uses the key current at that moment.
        int[] urlRange2 = AppUtils.findIndexRange(alternativeText.getText().toString(), getString(R.string.marker_sms_personal_cabinet));
        int urlFrom2 = urlRange2[0];
        int urlTo2 = urlRange2[1];

        urlSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String personalCabinetUrl = "https://provider.example/masters/me?session_key=";
                String url = KeyBuilder.buildWithSessionKey(StringUtils.startBuilder(personalCabinetUrl));
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", url);
                startActivity(intent);
            }
        }, urlFrom2, urlTo2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        urlSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), urlFrom2, urlTo2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps on the text to the ClickableSpans; without it
        // the links would not react.
        alternativeText.setMovementMethod(LinkMovementMethod.getInstance());
        alternativeText.setText(urlSpannableString);
        // For non-Russian locales the text keeps its place in the layout but is not shown.
        if (AppLocale.instance.isNonRussianLocale())
            alternativeText.setVisibility(View.INVISIBLE);

        smsSettings = GlobalData.getInstance().getMaster().getSmsSettings();
        if (smsSettings == null)
            throw null;

        // The listener must be set before reloadSettings, because reloadSettings calls
        // setSwitchSilently, which writes to checkedListener.
        smsSwitch.setOnCheckedChangeListener(checkedListener = new SmsSwitchListener());
        reloadSettings();

        // One listener with action 15 handles both a tap on the add chip and a tap on its close
        // icon.
        MultiActionClickListener chipListener = new MultiActionClickListener(this, 15);
        addChip.setOnClickListener(chipListener);
        addChip.setOnCloseIconClickListener(chipListener);
        return v;
    }

    public void onEventMainThread(ScheduleEvent event) {
        // Any ScheduleEvent delivered here hides the download banner.
        downloadText.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made on other screens show here; the master's
        // settings are then read from the server, and each answer shows them again.
        reloadSettings();
        updateDownloadBanner();
        CustomerApi.getInstance().getMasterSmsSettings(new RefreshSettingsCallback(this));
        CustomerApi.getInstance().getMasterNotificationSettings(new RefreshSettingsCallback(this));
    }

    /**
     * Сброс настроек событийных уведомлений.
     */
    public final void resetNotificationSettings(Runnable runnable) {
        // Every notification setting passing CUSTOMER_SMS_TARGET is switched off locally, then the
        // whole list is saved in one request. The runnable runs only if that save succeeds,
        // because RunnableCallback ignores failures.
        ArrayList<NotificationSetting> items = AppUtils.filter(GlobalData.getInstance().getMaster().getNotificationSettings(), SwitchFunctions.CUSTOMER_SMS_TARGET);

        for (NotificationSetting notificationSetting : items)
            notificationSetting.setActive(false);

        CustomerApi.getInstance().saveNotificationSettings(items, new RunnableCallback(runnable));
    }

    /**
     * Hides the keyboard if a view has focus, then sets a close listener on the slide-up layout.
     * The activity finishes, with no transition animation, only when that listener fires and only
     * if the fragment is still attached.
     */
    public final void closeScreen() {
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null)
                AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

            slideUpLayout.setOnCloseListener(() -> {
                if (getActivity() != null) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                }
            });
        }
    }

    public final void reloadSettings() {
        // Does nothing when the fragment is detached, its activity is finishing, or no master is
        // loaded.
        if (getActivity() != null && !getActivity().isFinishing() && GlobalData.getInstance().getMaster() != null) {
            smsSettings = GlobalData.getInstance().getMaster().getSmsSettings();
            if (smsSettings != null) {
                alternativeSettings = smsSettings.filterActive(true);
                // The switch shows whether any client notification is on; each one that is on
                // gets a chip before the add chip, and a tap opens its editor. The banner follows.
                setSwitchSilently(hasEnabledSmsSettings());
                // Removing all views also removes addChip, which is added back last so that it
                // always ends the group.
                chipGroup.removeAllViews();
                for (SmsSetting setting : alternativeSettings) {
                    addSettingChip(new SettingData(setting), 6);
                }
                // Client-targeted event settings get a chip only while they are active; request 7
                // sends their edits to the notification editor.
                ArrayList<NotificationSetting> notificationSettings = AppUtils.filter(GlobalData.getInstance().getMaster().getNotificationSettings(), SwitchFunctions.CUSTOMER_SMS_TARGET);
                for (NotificationSetting setting : notificationSettings) {
                    if (setting.isActive()) {
                        addSettingChip(new SettingData(setting), 7);
                    }
                }
                chipGroup.addView(addChip);
                updateDownloadBanner();
            }
        }
    }

    /**
     * The chip text is the SettingData's toString. A tap opens an editor for the same data:
     * request code 6 chooses the event editor and any other code the notification editor. Both
     * report back through onActivityResult.
     */
    private void addSettingChip(final SettingData data, final int requestCode) {
        Chip chip = new Chip(chipGroup.getContext());
        chip.setText(data.toString());
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationSettings2 settings = new NotificationSettings2(getContext(), data, true);
                if (requestCode == 6) {
                    ModernNotificationEditActivity.startEventSetting(SmsSettingsFragment.this, settings, 6);
                } else {
                    ModernNotificationEditActivity.startNotificationSetting(SmsSettingsFragment.this, settings, 7);
                }
            }
        });
        chipGroup.addView(chip);
    }

    /**
     * Clears listening around setChecked so this programmatic change neither opens the add screen
     * nor sends disable requests. listening is then set back to true.
     */
    public final void setSwitchSilently(Boolean checked) {
        checkedListener.listening = false;
        smsSwitch.setChecked(checked);
        checkedListener.listening = true;
    }

    public final void updateDownloadBanner() {
        View downloadView = downloadText;

        // With no client notification on, the banner is hidden.
        if (!hasEnabledSmsSettings()) {
            downloadView.setVisibility(View.GONE);
            hasAnyNotificationChannel();
            return;
        }

        // Sending from the phone needs the SMS app: while it is missing the banner says so.
        downloadView.setVisibility(isChannelEnabled(NotificationChannel.SMS) && !AppServiceManager.instance.isStarted() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reacts to changes of the switch. While listening is false the change came from
     * setSwitchSilently, and only the final reload runs.
     */
    public final class SmsSwitchListener implements CompoundButton.OnCheckedChangeListener {
        public boolean listening = true;

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean turnedOn) {
            if (ConnectivityMonitor.instance.isOnlineAvailable()) {
                AppUtils.showToast(getActivity(), R.string.available_online_only);
            } else if (listening) {
                // Turning on does not save anything by itself; the add screen's result decides
                // which setting is created.
                if (turnedOn) {
                    String tag = "SmsSettingsFragment";
                    AppLogger.instance.debug(tag, "turning on notifications...");
                    new StringBuilder().append("isConnected: ");
                    // The master picks what to send on the add screen; the switch then follows
                    // the settings that are on.
                    startActivityForResult(new Intent(getActivity(), ModernAddNotificationActivity.class), 1);
                } else if (smsSettings == null) {
                    // With no settings loaded there is nothing to disable, so the switch is put
                    // back on without notifying this listener.
                    setSwitchSilently(Boolean.TRUE);
                } else {
                    // Each active SMS setting is disabled and saved separately. The latch starts
                    // at their count, for example 3 settings give 3, and every answer, success or
                    // failure, counts it down through SettingUpdateCallback.
                    var targetList = smsSettings.filterActive(true);
                    ImportContactsActivity.ResultHolder holder = new ImportContactsActivity.ResultHolder();
                    // Starts true; any failed save sets it to false through SettingUpdateCallback
                    // before the follow-up runs.
                    holder.succeeded = true;

                    if (!targetList.isEmpty()) {
                        var latch = new CountDownLatch(targetList.size());
                        Runnable runnable = new LatchCountdownRunnable(SmsSettingsFragment.this, latch, holder);

                        for (SmsSetting it : targetList) {
                            it.setEnabled(false);
                            CustomerApi.getInstance().saveSmsSetting(it, new SettingUpdateCallback(runnable, holder));
                        }
                    } else {
                        // With no active SMS setting to disable, the event settings are reset at
                        // once.
                        resetNotificationSettings(new DispatchRunnable(SmsSettingsFragment.this, holder, 14));
                    }
                }
            }

            // Runs after every change, muted or not, so the switch and chips are rebuilt from the
            // current local settings. A silent set inside reloadSettings calls back here;
            // setChecked only notifies on an actual change of state, so this repeat stops.
            reloadSettings();
        }
    }
}
