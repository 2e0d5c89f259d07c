/*
 * Wraps one of several deferred UI or startup actions in a Runnable. The constructor stores two
 * untyped operands and a kind code. run() casts the operands to the types that kind expects and
 * performs that action. Callers must pair each kind with operands of exactly those types, or the
 * casts throw ClassCastException. Any kind without its own case falls to the default branch, which
 * shows an ActivityPrompt.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.profileinstaller.ProfileInstallerInitializer;


import utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.sessionview.GallerySection;

import callbacks.CallbackDispatcher;
import callbacks.CompletionCallback;
import app.customers.ui.ContactsFragment;
import ru.eldenex.screens.reports.filter.DBContactListActivity;
import repository.EventRepository;
import app.registration4.RegistrationButtonBinder;
import app.registration4.RegistrationForm;
import app.reminder.AppComponents;
import hosting.PromptHostFragment;
import app.contacts.invite.ContactSelectionPanel;
import prompts.ActivityPrompt;
import reminders.ReminderShareFragment;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import ru.dalvetix.screens.profile.CustomerProfileActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;
import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;

import app.click2.MasterLoaderFragment;

import app.ui5.ScreenDelegate;

public final class TaskRunnable implements Runnable {

  // Selects which action run() performs.
  public final int kind;
  /**
   * Primary operand, whose type depends on kind, for example the activity, fragment or callback
   * that the action works on.
   */
  public final Object first;
  /**
   * Secondary operand, such as the item or value passed to the action; some kinds never read it.
   */
  public final Object second;


  public TaskRunnable(Object first, Object second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    final int kind = this.kind;
    switch (kind) {
      case 1:
        String violationClass = (String) this.first;
        Violation violation = (Violation) this.second;
        FragmentStrictMode strictMode = FragmentStrictMode.INSTANCE;
        // The violation is logged at error level before it is rethrown, so the record survives
        // even though the throw ends this run() call.
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + violationClass, violation);
        throw violation;
      case 2:
        ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) this.first;
        Context appContext = (Context) this.second;
        android.os.Handler handler;
        int i = Build.VERSION.SDK_INT;
        // From API 28, Handler.createAsync posts asynchronous messages that synchronization
        // barriers do not hold back; older releases fall back to a plain main-looper Handler.
        if (i >= 28) {
          handler = android.os.Handler.createAsync(android.os.Looper.getMainLooper());
        } else {
          handler = new android.os.Handler(android.os.Looper.getMainLooper());
        }

        // nextInt(1000) returns 0 to 999, so the delay below ranges from 5000 to 5999 ms.
        int randomMs = new java.util.Random().nextInt(Math.max(1000, 1));

        long delayToDiscardCompilationJob = 5000 + randomMs;
        // Posted on the main looper after a fixed delay plus a random jitter.
        handler.postDelayed(
            new androidx.activity.DeferredTaskRunner(appContext, 2),
            delayToDiscardCompilationJob
        );
        return;
      case 4:
        CompletionCallback mCallBack = (CompletionCallback) this.first;
        CallbackDispatcher dispatcher = CallbackDispatcher.INSTANCE;
        // A null callback is skipped silently; otherwise onComplete runs on whichever thread
        // executes this task.
        if (mCallBack != null) {
          mCallBack.onComplete();
        }
        return;
      case 6:
        throw null;
      case 7:
        final ServiceLookupActivity serviceLookupActivity = (ServiceLookupActivity) this.first;
        final View focusedView = (View) this.second;
        final String string = ServiceLookupActivity.TAG;
        InputMethodManager imm = (InputMethodManager) serviceLookupActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the soft keyboard for the view that holds focus inside focusedView's hierarchy;
        // flag 0 adds no extra behaviour.
        imm.showSoftInput(focusedView.findFocus(), 0);
        return;
      case 8:
        MasterLoaderFragment _this = (MasterLoaderFragment) this.first;
        final Master master = (Master)this.second;
        // A contact is looked up by the master's id only when the activity reports a login and a
        // session key exists; otherwise the handler built below receives a null client.
        Contact client = _this.activity.isLoggedIn() && GlobalData.getInstance().getSessionKey() != null ? EventRepository.findContactByMasterId(master.id) : null;
        // The section's activity must be the DiscountDetailsActivity itself. The master is stored
        // on it before the task is queued.
        DiscountDetailsActivity discountDetailsActivity = (DiscountDetailsActivity)_this.activity;
        discountDetailsActivity.master = master;
        discountDetailsActivity.dispatch((rx.functions.Action1) new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler(master,client, 6));
        return;
      case 9:
        final ReminderShareFragment shareFragment = (ReminderShareFragment) this.first;
        final ReminderNotification notification = (ReminderNotification) this.second;
        int shareRequest = ReminderShareFragment.REQUEST_CODE;
        try {
          final String msg = AppComponents.formatReminder(shareFragment.getContext(), notification);
          final Intent sendIntent = new Intent(Intent.ACTION_SEND);
          sendIntent.setType("text/plain");
          sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
          // The reminder text goes out as a plain-text ACTION_SEND through a system chooser, using
          // request code 2723 for the result.
          shareFragment.startActivityForResult(Intent.createChooser(sendIntent, shareFragment.getString(R.string.whatsapp_notification_share_other_way)), 2723);
          // Stored after the chooser is launched. An exception thrown earlier, for example while
          // formatting, is printed and swallowed, leaving pendingNotification unchanged and
          // skipping onShared().
          shareFragment.pendingNotification = notification;
          shareFragment.onShared();
        } catch (final Exception e) {
          e.printStackTrace();
        }
        return;
      case 11:
        CustomerProfileActivity profileActivity = (CustomerProfileActivity) this.first;
        final BigDecimal amount = (BigDecimal) this.second;
        // amount.intValue() truncates and only selects the plural form, while the label shows the
        // fully formatted amount; for example 2.75 picks the form for 2.
        profileActivity.bonusPointsButton.setText(profileActivity.getResources().getQuantityString(R.plurals.bonus_points_label, amount.intValue(), AppUtils.formatAmount(amount)));
        return;
      case 12:
        final RegistrationButtonBinder binder = (RegistrationButtonBinder) this.first;
        final RegistrationForm res = (RegistrationForm) this.second;
        // Re-evaluated on every run, so the continue button follows the form's current validity.
        binder.continueButton.setEnabled(res.isFormValid());
        return;
      case 13:
        final ScreenDelegate section = (GallerySection) this.first;
        final Event event = (Event) this.second;
        ((SessionViewActivity) section.activity).notifyEventLoaded(event);
        return;
      case 14:
        final AddSmsSettingActivity settingActivity = (AddSmsSettingActivity) this.first;
        final SmsSetting item = (SmsSetting) this.second;
        // Opens the editor for the chosen setting, with this activity as the launching context.
        EditNotificationActivity.start(settingActivity, item, 1);
        return;
      case 15:
        final SmsChannelSelectionActivity channelActivity = (SmsChannelSelectionActivity) this.first;
        final NotificationChannel item2 = (NotificationChannel) this.second;
        // Toggling is delegated to the static helper, which receives both the activity and the
        // channel.
        SmsChannelSelectionActivity.toggleChannel(channelActivity, item2);
        return;
      case 16:
        final ContactSelectionPanel selfClosingDialog = (ContactSelectionPanel) this.first;
        // Selections are read before hideOptions(), which comes last, after the list screen is
        // launched with request code 2853.
        final ArrayList<Contact> selectedContacts = selfClosingDialog.getSelectedContacts();
        String tag = DBContactListActivity.TAG;
        Intent intent = new Intent(((ContactsFragment) this.second).getActivity(), DBContactListActivity.class);
        intent.putExtra(DBContactListActivity.contactsExtra, selectedContacts);
        ((ContactsFragment) this.second).startActivityForResult(intent, 2853);
        selfClosingDialog.hideOptions();
        return;
      default:
        final ActivityPrompt prompt = (ActivityPrompt) this.first;
        final PromptHostFragment hostFragment = (PromptHostFragment) this.second;
        int promptRequest = PromptHostFragment.REQUEST_CODE;
        // A prompt already marked as handled is not shown again, so repeated runs display it at
        // most once.
        if(!prompt.isHandled()) prompt.show(hostFragment.getActivity());
    }
  }
}
