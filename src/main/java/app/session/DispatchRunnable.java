/*
 * Deferred UI action whose body is picked by caseIndex, with target cast to the type that case
 * expects. Cases cover the booking editor's free-slot check before save, a promo-code lookup, an
 * SMS reminder period picker, showing and starting background layouts, a focus reset, stock
 * operation menus and saves, contact list reveal, dashboard hints and clicks, employee selection
 * and, for any other index, a schedule refresh. The cases share no state; each reads and writes
 * only its own target.
 */
package app.session;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.api.ApiProvider;
import app.contacts2.AllContactsPresenter;
import app.customers.ui.ContactsFragment;
import intro.IntroScreen;
import app.dashboard.DashboardFragment;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.employee.selection.EmployeeSelector;
import app.hints.HintController;
import app.schedule.ScheduleSettingsActivity;
import app.schedule2.ScheduleCalendar;
import app.session2.EditSessionPromocodePresenter;
import app.session2.PromocodeCallback;
import app.stock.session.OutcomeTypeDialogListener;
import keys.KeyBuilder;
import strings.StringUtils;
import app.ui4.MultiFunction;
import utils.AppUtils;
import registration3.ActionRunnable;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.FlexPeriodClickListener;
import ru.dalvetix.screens.settings.SmsOptionClickListener;
import ru.dalvetix.screens.settings.modern.ActivateNotificationsActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;
import ru.dalvetix.screens.settings.modern.view.MessageEditView;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;

public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch in run: 0 to 15 each have a case, and every other value, negative ones
     * included, falls to the schedule refresh.
     */
    public final int caseIndex;

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0: {
                EditSessionPresenter current = (EditSessionPresenter) target;
                // The check runs only with at least one service and a duration of at most 24;
                // otherwise run does nothing and no save follows from this path.
                if (!current.getSession().eventServices.isEmpty() && current.getSession().getDuration() <= 24) {
                    // A positive secondaryId wins, so with secondaryId 0 and profileId 42 the free
                    // slots are asked for profile 42.
                    int profileId = current.getSession().secondaryId > 0
                            ? current.getSession().secondaryId
                            : current.getSession().profileId;
                    // The previous slot request is cancelled first so an older reply cannot reach
                    // a subscriber; the field is then replaced by the new subscription.
                    current.subscription.unsubscribe();
                    // SlotCheckSubscriber continues to onSaveClicked only if the draft's start
                    // slot is among the returned free slots.
                    ProgressSubscriber subscriberX = new SlotCheckSubscriber(current, current.activity);
                    subscriberX.showProgress();
                    current.subscription = current.subscribeTo(SalonRepository.INSTANCE.getMasterFreeSlotsForDay(
                            profileId,
                            current.getSession().date,
                            current.getSession().getDuration(),
                            AppUtils.mapList(current.getSession().eventServices, MultiFunction.EVENT_SERVICE_ID)), subscriberX);
                }
                break;
            }
            case 1: {
                EditSessionPromocodePresenter customerPresenter = (EditSessionPromocodePresenter) target;
                Objects.requireNonNull(customerPresenter);
                customerPresenter.showIcon(R.drawable.img_progress_spinner_small);
                // Any pending lookup is removed before the new one is stored in pendingRequest, so
                // at most one lookup is tracked at a time.
                customerPresenter.removeSubscription(customerPresenter.pendingRequest);
                SalonRepository instance = SalonRepository.INSTANCE;
                String currentCode = customerPresenter.promocodeInput.getText().toString();
                Objects.requireNonNull(instance);
                SalonsAPI salonApi = ApiProvider.getApi();
                HashMap<String, String> params = new HashMap<>();
                // With no session key the request carries only the name.
                if (!TextUtils.isEmpty(instance.getSessionKey())) {
                    params.put("session_key", instance.getSessionKey());
                }
                // The code is sent as typed, without trimming; an empty field sends an empty name.
                params.put("name", currentCode);
                customerPresenter.pendingRequest = customerPresenter.subscribeTo(salonApi.getCode(params), new PromocodeCallback(customerPresenter, customerPresenter.activity));
                break;
            }
            case 2: {
                FlexPeriodClickListener periodListener = (FlexPeriodClickListener) target;
                Objects.requireNonNull(periodListener);
                AlertDialog.Builder builder = new AlertDialog.Builder(periodListener.activity, 5);
                builder.setTitle(R.string.profile_sms_period_choose);
                AddSmsSettingActivity smsActivity = periodListener.activity;
                // The target is read from the EXTRA_SMS_TARGET extra as an index into
                // SmsSetting.Target.values(), defaulting to 0, the first constant. The same
                // options list goes to both adapter and listener, so a tapped row index maps to
                // the period shown in that row.
                List<Integer> options = smsActivity.smsSettings.getPeriods(SmsSetting.Target.values()[smsActivity.getIntent().getIntExtra(AddSmsSettingActivity.EXTRA_SMS_TARGET, 0)]);
                builder.setAdapter(new AddSmsSettingActivity.ReminderDaysAdapter(periodListener.activity, options),
                        new SmsOptionClickListener(periodListener, options));
                builder.create().show();
                break;
            }
            case 3: {
                ActivateNotificationsActivity activity = (ActivateNotificationsActivity) target;
                // The layout is made visible before start() so the started layout is on screen.
                activity.rootLayout.setVisibility(View.VISIBLE);
                activity.rootLayout.start();
                break;
            }
            case 4: {
                ChannelPausedActivity current = (ChannelPausedActivity) target;
                String channel = ChannelPausedActivity.extraChannel;
                Objects.requireNonNull(current);
                // Without a master in GlobalData nothing opens.
                if (GlobalData.getInstance().getMaster() != null) {
                    String wizardPage;
                    Master master = GlobalData.getInstance().getMaster();
                    // Tariffs pro and custom get their own wizard page; any other tariff opens the
                    // premium page.
                    switch (master.getTariff()) {
                        case pro:
                            wizardPage = "pro";
                            break;
                        case custom:
                            wizardPage = "custom";
                            break;
                        default:
                            wizardPage = "premium";
                            break;
                    }
                    // The session key is appended right after session_key= and the page parameter
                    // follows it, so a pro tariff ends the query with show_wizard_page=pro.
                    String url = StringUtils.concat(
                            KeyBuilder.appendSessionKey(StringUtils.builder("https://salon.example/masters/me?session_key=")),
                            "&show_wizard_page=", wizardPage);
                    // The page opens in WebViewActivity, which gets the address through the
                    // url_extra extra.
                    Intent intent = new Intent(current, WebViewActivity.class);
                    intent.putExtra("url_extra", url);
                    current.startActivity(intent);
                    break;
                }
                break;
            }
            case 5: {
                ServerSmsActivationActivity activityY = (ServerSmsActivationActivity) target;
                // Same order as the other layouts: visible first, then started.
                activityY.backgroundLinearLayout.setVisibility(View.VISIBLE);
                activityY.backgroundLinearLayout.start();
                break;
            }
            case 6: {
                SubscriptionReminderActivity reminderActivity = (SubscriptionReminderActivity) target;
                // Visible first, then started, as in the cases above.
                reminderActivity.backgroundLinearLayout.setVisibility(View.VISIBLE);
                reminderActivity.backgroundLinearLayout.start();
                break;
            }
            case 7: {
                MessageEditView owner = (MessageEditView) target;
                // Turning focusability off and back on drops any focus the view holds while
                // leaving it focusable afterwards.
                owner.setFocusableInTouchMode(false);
                owner.setFocusable(false);
                owner.setFocusableInTouchMode(true);
                owner.setFocusable(true);
                break;
            }
            case 8: {
                SessionMovementListActivity current = (SessionMovementListActivity) target;
                // Item order sets the index OutcomeTypeDialogListener receives: 0 for sell, 1 for
                // outcome.
                String[] operationChoices = new String[]{
                        current.getString(R.string.store_session_add_operation_sell),
                        current.getString(R.string.store_session_add_operation_outcome)
                };
                AlertDialog.Builder ecase = new AlertDialog.Builder(current, 5);
                ecase.setTitle(R.string.store_session_add_operation);
                ecase.setItems(operationChoices, new OutcomeTypeDialogListener(current));
                ecase.create().show();
                break;
            }
            case 9: {
                StockOperationActivity current = (StockOperationActivity) target;
                int defaultId = StockOperationActivity.DEFAULT_ID;
                // The operation is saved directly; no confirmation is asked here.
                current.saveOperation();
                break;
            }
            case 10: {
                ContactsFragment contactsFragment = (ContactsFragment) target;
                ContactsFragment.Companion companion = ContactsFragment.Companion;
                // The list and its search, kept invisible until submitContacts has clients, show them.
                contactsFragment.getBinding().headerLayout.setVisibility(View.VISIBLE);
                contactsFragment.getBinding().list.setVisibility(View.VISIBLE);
                break;
            }
            case 11: {
                AllContactsPresenter contactsPresenter = (AllContactsPresenter) target;
                // The work is re-posted to the presenter's handler as ActionRunnable index 12, so
                // it runs on a later pass of that handler's queue rather than now.
                contactsPresenter.handler.post(new ActionRunnable(contactsPresenter, 12));
                break;
            }
            case 12: {
                DBNotificationsHintDialogActivity activityZ = (DBNotificationsHintDialogActivity) target;
                String header = DBNotificationsHintDialogActivity.HEADER_EXTRA;
                // finish followed by overridePendingTransition(0, 0) closes the hint dialog
                // without an exit animation.
                activityZ.finish();
                activityZ.overridePendingTransition(0, 0);
                break;
            }
            case 13: {
                DashboardFragment current = (DashboardFragment) target;
                int defaultIndex = DashboardFragment.DEFAULT_INDEX;
                // The click is skipped once the fragment is detached and getActivity returns null.
                if (current.getActivity() != null) {
                    current.eventsNewView.performClick();
                }
                break;
            }
            case 14: {
                DashboardFragment fragment = ((IntroScreen) target).fragment;
                HintController hintController = fragment.notificationsBar;
                // The shown flag is set before showHints, so repeated runs show the hints only
                // once per controller.
                if (!hintController.shown) {
                    hintController.shown = true;
                    hintController.showHints(fragment);
                }
                break;
            }
            case 15: {
                EmployeeSelector current = (EmployeeSelector) target;
                // The multiple flag picks between the multi-selection and single-selection flows.
                if (current.multiple) {
                    current.startMultiSelection();
                } else {
                    current.startSingleSelection();
                }
                break;
            }
            default: {
                // Any unmatched index lands here, so target must then be a
                // ScheduleSettingsActivity or the cast throws.
                ScheduleSettingsActivity current = (ScheduleSettingsActivity) target;
                ScheduleSettingsActivity.Companion companion = ScheduleSettingsActivity.companion;
                ScheduleCalendar controller = current.flexController;
                controller.refresh();
                break;
            }
        }
    }

    /**
     * The target's runtime type must fit the cast for index i; run casts without checking, so a
     * mismatch throws ClassCastException when run executes, not here.
     */
    public DispatchRunnable(Object target, int i) {
        this.caseIndex = i;
        this.target = target;
    }

    public final Object target;
}
