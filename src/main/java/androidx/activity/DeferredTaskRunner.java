/*
 * Performs one small action per instance, picked by an integer id set at construction, against an
 * untyped target that each branch casts. Some branches only touch the UI, such as unchecking a
 * switch, scrolling a list or opening a web screen. Others do service work, like draining the SMS
 * queue (id 9, which ActivityTaskRunner case 8 schedules) or releasing a CountDownLatch. Instances
 * keep only their two final fields.
 */
package androidx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.facebook.R;

import app.api.callbacks.CustomerApi;
import app.booking.HeaderScrollListener;
import app.booking.MasterHeaderSection;
import app.callbacks.MarketplaceCatalogueFragment;
import config.AppConfig;
import app.consumption.ConsumptionDateDialog;
import app.marketing.MarketingToolsActivity;
import app.marketing.TemplatesCallback;
import app.eventcard.SessionPaymentController;
import app.menu.ContactsFragment;
import app.onboarding.OnboardingStartFragment;
import app.service.SmsQueue;
import app.service.AppServiceManager;
import keys.KeyBuilder;
import app.ui4.ContactViewFragment;
import app.ui4.CustomerProfileFragment;
import app.ui4.ViewSessionFragment;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sessionqueue.NewClientStateManager;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import ru.dalvetix.screens.discount.EditActionActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.master_sms.PeriodSelectListener;
import ru.dalvetix.screens.master_sms.CreateReminderClickListener;
import ru.dalvetix.screens.newclients.card.dialogs.ZeroMoneyDialog;

/**
 * Runs one of many small tasks chosen by id. Each case casts target to its own type. Ids 11, 15, 26
 * and anything above 28 fall to the default branch.
 */
public final class DeferredTaskRunner implements Runnable {
    /**
     * Fixed per instance; ActivityTaskRunner creates id 9 for the SMS queue.
     */
    public final int id;
    /**
     * A target of the wrong type for the id surfaces only as a ClassCastException inside run().
     */
    public final Object target;

    public DeferredTaskRunner(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    // Runs the task selected by the id given to the constructor.
    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                // A library's own internal task: dropped.
                return;
            case 1:
                ((Toolbar) this.target).collapseActionView();
                return;
            case 2: {
                Context context = (Context) this.target;
                // Each run builds a new executor. With core size 0, a maximum of 1 and a
                // keep-alive of 0 ms, its single thread runs ScreenTask 3 off the caller's thread
                // and ends once the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new ScreenTask(context, 3));
                return;
            }
            case 3:
            case 4:
                // Material's back orchestrator and Firebase installations internals: dropped.
                return;
            // Releases one count, so a waiter continues once the count reaches zero.
            case 5:
                ((CountDownLatch) this.target).countDown();
                return;
            case 6: {
                Runnable runnable = (Runnable) this.target;
                // The runnable runs only if the SMS service is ready at this moment; otherwise it
                // is dropped and not retried.
                if (AppServiceManager.instance.isReady()) {
                    runnable.run();
                }
                return;
            }
            case 7:
                throw null;
            case 8:
                throw null;
            case 9: {
                SmsQueue smsQueue = (SmsQueue) this.target;
                // Sends queued messages in order until one cannot be delivered.
                while (!smsQueue.queue.isEmpty()) {
                    // peek leaves the message at the head, so a failed send keeps it queued for a
                    // later attempt.
                    String message = smsQueue.queue.peek();
                    AppServiceManager smsService = AppServiceManager.instance;
                    boolean sent;
                    // An unbound service and a RemoteException from the listener both count as not
                    // sent and stop the loop.
                    if (smsService.bound) {
                        try {
                            smsService.listener.onMessage(message);
                            sent = true;
                        } catch (RemoteException e) {
                            sent = false;
                        }
                    } else {
                        sent = false;
                    }
                    if (!sent) {
                        break;
                    }
                    // A message is removed only after it is sent. For example, with three queued
                    // and the second failing, the first is gone and the other two stay in order.
                    smsQueue.queue.remove(message);
                }
                return;
            }
            case 10: {
                GoogleCalendarSyncActivity.SwitchListener listener = (GoogleCalendarSyncActivity.SwitchListener) this.target;
                GoogleCalendarSyncActivity activity = listener.outer;
                // The enabled flag is off only while the switch is unchecked and is set again
                // right after, as in ActivityTaskRunner case 14.
                activity.syncListener.enabled = false;
                activity.syncSwitch.setChecked(false);
                listener.outer.syncListener.enabled = true;
                return;
            }
            // Position 0 is the list's first item.
            case 12:
                ((ChatActivity) this.target).messageList.scrollToPosition(0);
                return;
            case 13: {
                ConsumptionDateDialog dialog = (ConsumptionDateDialog) this.target;
                AddConsumptionActivity.applyDate(dialog, null, dialog.calendar.getTime());
                return;
            }
            case 14: {
                EditActionActivity activity = (EditActionActivity) this.target;
                // The flag is raised before the catalog switch is unchecked and is not lowered
                // here.
                activity.suppressCheckListener = true;
                activity.catalogSwitch.setChecked(false);
                return;
            }
            case 16: {
                ContactViewFragment contactViewFragment = (ContactViewFragment) this.target;
                // Skipped when the fragment is detached or its view is gone, so a late run does
                // not touch destroyed views.
                if (contactViewFragment.isAdded() && contactViewFragment.getView() != null) {
                    contactViewFragment.bindHeader();
                    contactViewFragment.updateContactViews();
                }
                return;
            }
            case 17: {
                CustomerProfileFragment customerProfileFragment = (CustomerProfileFragment) this.target;
                customerProfileFragment.updateContinueButton();
                return;
            }
            case 18: {
                Fragment fragment = (ViewSessionFragment) this.target;
                Objects.requireNonNull(fragment);
                String url = KeyBuilder.withSessionKey(
                        new StringBuilder().append("https://service.example/masters/me?session_key="));
                // getActivity() is not checked, so a detached fragment makes this step throw,
                // unlike case 28.
                Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", url);
                fragment.getActivity().startActivity(intent);
                return;
            }
            case 19:
                ((ContactsFragment) this.target).refreshTabs();
                return;
            case 20:
                // "From the marketplace" of the no-contacts dialog: the catalogue of masters opens.
                ((ContactsFragment.ImportTask) this.target).fragment.showCatalogue();
                return;
            case 21: {
                MarketingToolsActivity.Host listener = (MarketingToolsActivity.Host) this.target;
                Objects.requireNonNull(listener);
                // The default templates are requested with a callback that holds the host.
                CustomerApi.getInstance().getMarketingDefaultTemplates(new TemplatesCallback(listener));
                return;
            }
            case 22: {
                MasterHeaderSection masterHeaderSection = (MasterHeaderSection) this.target;
                // Each run adds another scroll listener, so running this task twice registers two.
                masterHeaderSection.findView(R.id.scrollView).getViewTreeObserver()
                        .addOnScrollChangedListener(new HeaderScrollListener(masterHeaderSection));
                return;
            }
            case 23: {
                CreateReminderClickListener listener = (CreateReminderClickListener) this.target;
                Objects.requireNonNull(listener);
                // theme 5: device default light
                AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity, 5);
                builder.setTitle(ru.dalvetix.client.R.string.profile_sms_period_choose);
                AddReminderSettingActivity activity = listener.activity;
                // The SMS target is an index into the enum values taken from the intent,
                // defaulting to 0, the first constant. An index outside the range throws
                // ArrayIndexOutOfBoundsException.
                List<Integer> periods = activity.smsSettings.getPeriods(SmsSetting.Target.values()[activity.getIntent()
                        .getIntExtra(AddReminderSettingActivity.EXTRA_SMS_TARGET_KEY, 0)]);
                // The same periods list backs both the rows and the click handler, so a tapped
                // position maps to the period shown.
                builder.setAdapter(new AddReminderSettingActivity.PeriodsAdapter(listener.activity, periods),
                        new PeriodSelectListener(listener, periods));
                builder.create().show();
                return;
            }
            case 24: {
                SessionPaymentController sessionPaymentController = (SessionPaymentController) this.target;
                // submit is called before finish, while the activity still exists.
                sessionPaymentController.submit();
                sessionPaymentController.activity.finish();
                return;
            }
            case 25: {
                ZeroMoneyDialog zeroMoneyDialog = (ZeroMoneyDialog) this.target;
                // 0 is View.VISIBLE; this is the same show-then-start step as ActivityTaskRunner
                // case 24.
                zeroMoneyDialog.circleBackground.setVisibility(0);
                zeroMoneyDialog.circleBackground.start();
                return;
            }
            case 27: {
                NewClientStateManager newClientStateManager = (NewClientStateManager) this.target;
                Objects.requireNonNull(newClientStateManager);
                // The pending new-client session starts with no activity, as dispatchTask does.
                newClientStateManager.launchPendingSession(null);
                return;
            }
            case 28: {
                Fragment fragment = (OnboardingStartFragment) this.target;
                // Logs the click and opens the terms screen only while the fragment is attached.
                if (fragment.getActivity() != null) {
                    AppConfig.AnalyticsEvents.ClickTermsOfUse.log();
                    Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("url_extra", "https://service.example/user_agreement/");
                    fragment.getActivity().startActivity(intent);
                }
                return;
            }
            // Covers ids 11, 15 and 26, any id above 28 and any negative id. Unlike case 28, it
            // does not check getActivity() before building the Intent.
            default: {
                Fragment fragment = (MarketplaceCatalogueFragment) this.target;
                Objects.requireNonNull(fragment);
                Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", "https://service.example/catalog");
                fragment.getActivity().startActivity(intent);
                return;
            }
        }
    }
}
