/*
 * Shows a slide-up list of reminder and notification settings the master can add, and hands the
 * chosen one back to the caller through setResult. onCreate builds the sheet, then fills a tree
 * adapter with a flat list read from GlobalData's master. The list holds section headers, then SMS
 * reminder rows, an optional "other time" row, and event and salon notification rows.
 * onItemClicked decides the outcome: the other-time row opens a period dialog, an SMS row returns
 * under extraSmsSetting, and a notification row returns under extraNotificationSetting unless a
 * first-time hint is shown instead. Every exit goes through close, which finishes only after the
 * hide animation.
 */
package ru.dalvetix.screens.settings.modern;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.SelectPeriodClickListener;
import actions.SettingItemMapper;

import base.AppSetup;
import base.BaseActivity;

import utils.AppUtils;

import filters.SmsFilters;

import app.ui4.MultiFunction;

import keys.KeyBuilder;
import strings.StringUtils;

import java.util.AbstractCollection;
import java.util.ArrayList;

import app.ui.listeners2.MultiActionClickListener;

import app.settings.list.SettingData;
import app.settings.list.SettingItem;
import app.settings.list.SettingsAdapter;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

import app.clicks.SelectorFunction;

import app.sync.ActionFilters;

import tree.RecyclerTreeAdapter;
import tree.TreeBuilder;

public class ModernAddNotificationActivity extends BaseActivity {
    /**
     * Result keys, one for each kind of returned setting, so the caller can tell which extra holds
     * the choice.
     */
    public static final String extraSmsSetting = KeyBuilder.concat(ModernAddNotificationActivity.class, new StringBuilder(),
            ".EXTRA_SMS_SETTING");
    public static final String extraNotificationSetting = KeyBuilder.concat(ModernAddNotificationActivity.class, new StringBuilder(),
            ".EXTRA_NOTIFICATION_SETTING");

    /**
     * The sheet is the window's root view, created in code rather than inflated.
     */
    public SlideUpLayout slideLayout;

    public RecyclerView recyclerView;
    public SettingsAdapter adapter;

    /**
     * Section titles, read once so header rows can be built from them.
     */
    public String sessionReminderTitle;
    public String groupSessionEventsTitle;
    public String salonTitle;

    /**
     * A synthetic row not taken from the master's settings. onItemClicked recognises it by
     * reference, so this same instance must be the one placed in the list.
     */
    public SmsSetting otherTimeSetting;

    @Override
    public final void attachBaseContext(Context newBase) {
        final Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
        overrideConfiguration.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(overrideConfiguration));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.prepare();

        otherTimeSetting = new SmsSetting();
        otherTimeSetting.is_active = ChannelStatus.enabled;
        otherTimeSetting.target = SmsSetting.Target.customer;
        otherTimeSetting.title = getString(R.string.new_notification_sms_other_time);
        otherTimeSetting.period = 25;
        sessionReminderTitle = getString(R.string.new_notification_group_session_reminder);
        groupSessionEventsTitle = getString(R.string.new_notification_sms_group_session_events);
        salonTitle = getString(R.string.new_notification_sms_group_salon);

        slideLayout = new SlideUpLayout(this);
        slideLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        slideLayout.setBackgroundColor(0xFF01D2CC);

        // The title lives in SlideUpLayout's own views and stays visible on this screen.
        final TextView titleView = (TextView) slideLayout.findViewById(R.id.slide_title);
        titleView.setTypeface(null);
        titleView.setText(R.string.title_sms);
        titleView.setVisibility(View.VISIBLE);
        final View slideContent = getLayoutInflater().inflate(R.layout.activity_add_notification_modern, slideLayout, false);
        slideContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        slideLayout.setContent(slideContent);
        slideLayout.show();

        slideLayout.setOnClickListener(new MultiActionClickListener(this, 18));

        // The content must be attached before the lookup below, because the activity's
        // findViewById searches only the window's views.
        setContentView(slideLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Taps always reach onItemClicked. Long presses do so only for rows carrying a setting,
        // which excludes header rows, and then return false.
        adapter = new SettingsAdapter(recyclerView, new RecyclerTreeAdapter.ClickListener() {
            @Override
            public void onClick(final Object item) {
                onItemClicked((SettingData) item);
            }

            @Override
            public boolean onLongClick(final Object item) {
                final SettingData settingData = (SettingData) item;
                if (settingData.smsSetting != null || settingData.notificationSetting != null) {
                    onItemClicked(settingData);
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            final Master master = GlobalData.getInstance().getMaster();
            final AbstractCollection<SmsSetting> smsSettings = master.getSmsSettings().getAll(false);
            final ArrayList<SettingData> settings = new ArrayList<>();
            // Section headers are added first, in the order reminders, session events, salon.
            // Their entries follow in the same order. The reminder header appears if a reminder
            // period is switched on or a period other than the fixed ones can be offered.
            if (!AppUtils.select(GlobalData.getInstance().getMaster().getSmsSettings().forTarget(SmsSetting.Target.customer), SmsFilters.SMS_ENABLED).isEmpty() || hasCustomerSettings()) {
                settings.add(new SettingData(sessionReminderTitle));
            }

            // Uses the same filter and flag as the event loop further down, so this header appears
            // exactly when that loop adds rows.
            if (!NotificationSetting.filterEventSettings(GlobalData.getInstance().getMaster().getNotificationSettings(), false).isEmpty()) {
                settings.add(new SettingData(groupSessionEventsTitle));
            }
            // The salon header needs both a salon account and at least one salon setting, matching
            // the guard on the salon loop.
            if (StringUtils.isSalonAccount() && !NotificationSetting.filterSalonSettings(GlobalData.getInstance().getMaster().getNotificationSettings(), false).isEmpty()) {
                settings.add(new SettingData(salonTitle));
            }

            for (final SmsSetting smsSetting : smsSettings) {
                // Reminders with a period outside the supported set get no row.
                if (SmsSettings.isSupportedPeriod(smsSetting.period)) {
                    settings.add(new SettingData(smsSetting));
                }
            }

            // The "other time" row needs a period other than the fixed ones.
            if (hasCustomerSettings()) {
                settings.add(new SettingData(otherTimeSetting));
            }
            for (final NotificationSetting setting : NotificationSetting.filterEventSettings(master.getNotificationSettings(), false)) {
                settings.add(new SettingData(setting));
            }
            if (StringUtils.isSalonAccount()) {
                for (final NotificationSetting setting : NotificationSetting.filterSalonSettings(master.getNotificationSettings(), false)) {
                    settings.add(new SettingData(setting));
                }
            }
            // TreeBuilder groups the flat list with the mapper. The root is expanded before the
            // adapter receives it, so the sections start open.
            final TreeBuilder root = (SettingItem) TreeBuilder.build(settings, MultiFunction.CHAT_SMS_FLAG, new SettingItemMapper(this));
            root.expand();
            adapter.setRoot(root);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes the sheet through the animated path rather than finishing at once.
        close();
    }

    /**
     * Follows the same order as the paused-channel sheet: keyboard first, then the slide-out, and
     * finish with no window animation only once the sheet is hidden.
     */
    public final void close() {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(this, getCurrentFocus());
        }
        slideLayout.hide(new SlideUpLayout.OnHiddenListener() {
            @Override
            public void onHidden() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * True when a reminder period for the customer passes SMS_VALID_FILTER (is none of the fixed ones).
     */
    public final boolean hasCustomerSettings() {
        // Re-reads GlobalData on each call. onCreate calls it twice, once for the header and once
        // for the row.
        return !AppUtils.select(GlobalData.getInstance().getMaster().getSmsSettings().forTarget(SmsSetting.Target.customer), ActionFilters.SMS_VALID_FILTER).isEmpty();
    }

    public final void finishWithSetting(final SmsSetting smsSetting) {
        final Intent intent = new Intent();
        intent.putExtra(extraSmsSetting, smsSetting);
        // The result is set before close because finish runs only later, after the hide animation.
        setResult(RESULT_OK, intent);
        close();
    }

    public final void onItemClicked(final SettingData settingData) {
        // Identity comparison, so only the synthetic other-time object matches, not an equal
        // setting from the master.
        if (settingData.smsSetting == otherTimeSetting) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(R.string.profile_sms_period_choose);
            // One list feeds both the dialog's adapter and its click listener, so a tapped
            // position indexes the same entry in each.
            final ArrayList list = AppUtils.select(GlobalData.getInstance().getMaster().getSmsSettings().forTarget(SmsSetting.Target.customer), SelectorFunction.photoUrlFunction);
            builder.setAdapter(new AddReminderSettingActivity.PeriodsAdapter(this, list), new SelectPeriodClickListener(this, list));
            builder.create().show();
        } else {
            if (settingData.smsSetting != null) {
                finishWithSetting(settingData.smsSetting);
            }
            if (settingData.notificationSetting != null) {
                boolean shouldReturnSetting = true;
                // show hints
                final SharedPreferences preferences = getSharedPreferences("salon_preferences", MODE_PRIVATE);
                final String flagName = StringUtils.builder("ModernAddNotificationActivity.HINT.").append(settingData.notificationSetting.name).toString();
                if (!preferences.contains(flagName)) {
                    // hint is not shown, do show and mark as shown
                    NotificationInformationActivity.FeatureDescription featureDescription = null;
                    // Only these four names have a hint. Any other name leaves featureDescription
                    // null, so no flag is written and the setting is returned at once.
                    switch (settingData.notificationSetting.name) {
                        case "approved_event":
                            featureDescription = new NotificationInformationActivity.FeatureDescription(
                                    null,
                                    R.string.new_notification_hint_session_confirm_title,
                                    R.string.new_notification_hint_session_confirm_text,
                                    true);
                            break;
                        case "canceled_event":
                            featureDescription = new NotificationInformationActivity.FeatureDescription(
                                    null,
                                    R.string.new_notification_hint_session_cancel_title,
                                    R.string.new_notification_hint_session_cancel_text,
                                    true);
                            break;
                        case "created_event":
                            featureDescription = new NotificationInformationActivity.FeatureDescription(
                                    null,
                                    R.string.new_notification_hint_session_create_title,
                                    R.string.new_notification_hint_session_create_text,
                                    true);
                            break;
                        case "moved_event":
                            featureDescription = new NotificationInformationActivity.FeatureDescription(
                                    null,
                                    R.string.new_notification_hint_session_move_title,
                                    R.string.new_notification_hint_session_move_text,
                                    true);
                            break;
                    }
                    if (featureDescription != null) {
                        NotificationInformationActivity.show(this, featureDescription);
                        // commit writes synchronously, so the flag is stored before the method
                        // goes on.
                        preferences.edit().putBoolean(flagName, true).commit();
                        // While a hint is shown the sheet stays open and no result is set. The
                        // first tap on moved_event shows its hint; a later tap finds the key and
                        // returns the setting.
                        shouldReturnSetting = false;
                    }
                }
                if (shouldReturnSetting) {
                    final Intent intent = new Intent();
                    // Notification settings go back under their own key, never under
                    // extraSmsSetting.
                    intent.putExtra(ModernAddNotificationActivity.extraNotificationSetting, settingData.notificationSetting);
                    setResult(RESULT_OK, intent);
                    close();
                }
            }
        }
    }
}
