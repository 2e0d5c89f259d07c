/*
 * Performs one small UI or service step per instance, chosen by an integer id fixed at
 * construction and applied to one untyped target. run() switches on the id, casts the target to
 * the type that branch needs, and acts on it. Typical steps rebuild a menu, flip a switch back
 * without firing its listener, start a show or reveal animation, or hand work to a service. Case 8
 * passes the SMS queue to DeferredTaskRunner id 9, so the two runners form a short chain. Nothing
 * is kept between runs beyond the two final fields, so each run of an instance does the same
 * thing.
 */
package androidx.activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomappbar.BottomAppBar;

import app.booking.BonusesMasterFragment;
import app.calendar.sync.GoogleCalendarSync;
import services.ServiceRegistry;
import logging.AppLogger;
import app.menu.ContactsFragment;
import app.notify2.NotificationService;
import app.notify2.NotifyEventsTask;
import app.payment2.WithdrawController;
import app.registration3.RegistrationNavigator;
import app.service.SmsQueue;
import app.service.AppServiceManager;
import app.sms.SmsModuleDownloader;
import smsstatus.SmsStatusActivity;
import app.ui4.ViewSessionFragment;
import app.ui5.SettingsCallWidgetActivity;
import utils.AppUtils;

import catalogue.search.CatalogueSearchFragment;

import java.util.List;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.managers.onboarding_course.TaskCompletedActivity;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.screens.discount.EditActionActivity;
import ru.dalvetix.screens.marketplace.view.CustomerSearchView;
import ru.dalvetix.screens.newclients.card.dialogs.AbstractInfoDialog;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.registration.view.DataLayoutListener;
import ru.dalvetix.screens.registration.view.WheelPickerAfterData;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;

/**
 * Runs one of many small tasks chosen by id. Each case casts target to its own type, so an id paired
 * with the wrong target throws ClassCastException. Ids 5, 13, 15 and anything above 28 fall to the
 * default branch.
 */
public final class ActivityTaskRunner implements Runnable {
    /**
     * Picks the branch in run() and never changes, so one instance always performs the same task.
     */
    public final int id;
    /**
     * Its required type depends on id, and nothing checks it until run() casts it.
     */
    public final Object target;

    /**
     * Target comes first and id second, the same order as DeferredTaskRunner's constructor.
     */
    public ActivityTaskRunner(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    // Runs the task selected by the id given to the constructor.
    @Override
    public final void run() {
        // Used only by case 23: it stays 0, so the search button shrinks away, unless text is
        // present, where it becomes 1.
        float scale = 0.0F;
        switch (this.id) {
            case 0:
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            case 1:
                // ComponentActivity's own deferred runnable holder, a library internal: dropped.
                return;
            case 2:
                ((Toolbar) this.target).invalidateMenu();
                return;
            case 3:
            case 4:
                // appcompat's and BottomAppBar's own internals: dropped.
                return;
            // Forwards the event batch only while the notification service is enabled; when it is
            // disabled the list is ignored and nothing is cleared.
            case 6: {
                List events = (List) this.target;
                NotificationService notificationService = NotificationService.instance;
                if (notificationService.isEnabled()) {
                    // The send is posted to run later, but clearEvents is called at once, before
                    // the posted task has necessarily run.
                    ServiceRegistry.scheduler.post(new NotifyEventsTask(notificationService, events));
                    notificationService.clearEvents();
                }
                return;
            }
            case 7: {
                SmsNotification smsNotification = (SmsNotification) this.target;
                NotificationService.instance.sendNotification(smsNotification);
                return;
            }
            case 8: {
                SmsQueue smsQueue = (SmsQueue) this.target;
                // A null queue fails here on this thread, not later inside the service executor.
                Objects.requireNonNull(smsQueue);
                // Hands the queue to the SMS service executor as DeferredTaskRunner task 9, which sends queued
                // messages in order.
                AppServiceManager.instance.runWhenBound(new DeferredTaskRunner(smsQueue, 9));
                return;
            }
            // The label tracks the SMS service: when it is not ready it shows the unavailable text
            // in red, otherwise the available text.
            case 9: {
                SmsStatusActivity activity = (SmsStatusActivity) this.target;
                Objects.requireNonNull(activity);
                TextView statusText;
                int color;
                // Readiness is read when this task runs, not when it was created, so the label
                // shows the state at display time.
                if (!AppServiceManager.instance.isReady()) {
                    activity.defaultHandlerView.setText(R.string.sms_app_status_permission_unavailable);
                    statusText = activity.defaultHandlerView;
                    color = activity.getResources().getColor(R.color.event_bg_red);
                } else {
                    activity.defaultHandlerView.setText(R.string.sms_app_status_permission_available);
                    statusText = activity.defaultHandlerView;
                    // opaque black
                    color = -16777216;
                }
                statusText.setTextColor(color);
                return;
            }
            case 10: {
                Activity activity = (TaskCompletedActivity) this.target;
                activity.finish();
                return;
            }
            case 11: {
                Event event = (Event) this.target;
                // Casting null succeeds, so this check is what keeps a null event from failing; a
                // null target is skipped silently.
                if (event != null) {
                    NotificationSetting.dispatchSessionEvent(event, NotificationSetting.Type.canceled_event);
                }
                return;
            }
            case 12: {
                // Runs once the SMS module download finishes. It stores the file size, clears the
                // downloading flag, then refreshes the install screen through the module's
                // listener.
                SmsModuleDownloader smsModuleDownloader = (SmsModuleDownloader) this.target;
                // Mode 0 is MODE_PRIVATE, and commit writes synchronously on the calling thread.
                smsModuleDownloader.module.context.getSharedPreferences("salon_preferences", 0).edit()
                        .putLong("PREF_SMS_MODULE_FILE_SIZE", smsModuleDownloader.module.fileSize).commit();
                // Reset before the listener is cast and checked, so the flag is cleared even if
                // the listener is null and requireNonNull throws.
                smsModuleDownloader.module.downloading = false;
                SmsModuleInstallActivity.DownloadListener listener =
                        (SmsModuleInstallActivity.DownloadListener) smsModuleDownloader.module.listener;
                // A listener of another type fails the cast above; a null one fails here.
                Objects.requireNonNull(listener);
                AppLogger.instance.debug("SmsModuleInstallActivity", "Sms app downloading completed");
                SmsModuleInstallActivity activity = listener.outer;
                activity.updateViews();
                // 0 is View.VISIBLE, and the button and status line are shown only after
                // updateViews has run.
                listener.outer.installButton.setVisibility(0);
                listener.outer.statusText.setVisibility(0);
                listener.outer.statusText.setText(R.string.sms_sender_download_ok);
                // Clears the app-wide downloading flag as well as the module's own flag.
                AppUtils.setDownloading(false);
                return;
            }
            case 14: {
                // Handles the sync switch being turned on. With a stored account it selects that
                // account and checks calendar access; without one it asks for an account only if
                // permissions are granted, and otherwise turns the switch back off.
                GoogleCalendarSyncActivity.SwitchListener listener = (GoogleCalendarSyncActivity.SwitchListener) this.target;
                Objects.requireNonNull(listener);
                GoogleCalendarSync.logDebug("sync switch on");
                GoogleCalendarSyncActivity activity = listener.outer;
                String accountName = GoogleCalendarSyncActivity.getSelectedAccount(activity);
                // TextUtils.isEmpty treats both null and an empty name as no stored account.
                if (!TextUtils.isEmpty(accountName)) {
                    GoogleCalendarSync.logDebug("using account: " + accountName);
                    activity.credential.setSelectedAccount(new Account(accountName, "com.google"));
                    activity.checkCalendarAccess();
                } else {
                    GoogleCalendarSync.logDebug("selecting account...");
                    if (activity.permissionRequest.hasPermissions(activity)) {
                        activity.ensureAccount();
                    } else {
                        // The enabled flag is off only around setChecked(false) and is set again
                        // right after. Restoring it first would leave this programmatic uncheck
                        // unmarked for the listener.
                        activity.syncListener.enabled = false;
                        activity.syncSwitch.setChecked(false);
                        activity.syncListener.enabled = true;
                    }
                }
                return;
            }
            case 16: {
                // Reverts the call widget switch when the feature is unavailable: sending stops,
                // the switch is unchecked, and the activity's listener is put back.
                SettingsCallWidgetActivity.CallWidgetSwitchListener listener =
                        (SettingsCallWidgetActivity.CallWidgetSwitchListener) this.target;
                Objects.requireNonNull(listener);
                AppLogger.instance.debug("SettingsCallWidgetActivity", "call panel feature unavailable");
                listener.outer.callWidgetSettings.setSending(false);
                // Detaching first keeps setChecked(false) from calling the listener; reattaching
                // afterwards restores handling of the user's later taps.
                listener.outer.callWidgetSwitch.setOnCheckedChangeListener(null);
                listener.outer.callWidgetSwitch.setChecked(false);
                SettingsCallWidgetActivity activity = listener.outer;
                activity.callWidgetSwitch.setOnCheckedChangeListener(activity.callWidgetListener);
                return;
            }
            case 17: {
                SettingsOfflineModeActivity.OfflineSwitchListener listener =
                        (SettingsOfflineModeActivity.OfflineSwitchListener) this.target;
                // Follows the same pattern with the active flag: it is off during the programmatic
                // uncheck and back on afterwards.
                listener.active = false;
                listener.views.offlineSwitch.setChecked(false);
                listener.active = true;
                return;
            }
            case 18: {
                EditActionActivity activity = (EditActionActivity) this.target;
                // The flag is raised before the rules screen starts and is not lowered here.
                activity.suppressCheckListener = true;
                activity.startActivityForResult(new Intent(activity, MarketplaceRulesActivity.class), 8245);
                return;
            }
            case 19: {
                // getActivity() must return a SessionActivity; a detached fragment returns null,
                // and the call below throws.
                Fragment fragment = (ViewSessionFragment) this.target;
                ((SessionActivity) fragment.getActivity()).showEditSession();
                return;
            }
            case 20:
                // "Invite" of the no-contacts dialog: the master is added by hand.
                ((ContactsFragment.ImportTask) this.target).fragment.addMaster();
                return;
            case 21: {
                CatalogueSearchFragment fragment = (CatalogueSearchFragment) this.target;
                // Acts only while the fragment is attached and more than two characters are typed.
                // Replacing the first character with itself keeps the text but raises a text
                // change, and then everything is selected.
                if (fragment.getActivity() != null && fragment.searchView.getText().length() > 2) {
                    fragment.searchView.getEditText().getText().replace(0, 1,
                            fragment.searchView.getEditText().getText().subSequence(0, 1), 0, 1);
                    fragment.searchView.getEditText().selectAll();
                }
                return;
            }
            case 22: {
                // A booking earns bonus points where the master runs a loyalty program.
                BonusesMasterFragment fragment = (BonusesMasterFragment) this.target;
                // fragment.activity must be the master details screen. The flag is copied from its
                // master before updateBonuses is called.
                fragment.bonusesEnabled = ((ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity) fragment.activity).master.loyalty_program_enabled;
                fragment.updateBonuses();
                return;
            }
            case 23: {
                CustomerSearchView customerSearchView = (CustomerSearchView) this.target;
                ViewPropertyAnimator animator;
                // With text, the button pops in only when it is fully hidden (scaleX exactly 0),
                // so a visible or half-grown button is left alone. With no text, it animates to 0
                // from wherever it is.
                if (customerSearchView.editText.getText().length() > 0) {
                    if (customerSearchView.searchButton.getScaleX() != 0.0F) {
                        return;
                    }
                    // Both axes are zeroed so the pop-in starts from nothing even if scaleY had
                    // drifted.
                    customerSearchView.searchButton.setScaleX(0.0F);
                    customerSearchView.searchButton.setScaleY(0.0F);
                    animator = customerSearchView.searchButton.animate();
                    scale = 1.0F;
                } else {
                    animator = customerSearchView.searchButton.animate();
                }
                // For example, typing a first letter while the button is hidden runs its scale
                // from 0 to 1 over 200 ms, and clearing the field runs it back to 0.
                animator.scaleX(scale).scaleY(scale).setDuration(200L).start();
                return;
            }
            case 24: {
                AbstractInfoDialog dialog = (AbstractInfoDialog) this.target;
                // 0 is View.VISIBLE; the view is shown before its animation starts.
                dialog.circleBackground.setVisibility(0);
                dialog.circleBackground.start();
                return;
            }
            case 25: {
                Activity dialog = (ZeroMoneyDialog) this.target;
                int screenId = ZeroMoneyDialog.SCREEN_ID;
                dialog.finish();
                // Passing 0, 0 right after finish suppresses the closing transition.
                dialog.overridePendingTransition(0, 0);
                return;
            }
            case 26: {
                NewClientSessionMenuActivity newClientSessionMenuActivity = (NewClientSessionMenuActivity) this.target;
                // The layout is made visible before the reveal, because a reveal on a hidden view
                // shows nothing.
                newClientSessionMenuActivity.menuLayout.setVisibility(0);
                float x = newClientSessionMenuActivity.rejectText.getX();
                int centerX = (int) (AppUtils.dpToPx(24.0F, newClientSessionMenuActivity) + x);
                int centerY = newClientSessionMenuActivity.computeRevealRadius();
                View menuLayout = newClientSessionMenuActivity.menuLayout;
                // The radius grows from 0 to the layout's height. Before the layout is measured,
                // getHeight is 0 and the reveal ends at once.
                ViewAnimationUtils.createCircularReveal(menuLayout, centerX, centerY, 0.0F, menuLayout.getHeight()).start();
                return;
            }
            case 27: {
                RegistrationNavigator registrationNavigator = (RegistrationNavigator) this.target;
                String stateKey = RegistrationNavigator.STATE_KEY;
                registrationNavigator.setStep(1);
                return;
            }
            case 28:
                ((WithdrawController) this.target).loadSavingAccount(true);
                return;
            default: {
                // This branch is reached for ids 5, 13 and 15, any id above 28 and any negative
                // id, and the target must be a DataLayoutListener.
                DataLayoutListener listener = (DataLayoutListener) this.target;
                WheelPickerAfterData wheelPickerAfterData = listener.owner;
                // The index is saved first so it survives the adapter being set again below.
                wheelPickerAfterData.selection = wheelPickerAfterData.getSelectionIndex();
                WheelPickerAfterData.PickerAdapter pickerAdapter =
                        (WheelPickerAfterData.PickerAdapter) listener.owner.wheelList.getAdapter();
                // Setting the same adapter again makes the list rebuild its item views.
                listener.owner.wheelList.setAdapter(pickerAdapter);
                // The saved index is restored only when it is below the item count. For example,
                // index 5 with 5 items is skipped, and the list stays where setAdapter left it.
                if (listener.owner.selection < pickerAdapter.getItemCount()) {
                    WheelPickerAfterData owner = listener.owner;
                    owner.setSelection(owner.selection);
                }
                return;
            }
        }
    }
}
