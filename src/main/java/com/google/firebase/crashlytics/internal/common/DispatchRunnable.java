/*
 * Runs one of many small deferred actions picked by an integer type, each casting two captured
 * Object arguments back to the types that branch expects. The branches are independent of each
 * other. Among them, they open an SMS app chooser, deliver a notification, show the keyboard, tick
 * a checkbox, start edit screens for result, post a callback to the main thread and step a stories
 * progress indicator. Several branches first check that the owning activity or fragment is still
 * alive and skip their work if not. Type 10 and any type without its own case both run the
 * service-rendering branch.
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import androidx.activity.ComponentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import app.SalonApp;

import app.sessionview.GallerySection;

import app.contacts2.MainThreadDispatcher;

import app.notify2.NotificationService;

import app.session.BonusPromocodePresenter;

import app.ui4.DateSelectListener;
import app.ui4.ViewSessionFragment;

import stories.StoriesController;

import app.dashboard3.StoriesConfig;

import retrofit.Callback;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity;
import ru.dalvetix.screens.discount.EditActionActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.master_sms.EditReminderActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.screens.settings.AddEventNotificationSettingActivity;
import ru.dalvetix.screens.settings.EditSessionNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

import app.service.edit.ServiceSpecializationActivity;

import permissions.PermissionChecker;

import functions.Action;

import sms.settings.LatchCountdownRunnable;

import selection.ChannelSelectionActivity;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object arg1;
    public final Object arg2;

    /**
     * The caller must pass arguments of the types the chosen case casts to, or run() throws
     * ClassCastException.
     */
    public DispatchRunnable(Object arg1, Object arg2, int type) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // type selects which deferred action runs with the captured arguments
        switch (this.type) {
            case 0:
                // Crashlytics' own key-value write, a library internal: dropped.
                break;
            case 1:
                String phone = (String) this.arg1;
                String body = (String) this.arg2;
                // Builds an sms: URI from the phone number and passes the text in the sms_body
                // extra.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sms:" + phone));
                intent.putExtra("sms_body", body);
                // Wraps the intent in a chooser titled with the app's send-SMS string, so the user
                // picks the messaging app.
                Intent chooser = Intent.createChooser(intent, SalonApp.instance.getString(R.string.alert_dialog_send_sms_title));
                chooser.addFlags(268435456);
                // The chooser is started only when some activity resolves it. Otherwise the case
                // ends and no message screen appears.
                if (chooser.resolveActivity(SalonApp.instance.getPackageManager()) != null) {
                    SalonApp.instance.startActivity(chooser);
                    break;
                }
                break;
            case 2:
                NotificationService notificationService = (NotificationService) this.arg1;
                // The event is delivered before clearEvents runs.
                notificationService.notifyEvent((Event) this.arg2);
                notificationService.clearEvents();
                break;
            case 3:
                MainActivity mainActivity = (MainActivity) this.arg1;
                MainActivity.ActivityRefHolder activityRefHolder = (MainActivity.ActivityRefHolder) this.arg2;
                int defaultScreen = MainActivity.DEFAULT_SCREEN;
                // A finishing activity is skipped, so the stored action never runs against it.
                if (mainActivity.isFinishing()) {
                    return;
                }
                ((Action) activityRefHolder.activityRef).call(mainActivity);
                return;
            case 4:
                Context context = (ServiceLookupDiscountActivity) this.arg1;
                View view = (View) this.arg2;
                String serviceNameExtra = ServiceLookupDiscountActivity.serviceNameExtra;
                ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(view.findFocus(), 0);
                break;
            case 5:
                EditActionActivity editActionActivity = (EditActionActivity) this.arg1;
                CompoundButton compoundButton = (CompoundButton) this.arg2;
                // The flag is set before setChecked, so it is already true when a check-change
                // listener on the button fires. It is not reset here.
                editActionActivity.suppressCheckListener = true;
                compoundButton.setChecked(true);
                break;
            case 6:
                DateSelectListener dateSelectListener = (DateSelectListener) this.arg1;
                Date date = (Date) this.arg2;
                dateSelectListener.owner.calendarView.selectDate(date);
                break;
            case 7:
                ViewSessionFragment viewSessionFragment = (ViewSessionFragment) this.arg1;
                Runnable runnable = (Runnable) this.arg2;
                int noFlags = ViewSessionFragment.NO_FLAGS;
                // The runnable runs only while the fragment is still attached to an activity.
                if (viewSessionFragment.getActivity() == null) {
                    return;
                }
                runnable.run();
                break;
            case 8:
                ChannelSelectionActivity channelSelectionActivity = (ChannelSelectionActivity) this.arg1;
                String channel = (String) this.arg2;
                channelSelectionActivity.selectedChannels.add(channel);
                break;
            case 9:
                AddReminderSettingActivity addReminderSettingActivity = (AddReminderSettingActivity) this.arg1;
                SmsSetting smsSetting = (SmsSetting) this.arg2;
                // Opens the reminder editor for this setting with the activity's current mode and
                // request code 1.
                EditReminderActivity.startForResult(addReminderSettingActivity, smsSetting, AddReminderSettingActivity.getMode(addReminderSettingActivity), 1);
                break;
            case 10:
            // Case 10 shares the default branch, so a type outside the listed cases also renders
            // the master's services.
            default:
                ServiceSpecializationActivity serviceSpecializationActivity = (ServiceSpecializationActivity) this.arg1;
                Master master = (Master) this.arg2;
                String profGroupId = ServiceSpecializationActivity.EXTRA_PROF_GROUP_ID;
                serviceSpecializationActivity.renderServices(master);
                break;
            case 11:
                BonusPromocodePresenter bonusPromocodePresenter = (BonusPromocodePresenter) this.arg1;
                Runnable onDone = (Runnable) this.arg2;
                // The session's discount flag is set to false before onDone runs, so onDone
                // already sees the cleared flag.
                bonusPromocodePresenter.getSession().discountFlag = Boolean.FALSE;
                onDone.run();
                break;
            case 12:
                GallerySection gallerySection = (GallerySection) this.arg1;
                Event event = (Event) this.arg2;
                ((SessionViewActivity) gallerySection.activity).notifyEventLoaded(event);
                break;
            case 13:
                ComponentActivity componentActivity = (AddEventNotificationSettingActivity) this.arg1;
                NotificationSetting notificationSetting = (NotificationSetting) this.arg2;
                String settingsExtra = EditSessionNotificationActivity.EXTRA_SMS_SETTINGS;
                // Puts the notification setting into the edit intent under the screen's extra key
                // and starts the screen for result with request code 1.
                Intent editIntent = new Intent(componentActivity, EditSessionNotificationActivity.class);
                editIntent.putExtra(EditSessionNotificationActivity.EXTRA_SMS_SETTINGS, notificationSetting);
                componentActivity.startActivityForResult(editIntent, 1);
                break;
            case 14:
                // arg1 is the LatchCountdownRunnable, or the SmsSettingsFragment when no reminder was on.
                ImportContactsActivity.ResultHolder resultHolder = (ImportContactsActivity.ResultHolder) this.arg2;
                Objects.requireNonNull(this.arg1);
                boolean success = resultHolder.succeeded;
                break;
            case 15:
                ModernNotificationEditActivity notificationEditActivity = (ModernNotificationEditActivity) this.arg1;
                PermissionChecker permissionChecker = (PermissionChecker) this.arg2;
                Objects.requireNonNull(notificationEditActivity);
                // Requests the permission only when it is not yet granted. Otherwise the case does
                // nothing.
                if (!permissionChecker.isGranted()) {
                    permissionChecker.request(notificationEditActivity);
                    break;
                }
                break;
            case 16:
                Callback callback = (Callback) this.arg1;
                ArrayList results = (ArrayList) this.arg2;
                // Posts to a Handler on the main looper, so the callback with these results runs
                // on the main thread whatever thread called run().
                new Handler(Looper.getMainLooper()).post(new MainThreadDispatcher(callback, results, 1));
                break;
            case 17:
                StoriesController.StoryAutoAdvanceTask storyAutoAdvanceTask = (StoriesController.StoryAutoAdvanceTask) this.arg1;
                StoriesConfig storiesConfig = (StoriesConfig) this.arg2;
                // Each run moves the indicator forward by 2 on page 0 and by 1 on other pages
                // until progress reaches 1000. Starting from 0, page 0 therefore needs 500 runs
                // and any other page 1000.
                if (storyAutoAdvanceTask.outer.indicator.getProgress() < 1000) {
                    storyAutoAdvanceTask.outer.indicator.setProgress(storyAutoAdvanceTask.outer.indicator.getProgress() + (storyAutoAdvanceTask.outer.indicator.getPage() == 0 ? 2 : 1));
                    return;
                }
                // At full progress, the pager moves to the next item only while the indicator's
                // page is below the number of configured pages. Otherwise nothing changes.
                if (storyAutoAdvanceTask.outer.indicator.getPage() < storiesConfig.pages.size()) {
                    ViewPager viewPager = storyAutoAdvanceTask.outer.viewPager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    return;
                }
                return;
        }
    }
}
