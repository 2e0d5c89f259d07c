/*
 * Lets the user edit one notification's message template and its delivery channels inside a
 * slide-up sheet, then writes the result back onto the underlying SmsSetting or
 * NotificationSetting and sends it to the server. onCreate reads the NotificationSettings2 extra,
 * builds the sheet and fills two chip groups: refreshParams makes template-parameter chips that
 * insert placeholders into the MessageEditView, and refreshChannels makes one chip per channel,
 * wired to channelClickListener. Each text change runs updatePreview, which substitutes parameter
 * values and highlights them. The type extra set by startNotificationSetting or startEventSetting
 * later decides which source type save() casts to and which API call it makes. Results from
 * screens opened here come back through onActivityResult and are told apart by request code.
 */
package ru.dalvetix.screens.settings.modern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.ChipGroup;

import base.AppSetup;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import actions.IndexedClickListener;
import actions.ModeClickListener;
import actions.NoOpTouchListeners;
import actions.NotificationSaveCallback;
import actions.PremiumChannelClickListener;
import actions.SmsSettingSaveCallback;

import config.AppConfig;
import app.api.callbacks.CustomerApi;
import app.clicks.ClickHandler;
import app.chip.ChipView;
import app.rejectreason.ActionClickListener;
import common.ActionClickListenerWrapper;
import utils.AppUtils;
import core.AppState;
import app.ui.listeners2.MultiActionClickListener;
import app.sms.EventRefresher;
import logging.AppLogger;
import app.booking.DispatchingCallback;
import matchers.ParamPredicate;
import app.connectivity.ConnectivityMonitor;
import notifications.NotificationSettings2;
import notifications.TemplateParam;
import keys.KeyBuilder;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import app.service.AppServiceManager;
import smsstatus.SmsStatusActivity;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.registration.view.SlideUpLayout;
import ru.dalvetix.screens.settings.modern.view.MessageEditView;

/**
 * Bottom-sheet editor for one notification's text and delivery channels. The edited
 * NotificationSettings2 arrives as a parcelable extra, and save() writes it back onto its source.
 */
public class ModernNotificationEditActivity extends BaseActivity {
    /**
     * Intent extra keys and a preference key, each built by KeyBuilder from this class and its own
     * suffix.
     */
    public static final String editContextExtra = KeyBuilder.concat(ModernNotificationEditActivity.class, new StringBuilder(), ".EXTRA_NOTIFICATION_EDIT_CONTEXT");
    public static final String typeExtra = KeyBuilder.concat(ModernNotificationEditActivity.class, new StringBuilder(), ".EXTRA_NOTIFICATION_TYPE");
    /**
     * Flag in salon_preferences; only its presence is checked, so once written the parameter hint
     * is not shown again.
     */
    public static final String showParamDescriptionOnceKey = KeyBuilder.concat(ModernNotificationEditActivity.class, new StringBuilder(), ".SHOW_PARAM_DESCRIPTION_ONCE");

    public SlideUpLayout slideLayout;
    public MessageEditView messageEditView;
    public View expandButton;
    public View closeButton;
    public ChipGroup paramChipGroup;
    public TextView previewText;
    public ChipGroup channelChipGroup;
    /**
     * Set by refreshChannels when channelEnabled has an SMS or SMS_SERVER key, so that the two
     * chips can switch each other off.
     */
    public ChipView smsChip;
    public ChipView smsServerChip;
    /**
     * Edit context from the intent. Channel taps and save() change its maps and texts in place, so
     * this object, not the views, holds the sheet's state.
     */
    public NotificationSettings2 notification;

    /**
     * Tap on a channel chip. The chip's tag is its NotificationChannel, and the selected state is
     * read before it is toggled, so !v.isSelected() means the user is switching the channel on.
     */
    public ActionClickListenerWrapper channelClickListener = new ActionClickListenerWrapper(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final NotificationChannel channel = (NotificationChannel) v.getTag();

            // Analytics are tracked only when a channel is being switched on.
            if (!v.isSelected()) {
                final AppConfig.AnalyticsEvents event = AppConfig.AnalyticsEvents.ChannelNotificationForClients;
                switch (channel) {
                    case SMS:
                        event.track("sms");
                        break;
                    case WHATSAPP:
                        event.track("whatsapp");
                        break;
                    case SMS_SERVER:
                        event.track("sms server");
                        break;
                    case EMAIL:
                        event.track("email");
                        break;
                    case REMINDER:
                        event.track("manual");
                        break;
                    case PUSH:
                        event.track("push");
                        break;
                    default:
                        break;
                }
            }

            if (channel == NotificationChannel.SMS && !v.isSelected()) {
                // Sending from the phone needs the SMS app's service: the status screen answers
                // first, under 4934.
                if (!AppServiceManager.instance.isReady()) {
                    SmsStatusActivity.start(ModernNotificationEditActivity.this, 4934);
                    // The chip is not toggled here; the 4934 branch of onActivityResult turns SMS
                    // on once the status screen returns OK.
                    return;
                }
            }

            // The description depends on the source type: an SmsSetting (event) and a
            // NotificationSetting each have their own describe method.
            final NotificationInformationActivity.FeatureDescription description = notification.source instanceof SmsSetting ? channel.describeForEvent((SmsSetting) notification.source) : channel.describeForNotification((NotificationSetting) notification.source);
            // Switching on a channel whose description is the shared premium instance only opens
            // its information screen and leaves the chip off. Switching it off goes to the else
            // branch and toggles.
            if (!v.isSelected() && description == NotificationChannel.premiumFeatureDescription) {
                NotificationInformationActivity.show(ModernNotificationEditActivity.this, description);
            } else {
                v.setSelected(!v.isSelected());
                if (v.isSelected() && description != null) {
                    // The description opens only the first time this channel is switched on; the
                    // record is kept per channel in preferences.
                    showFirstTimeHintIfNeeded(channel, new Runnable() {
                        @Override
                        public void run() {
                            NotificationInformationActivity.show(ModernNotificationEditActivity.this, description);
                        }
                    });
                }

                // When notification.isSmsOnly() holds and the typed text differs from userText,
                // switching on any channel except SMS_SERVER shows a warning, but the toggle still
                // happens.
                if (channel != NotificationChannel.SMS_SERVER && v.isSelected() && notification.isSmsOnly() && !messageEditView.getText().toString().equals(notification.userText)) {
                    NotificationInformationActivity.show(ModernNotificationEditActivity.this, new NotificationInformationActivity.FeatureDescription(getString(R.string.warning_title), R.string.warning_title, R.string.new_notification_paid_feature_text_edit_text_restricted));
                }

                // Both maps are updated together: refreshChannels reads channelEnabled, and save()
                // writes channelStatuses onto the source.
                notification.channelEnabled.put(channel, v.isSelected());
                notification.channelStatuses.put(channel, v.isSelected() ? ChannelStatus.enabled : ChannelStatus.disabled);

                // SMS and SMS_SERVER exclude each other. Selecting one re-enters this listener on
                // the other chip, which toggles it off. The recursion stops there, because that
                // chip is then unselected and fails this check.
                if (channel == NotificationChannel.SMS && v.isSelected() && smsServerChip.isSelected()) {
                    onClick(smsServerChip);
                }

                if (channel == NotificationChannel.SMS_SERVER && v.isSelected() && smsChip != null && smsChip.isSelected()) {
                    onClick(smsChip);
                }
            }

            // Editability, the text and the parameter chips are recomputed after each tap from the
            // updated notification.
            messageEditView.setEnabled(notification.shouldSendReminders());
            // Setting the text to itself makes the text watcher run again, so the preview is
            // rebuilt.
            messageEditView.setText(messageEditView.getCurrentText());
            refreshParams();
        }
    });

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSetup.prepare();

        // Registers this screen as the current activity; onDestroy clears it again.
        AppState.instance.activity = this;

        notification = getIntent().getParcelableExtra(editContextExtra);
        slideLayout = new SlideUpLayout(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slideLayout.setLayoutParams(params);
        slideLayout.setBackgroundColor(0xFF01D2CC);

        // The layout is inflated into the SlideUpLayout rather than set directly, so the sheet
        // shows it and later closes it with its own animation.
        final View v = getLayoutInflater().inflate(R.layout.activity_edit_notification_modern, slideLayout, false);
        v.setLayoutParams(params);
        slideLayout.setContent(v);
        slideLayout.show();

        slideLayout.setOnClickListener(ActionClickListener.secondNoOpListener);
        setContentView(slideLayout);

        slideLayout.findViewById(R.id.slide_title).setOnClickListener(new IndexedClickListener(ModernNotificationEditActivity.this, 0));

        closeButton = v.findViewById(R.id.close);

        v.findViewById(R.id.save).setOnClickListener(new ActionClickListenerWrapper(new ModeClickListener(ModernNotificationEditActivity.this, 1)));
        // The close button is shown only for a notification that is already enabled.
        closeButton.setVisibility(notification.enabled ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new MultiActionClickListener(ModernNotificationEditActivity.this, 19));

        findViewById(R.id.message_edit_view_premium).setOnClickListener(new ru.dalvetix.ui.ClickHandler(this, 19));

        paramChipGroup = (ChipGroup) v.findViewById(R.id.chip_group);
        messageEditView = (MessageEditView) v.findViewById(R.id.message_edit_view);
        previewText = (TextView) v.findViewById(R.id.message_preview);

        channelChipGroup = (ChipGroup) v.findViewById(R.id.chip_group_channels);

        expandButton = v.findViewById(R.id.chip_expand);
        expandButton.setOnClickListener(new IndexedClickListener(ModernNotificationEditActivity.this, 1));
        previewText.setMovementMethod(new ScrollingMovementMethod());
        previewText.setOnTouchListener(NoOpTouchListeners.noOp);
        // Each edit rebuilds the highlighted preview.
        messageEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview(ModernNotificationEditActivity.this, s.toString());
            }
        });

        messageEditView.setEnabled(notification.shouldSendReminders());

        ((TextView) v.findViewById(com.facebook.R.id.title)).setTypeface(null);
        ((TextView) v.findViewById(R.id.preview_title)).setTypeface(null);
        ((TextView) v.findViewById(R.id.channels_title)).setTypeface(null);
        messageEditView.setTypeface(null);
        previewText.setTypeface(null);
        ((TextView) v.findViewById(R.id.save)).setTypeface(null);
        ((TextView) v.findViewById(R.id.delete)).setTypeface(null);

        TextView title = findViewById(R.id.slide_title);
        title.setTypeface(null);
        title.setText(notification.summary);
        title.setVisibility(View.VISIBLE);

        messageEditView.setParams(notification.items);
        // SMS_SERVER on means userText is edited; otherwise smsText is. The Boolean is unboxed
        // here, so the map must hold an SMS_SERVER entry.
        messageEditView.setText(notification.channelEnabled.get(NotificationChannel.SMS_SERVER) ? notification.userText : notification.smsText);

        refreshParams();

        refreshChannels();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paid status may have changed on another screen, so editability is recomputed.
        messageEditView.setEnabled(notification.shouldSendReminders());
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Fixes the font scale at 1.0 on a copy of the configuration, so the system font-size
        // setting does not resize this screen's layout.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(override));
    }

    @Override
    public final void onDestroy() {
        // Clears the reference set in onCreate and restarts the event refresh once editing ends.
        AppState.instance.activity = null;
        EventRefresher.restartRefresh();
        super.onDestroy();
    }

    /**
     * Rebuilds every channel chip from channelEnabled, in that map's key order. Later steps can
     * replace a chip's click listener: a paused chip gets a ClickHandler, and SMS_SERVER gets a
     * PremiumChannelClickListener, which wins over both. Each key must map to a non-null Boolean,
     * because it is unboxed for setSelected.
     */
    public final void refreshChannels() {
        channelChipGroup.removeAllViews();
        for (NotificationChannel channel : notification.channelEnabled.keySet()) {
            final ChipView channelChip = new ChipView(this);
            channelChip.setLayoutParams(new com.google.android.material.chip.ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            channelChip.setText(channel.getDisplayName(this));
            channelChip.setTag(channel);
            channelChip.setSelected(notification.channelEnabled.get(channel));
            channelChip.setOnClickListener(channelClickListener);
            channelChip.getTextView().setTypeface(null);
            final ChannelStatus status = notification.channelStatuses.get(channel);
            // A paused channel gets a warning background and icon, and its own handler instead of
            // the toggle listener.
            if (status == ChannelStatus.paused) {
                channelChip.setBackgroundResource(R.drawable.rounded_button_stock_write_off);
                channelChip.setLeftDrawable(R.drawable.ic_notif_warning);
                channelChip.setOnClickListener(new ClickHandler(this, channel, 12));
            }
            if (channel == NotificationChannel.SMS) {
                smsChip = channelChip;
            }
            if (channel == NotificationChannel.SMS_SERVER) {
                smsServerChip = channelChip;
            }
            final NotificationInformationActivity.FeatureDescription description = notification.source instanceof SmsSetting ? channel.describeForEvent((SmsSetting) notification.source) : channel.describeForNotification((NotificationSetting) notification.source);
            // SMS_SERVER always shows the paid badge. Other channels show the premium badge and
            // its tap handler only when their description is marked premium.
            if (channel == NotificationChannel.SMS_SERVER) {
                channelChip.setRightDrawable(R.drawable.ic_payed_feature_ru);
                channelChip.setOnClickListener(new PremiumChannelClickListener(this, channelChip));
            } else {
                if (description != null && description.premium) {
                    channelChip.setRightDrawable(R.drawable.ic_premium);
                    channelChip.setRightClickListener(new com.google.android.material.snackbar.ArgumentClickListener(this, description, 13));
                }
            }
            channelChipGroup.addView(channelChip);
        }
    }

    /**
     * Rebuilds the parameter chips and registers the params-changed listener again. With
     * expandButton visible, only the first five of notification.items get chips and the button
     * goes last; otherwise every item gets a chip. For example, 8 items with the button visible
     * give 5 chips plus the button, and 8 items without it give 8 chips.
     */
    public final void refreshParams() {
        final ActionClickListenerWrapper listenerWrapper = new ActionClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while shouldSendReminders() is false; in that case the chip's
                // label and icon open the paid-feature screen instead.
                if (notification.shouldSendReminders()) {
                    final TemplateParam templateParam = (TemplateParam) v.getTag();
                    final SharedPreferences preferences = getSharedPreferences("salon_preferences", MODE_PRIVATE);
                    // The hint shows once. The key's presence is checked, and commit writes it
                    // synchronously before the hint opens.
                    if (!preferences.contains(showParamDescriptionOnceKey)) {
                        preferences.edit().putBoolean(showParamDescriptionOnceKey, true).commit();
                        NotificationInformationActivity.show(ModernNotificationEditActivity.this, new NotificationInformationActivity.FeatureDescription(templateParam.label, R.string.new_notification_hint_note_text_title, R.string.new_notification_hint_note_text_text, true));
                    }
                    final MessageEditView editView = messageEditView;
                    final String text = editView.getText().toString();
                    final int selectionStart = editView.getSelectionStart();
                    // Inserts at the cursor: with text "Hi " and the cursor at 3, a placeholder P
                    // gives "Hi P", and the cursor ends at 3 plus P's length. With no selection
                    // (-1), nothing is inserted.
                    if (selectionStart >= 0) {
                        editView.cursorPosition = editView.getSelectionStart();
                        editView.setText(text.substring(0, selectionStart) + templateParam.placeholder() + text.substring(selectionStart));
                        // setText resets the selection, so the saved position is restored, capped
                        // at the new length.
                        editView.setSelection(Math.min(editView.getText().length(), editView.cursorPosition));
                        // move the cursor past the inserted placeholder
                        final int cursor = editView.getSelectionStart();
                        editView.setSelection(templateParam.placeholder().length() + cursor);
                    }
                    // The chip stays selected only if the text now uses its parameter.
                    v.setSelected(AppUtils.findFirst(messageEditView.getUsedParams(), new ParamPredicate(templateParam, 15)) != null);
                }
            }
        });

        // When the set of used params changes, the preview is refreshed and each chip's selected
        // state is synced. Children that are not ChipViews, such as expandButton, are skipped.
        messageEditView.setOnParamsChangedListener(new MessageEditView.OnParamsChangedListener() {
            @Override
            public void onParamsChanged(Collection<TemplateParam> templateParams) {
                updatePreview(ModernNotificationEditActivity.this, messageEditView.getCurrentText());
                for (int i = 0; i < paramChipGroup.getChildCount(); i++) {
                    if (paramChipGroup.getChildAt(i) instanceof ChipView) {
                        final ChipView c = (ChipView) paramChipGroup.getChildAt(i);
                        c.setSelected(templateParams.contains(c.getTag()));
                    }
                }
            }
        });

        List<TemplateParam> usedParams = messageEditView.getUsedParams();
        paramChipGroup.removeAllViews();
        final int limit = expandButton.getVisibility() == View.VISIBLE ? 5 : notification.items.size();
        // Used for disabled chips: a tap on the label or the right icon shows the paid-feature
        // description instead of inserting anything.
        final ActionClickListenerWrapper l = new ActionClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TemplateParam templateParam = (TemplateParam) v.getTag();
                NotificationInformationActivity.show(ModernNotificationEditActivity.this, new NotificationInformationActivity.FeatureDescription(templateParam.label, R.string.new_notification_paid_feature_title, R.string.new_notification_paid_feature_text, false));
            }
        });
        int count = 0;
        for (TemplateParam templateParam : notification.items) {
            ChipView chip = new ChipView(this);
            chip.setLayoutParams(new com.google.android.material.chip.ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            chip.setText(templateParam.label);
            chip.setTag(templateParam);
            chip.setRightDrawable(R.drawable.ic_premium);
            chip.setEnabled(notification.shouldSendReminders());
            // The first selected state reflects params already in the text.
            chip.setSelected(AppUtils.findFirst(usedParams, new app.booking.ActionDispatcher2(templateParam, 22)) != null);
            chip.setOnClickListener(listenerWrapper);
            chip.getTextView().setTypeface(null);
            if (!notification.shouldSendReminders()) {
                chip.getImageRight().setTag(templateParam);
                chip.setRightClickListener(l);
                chip.getTextView().setTag(templateParam);
                chip.getTextView().setOnClickListener(l);
            }
            paramChipGroup.addView(chip);

            count++;
            if (count >= limit) {
                break;
            }
        }
        // removeAllViews also detached expandButton, so it is added back to stay last in the
        // group.
        if (expandButton.getVisibility() == View.VISIBLE) {
            paramChipGroup.addView(expandButton);
        }
    }

    /**
     * Builds the preview in two passes. The first replaces each parameter's placeholder with its
     * value. The second colors each occurrence of each value, which includes typed text that
     * happens to equal a value.
     */
    public static void updatePreview(ModernNotificationEditActivity parent, String text) {
        final Map<?, TemplateParam> paramsMap = parent.messageEditView.getParamsMap();
        for (TemplateParam templateParam : paramsMap.values()) {
            String tempText = text;
            // Each pass replaces every occurrence of this one placeholder. The loop ends on the
            // first pass that leaves the text unchanged.
            while (!(tempText = tempText.replace(templateParam.placeholder(), templateParam.value)).equals(text)) {
                text = tempText;
                //трансформируем рекурсивно, чтобы очень глубокие штуки тоже вывести
            }
        }
        final SpannableString spannableString = new SpannableString(text);
        for (TemplateParam templateParam : paramsMap.values()) {
            // start is -1 when the value is absent. indexOf treats a negative from-index as 0,
            // finds nothing and ends the loop. For the text "a-b-a" and the value "a", spans cover
            // 0–1 and 4–5.
            int start = text.indexOf(templateParam.value);
            int finish;
            // Empty values are skipped, because indexOf would match an empty string at every
            // position and the loop would not advance.
            while (!templateParam.value.isEmpty() && (finish = text.indexOf(templateParam.value, start)) >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(0xFFFFBD08), finish, finish + templateParam.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = finish + templateParam.value.length();
            }
        }
        parent.previewText.setText(spannableString);
    }

    /**
     * Does nothing if the fragment is detached. The result comes back to the fragment under
     * requestCode, and this type makes save() treat the source as a NotificationSetting.
     */
    public static void startNotificationSetting(Fragment fragment, NotificationSettings2 context, int requestCode) {
        if (fragment.getActivity() != null) {
            final Intent i = new Intent(fragment.getActivity(), ModernNotificationEditActivity.class);

            i.putExtra(editContextExtra, context);
            i.putExtra(typeExtra, "NOTIFICATION_TYPE_NOTIFICATION_SETTING");
            fragment.startActivityForResult(i, requestCode);
        }
    }

    /**
     * Same as startNotificationSetting, except that this type makes save() treat the source as an
     * SmsSetting.
     */
    public static void startEventSetting(Fragment fragment, NotificationSettings2 context, int requestCode) {
        if (fragment.getActivity() != null) {
            final Intent i = new Intent(fragment.getActivity(), ModernNotificationEditActivity.class);

            i.putExtra(editContextExtra, context);
            i.putExtra(typeExtra, "NOTIFICATION_TYPE_EVENT_SETTING");
            fragment.startActivityForResult(i, requestCode);
        }
    }

    /**
     * Hides the keyboard, plays the sheet's close animation and finishes only when the animation
     * ends. The window transition is turned off so that no second animation plays.
     */
    public final void closeWithAnimation() {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(ModernNotificationEditActivity.this, getCurrentFocus());
        }
        slideLayout.close(new SlideUpLayout.OnCloseListener() {
            @Override
            public void onClosed() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Offline, nothing is written, and only a toast is shown. `activate` becomes
     * notification.ready and switches the setting on (save, also for one picked on the add
     * screen) or off (delete).
     */
    public final void save(boolean activate) {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(ModernNotificationEditActivity.this, getCurrentFocus());
        }
        if (ConnectivityMonitor.instance.isOnlineState()) {
            notification.smsText = messageEditView.getText().toString();
            notification.ready = activate;

            // The type extra decides the source's class. The cast below holds only if the matching
            // start method was used.
            if ("NOTIFICATION_TYPE_EVENT_SETTING".equals(getIntent().getStringExtra(typeExtra))) {
                if (notification != null) {
                    final SmsSetting setting = (SmsSetting) notification.source;
                    // One edited text is copied into every text field of the event setting.
                    setting.sms_text = notification.smsText;
                    setting.notification_text = notification.smsText;
                    setting.push_text = notification.smsText;
                    setting.email_text = notification.smsText;
                    setting.setEnabled(notification.ready);

                    // Each channel writes its own status onto the source.
                    for (NotificationChannel channel : notification.channelStatuses.keySet()) {
                        channel.applyToEvent(setting, notification.channelStatuses.get(channel));
                    }
                    AppLogger.instance.debug("SmsNotificationsManager", "Global notifications settings changed");
                    // Event settings are sent only when period is positive. Otherwise the source
                    // is changed locally, and no request or callback follows.
                    if (setting.period > 0) {
                        CustomerApi.getInstance().saveSmsSetting(setting, new SmsSettingSaveCallback(ModernNotificationEditActivity.this, activate));
                    }
                }
            } else {
                if (notification != null) {
                    final NotificationSetting setting = (NotificationSetting) notification.source;
                    setting.message = notification.smsText;
                    setting.setActive(notification.ready);

                    for (NotificationChannel channel : notification.channelStatuses.keySet()) {
                        channel.applyToNotification(setting, notification.channelStatuses.get(channel));
                    }
                    AppLogger.instance.debug("SmsNotificationsManager", "Global notifications settings changed");
                    final CustomerApi api = CustomerApi.getInstance();
                    final NotificationSaveCallback callback = new NotificationSaveCallback(ModernNotificationEditActivity.this, activate);
                    // The API takes a list, so the single setting is wrapped in one.
                    final ArrayList<NotificationSetting> settings = new ArrayList<>();
                    settings.add(setting);
                    api.saveNotificationSettings(settings, callback);
                }
            }
        } else {
            AppUtils.showToast(this, R.string.available_online_only);
        }
    }

    @Override
    public final void onBackPressed() {
        closeWithAnimation();
    }

    /**
     * Runs onDone only the first time for this channel. The key is the class name plus the channel
     * name, and it is committed before onDone runs, so later calls skip.
     */
    private void showFirstTimeHintIfNeeded(NotificationChannel channel, Runnable onDone) {
        final SharedPreferences preferences = getSharedPreferences("salon_preferences", MODE_PRIVATE);
        final String key = getClass().getName() + "." + channel.toString();
        if (!preferences.contains(key)) {
            preferences.edit().putBoolean(key, true).commit();
            onDone.run();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK for 9349, the SMS_SERVER chip is toggled through the normal listener, so the
        // exclusion rule and the preview refresh apply. Then the params and the text are applied
        // again.
        if (resultCode == RESULT_OK && requestCode == 9349) {
            channelClickListener.onClick(smsServerChip);
            messageEditView.setParams(notification.items);
            messageEditView.setText(messageEditView.getText());
            AppUtils.setFlag(false);
            // The params were set again, so their chips are rebuilt to match.
            refreshParams();
        }

        // An OK from ChannelPausedActivity turns that channel off in both maps and rebuilds the
        // chips.
        if (resultCode == RESULT_OK && requestCode == 4990) {
            final NotificationChannel channel = ChannelPausedActivity.getChannel(data);
            notification.channelEnabled.put(channel, Boolean.FALSE);
            notification.channelStatuses.put(channel, ChannelStatus.disabled);
            refreshChannels();
        }

        if (requestCode == 4934) {
            // The SMS app is ready: the phone's SMS channel is switched on.
            if (resultCode == RESULT_OK && !smsChip.isSelected()) {
                channelClickListener.onClick(smsChip);
            }
        }

        messageEditView.setEnabled(notification.shouldSendReminders());
    }
}
