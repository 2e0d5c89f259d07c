/*
 * Routes clicks from many unrelated screens through one View.OnClickListener: each instance holds
 * a kind number and a target object, and onClick switches on kind, casts target to the type that
 * kind expects and runs that screen's action. Kind and target are fixed at construction and must
 * agree, since a mismatched pair throws a ClassCastException only when the view is clicked.
 * Several branches also read the clicked view's tag or id, so the code that attaches the listener
 * must tag the view with the type that branch casts to, such as MovementItem, Integer, ServiceRow,
 * String, Event or NotificationChannel. Kinds 0 to 28 each have their own branch, and any other
 * value falls to the default branch, which treats the target as an SmsSettingsFragment.
 */
package app.event.sections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import config.AppConfig;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.callbacks.ActionDispatcher;
import app.changes.EntityChangeStore;
import app.core.TaskRunnable;
import app.dialogs.SalonRepository;
import app.onboarding.OnboardingStartFragment;
import app.onboarding.OnboardingTypeFragment;
import app.onboarding.OnboardingPage;
import app.registration3.RegistrationNavigator;
import app.onboarding2.OnboardingAnswersFragment;
import app.onboarding2.OnboardingFlow;
import app.paywall.control.FeatureGate;
import app.payment2.PaymentStatusCallback;
import app.registration.service.ServiceAvailabilityFragment;
import app.registration.service.ServiceCategoryFragment;
import app.registration.service.ServiceDescriptionFragment;
import app.registration.service.ServiceDurationFragment;
import app.registration.service.ServiceEditFormFragment;
import app.registration.service.ServiceEditFragment;
import app.registration.service.ServicePlaceFragment;
import app.registration4.PlaceDialogFragment;
import app.registration5.RegistrationPhoneView;
import app.rejectreason.RejectReasonFragment;
import repository.EventRepository;
import app.schedule3.FixedSlotsCallback;
import app.schedule3.SlotsScheduleDialog;
import app.session.CustomerSessionView;
import app.session.ServiceListPresenter;
import app.sessions.SessionListFragment;
import app.sessions.list.SessionsAdapter;
import app.sessionview.PrepaymentLoadCallback;
import app.sessionview.PrepaymentSection;
import app.sessionview.ReviewSection;
import app.share.ShareHost;
import app.slideup.SlideUpFragment;
import app.ui4.ServiceChooserFragment;
import app.ui4.SwitchFunction;
import utils.AppUtils;
import employee2.EmployeeSelector;
import events.BaseEventActivity;
import onboarding2.OnboardingFragment;
import registration.schedule.RegistrationScheduleView;
import registration.schedule.RegistrationStepCallback;
import registration2.MasterServicesView;
import registration4.ResendTimer;
import sms.settings.SmsSettingsFragment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import ru.dalvetix.screens.contacts.EmployeeSelectionActivity;
import ru.dalvetix.screens.newclients.menu.MenuHintActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyCommentDialogActivity;
import ru.dalvetix.screens.profile.phone.PhoneConfirmFragment;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.review.ReviewEditActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 have dedicated cases, and every other value,
     * negative ones included, takes the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on. Its required type depends on kind; for example, kind 0
     * needs a StockSectionView whose chip icons are tagged with MovementItem objects.
     */
    public final Object target;

    /**
     * Every branch returns once its action is done, so no case falls through into the next one.
     */
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                StockSectionView stockSectionView = (StockSectionView) target;
                Objects.requireNonNull(stockSectionView);
                // The tag is the MovementItem that StockSectionView put on the chip's close icon.
                // Removing it from the session and then rebuilding redraws the chip group without
                // that movement.
                MovementItem movementItem = (MovementItem) view.getTag();
                stockSectionView.getSession().removeMovement(movementItem);
                stockSectionView.rebuildStockChips();
                return;
            case 1:
                NewClientSessionMenuActivity newClientSessionMenuActivity = (NewClientSessionMenuActivity) target;
                Objects.requireNonNull(newClientSessionMenuActivity);
                int id = view.getId();
                // The support button finishes at once with option 10. Move, edit and reject each
                // take two clicks: the first shows a MenuHintActivity hint and sets a flag, and
                // the second, with the flag already set, finishes with that option. Any other id
                // does nothing.
                if (id != R.id.support) {
                    if (id == R.id.move) {
                        // resultSet is the flag for move. On the first tap it is false, so it is
                        // set and the hint for option 30 opens under request code 1948; a later
                        // tap finds it true and calls finishWithOption(30).
                        if (newClientSessionMenuActivity.resultSet) {
                            newClientSessionMenuActivity.finishWithOption(30);
                            return;
                        }
                        newClientSessionMenuActivity.resultSet = true;
                        newClientSessionMenuActivity.startActivityForResult(MenuHintActivity.createIntent(newClientSessionMenuActivity, newClientSessionMenuActivity.getString(R.string.new_client_menu_move_hint_title), newClientSessionMenuActivity.getString(R.string.new_client_menu_move_hint_text), 30), 1948);
                        // Passing 0, 0 turns off the enter and exit animations, so the hint screen
                        // appears without a transition.
                        newClientSessionMenuActivity.overridePendingTransition(0, 0);
                        return;
                    } else if (id == R.id.edit) {
                        // animationStarted plays the same one-time role for edit, with option 20
                        // and the same request code.
                        if (newClientSessionMenuActivity.animationStarted) {
                            newClientSessionMenuActivity.finishWithOption(20);
                            return;
                        }
                        newClientSessionMenuActivity.animationStarted = true;
                        newClientSessionMenuActivity.startActivityForResult(MenuHintActivity.createIntent(newClientSessionMenuActivity, newClientSessionMenuActivity.getString(R.string.new_client_menu_edit_hint_title), newClientSessionMenuActivity.getString(R.string.new_client_menu_edit_hint_text), 20), 1948);
                        newClientSessionMenuActivity.overridePendingTransition(0, 0);
                        return;
                    } else if (id == R.id.reject) {
                        // closing does the same for reject, with option 40.
                        if (newClientSessionMenuActivity.closing) {
                            newClientSessionMenuActivity.finishWithOption(40);
                            return;
                        }
                        newClientSessionMenuActivity.closing = true;
                        newClientSessionMenuActivity.startActivityForResult(MenuHintActivity.createIntent(newClientSessionMenuActivity, newClientSessionMenuActivity.getString(R.string.new_client_menu_reject_hint_title), newClientSessionMenuActivity.getString(R.string.new_client_menu_reject_hint_text), 40), 1948);
                        newClientSessionMenuActivity.overridePendingTransition(0, 0);
                        return;
                    } else {
                        return;
                    }
                }
                newClientSessionMenuActivity.finishWithOption(10);
                return;
            case 2:
                ((BaseEventActivity) target).onBackPressed();
                return;
            case 3:
                EmptyCommentDialogActivity emptyCommentDialogActivity = (EmptyCommentDialogActivity) target;
                emptyCommentDialogActivity.onBackPressed();
                return;
            case 4:
                RejectReasonFragment rejectReasonFragment = (RejectReasonFragment) target;
                // Nothing happens while the fragment is detached. Otherwise the clicked TextView's
                // text is the chosen reason. It is passed straight to the host
                // NewClientSessionRejectActivity's onActivityResult as if a result had come back,
                // using the request code from the EXTRA_REQUEST_ID argument and -1, which is
                // RESULT_OK. The dialog is dismissed afterwards.
                if (rejectReasonFragment.getActivity() != null) {
                    String charSequence = ((TextView) view).getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_REASON_SELECTED", charSequence);
                    ((NewClientSessionRejectActivity) rejectReasonFragment.getActivity()).onActivityResult(rejectReasonFragment.getArguments().getInt("EXTRA_REQUEST_ID"), -1, intent);
                    rejectReasonFragment.dismiss();
                    return;
                }
                return;
            case 5:
                OnboardingFragment onboardingFragment = (OnboardingFragment) target;
                ComponentActivity activity = onboardingFragment.getActivity();
                // Request code 123 belongs to the fragment's activity, so that activity, not the
                // fragment, receives the login result.
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 123);
                return;
            case 6:
                OnboardingTypeFragment onboardingTypeFragment = (OnboardingTypeFragment) target;
                Objects.requireNonNull(onboardingTypeFragment);
                // The analytics event is sent before the null check, so it fires even when no
                // navigator is present. When there is one, the flow moves to step 5.
                AppConfig.AnalyticsEvents.OnboardingAboutNewbie.send();
                Object navigator = onboardingTypeFragment.getActivityData().value;
                if (navigator != null) {
                    ((RegistrationNavigator) navigator).setStep(5);
                    return;
                }
                return;
            case 7:
                OnboardingStartFragment onboardingStartFragment = (OnboardingStartFragment) target;
                Object navigator2 = onboardingStartFragment.getActivityData().value;
                // Unlike kind 6, SignUp is sent only when a navigator exists, and step 2 is chosen
                // after it.
                if (navigator2 != null) {
                    RegistrationNavigator onboardingPage = (RegistrationNavigator) navigator2;
                    AppConfig.AnalyticsEvents.SignUp.send();
                    onboardingPage.setStep(2);
                    return;
                }
                return;
            case 8:
                OnboardingAnswersFragment onboardingAnswersFragment = (OnboardingAnswersFragment) target;
                // The parent fragment must be an OnboardingFlow or null. A null parent turns the
                // click into a no-op.
                OnboardingFlow onboardingFlow = (OnboardingFlow) onboardingAnswersFragment.getParentFragment();
                if (onboardingFlow != null) {
                    onboardingFlow.goNext();
                    return;
                }
                return;
            case 9:
                ShareHost shareHost = (ShareHost) target;
                Objects.requireNonNull(shareHost);
                // Builds a plain-text ACTION_SEND intent whose text is profile_share_text
                // formatted with the current master's profile link, then shows it through a
                // chooser titled with profile_share.
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("text/plain");
                intent2.addFlags(524288);
                intent2.putExtra("android.intent.extra.TEXT", shareHost.getString(R.string.profile_share_text, GlobalData.getInstance().getMaster().getProfileLink()));
                shareHost.startActivity(Intent.createChooser(intent2, shareHost.getString(R.string.profile_share)));
                return;
            case 10:
                ((PaymentStatusCallback) target).withdrawController.handleClick();
                return;
            case 11:
                PhoneConfirmFragment phoneConfirmFragment = (PhoneConfirmFragment) target;
                Objects.requireNonNull(phoneConfirmFragment);
                // A resend is allowed only after the shared ResendTimer has finished, and clicks
                // are ignored while it runs. The resend request body carries only the session_key
                // from SalonRepository. After the call, the countdown restarts and the fragment
                // registers with the timer.
                if (ResendTimer.instance.isFinished()) {
                    SalonRepository salonRepository = SalonRepository.INSTANCE;
                    Objects.requireNonNull(salonRepository);
                    SalonsAPI api = ApiProvider.getApi();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("session_key", salonRepository.getSessionKey());
                    phoneConfirmFragment.subscribeWithCallback(api.customerResendVerificationPhone(hashMap), SwitchFunction.IDENTITY);
                    ResendTimer.instance.startCountdown();
                    ResendTimer.instance.register(phoneConfirmFragment);
                    return;
                }
                return;
            case 12:
                LoginActivity loginActivity = (LoginActivity) target;
                loginActivity.finish();
                return;
            case 13:
                SlideUpFragment slideUpFragment = (SlideUpFragment) target;
                slideUpFragment.dismiss();
                return;
            case 14:
                RegistrationScheduleView registrationScheduleView = (RegistrationScheduleView) target;
                Objects.requireNonNull(registrationScheduleView);
                Master master = GlobalData.getInstance().getMaster();
                // Sets registration_status on the master object held by GlobalData before the
                // whole account is sent, so the in-memory master changes even if the request
                // fails. RegistrationStepCallback gets the reply for this view.
                master.registration_status = "6";
                CustomerApi.getInstance().updateCustomerAccount(master, new RegistrationStepCallback(registrationScheduleView));
                return;
            case 15:
                RegistrationScheduleView.WeekDayRow weekDayRow = (RegistrationScheduleView.WeekDayRow) target;
                Objects.requireNonNull(weekDayRow);
                // The row's tag is an Integer week-day index. It is passed to SlotsScheduleDialog
                // under RegScheduleDialog.ARG_WEEK_DAY_INDEX, and the dialog opens inside
                // top_parent_view of the hosting activity.
                int intValue = ((Integer) view.getTag()).intValue();
                FragmentActivity activity2 = weekDayRow.scheduleView.fragment.getActivity();
                Bundle bundle = new Bundle();
                bundle.putInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX", intValue);
                SlotsScheduleDialog slotsScheduleDialog = new SlotsScheduleDialog();
                slotsScheduleDialog.setArguments(bundle);
                slotsScheduleDialog.showIn(R.id.top_parent_view, activity2.getSupportFragmentManager());
                return;
            case 16:
                SlotsScheduleDialog slotsScheduleDialog2 = (SlotsScheduleDialog) target;
                Objects.requireNonNull(slotsScheduleDialog2);
                // Sends whatever public_work_slots GlobalData holds at click time, so edits made
                // in the dialog take part only if they were already written to that master.
                // FixedSlotsCallback handles the reply.
                CustomerApi.getInstance().saveFixedSlots(GlobalData.getInstance().getMaster().public_work_slots, new FixedSlotsCallback(slotsScheduleDialog2));
                return;
            case 17:
                MasterServicesView.ServiceListAdapter serviceListAdapter = (MasterServicesView.ServiceListAdapter) target;
                Objects.requireNonNull(serviceListAdapter);
                MasterServicesView.ServiceListAdapter.ServiceRow serviceRow = (MasterServicesView.ServiceListAdapter.ServiceRow) view.getTag();
                // The group tree is rooted only at the selected kind's services_group_id. The row
                // title is looked up in it by name, and a match replaces the default group. For
                // example, with kind group 7, a title whose node has group id 12 gives groupId 12,
                // while an unmatched title keeps 7.
                HashSet<Integer> hashSet = new HashSet<>();
                hashSet.add(Integer.valueOf(serviceListAdapter.servicesView.selectedKind.services_group_id));
                ServiceChooserFragment.ProfGroupNode findByName = ServiceChooserFragment.ProfGroupNode.createRoot(EventRepository.getServiceGroups(), hashSet).findByName(serviceRow.title);
                int groupId = serviceListAdapter.servicesView.selectedKind.services_group_id;
                if (findByName != null) {
                    groupId = findByName.group.id;
                }
                Service service = serviceRow.service;
                // A row without a service creates a new Service for the selected kind and group.
                // The name stays unset when the row title equals the
                // choose_service_from_base_add_service string, so the form opens with an empty
                // name for that entry.
                if (service == null) {
                    Service newService = new Service();
                    if (!serviceListAdapter.servicesView.fragment.getString(R.string.choose_service_from_base_add_service).equals(serviceRow.title)) {
                        newService.name = serviceRow.title;
                    }
                    newService.master_kind_id = serviceListAdapter.servicesView.selectedKind.id;
                    newService.group_id = groupId;
                    service = newService;
                }
                // The existing or new service is passed as a parcelable under
                // RegServiceEditFragment.ARG_SERVICE to a ServiceEditFormFragment shown in
                // top_parent_view.
                FragmentManager fragmentManager = serviceListAdapter.servicesView.fragment.getFragmentManager();
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("RegServiceEditFragment.ARG_SERVICE", service);
                ServiceEditFormFragment serviceEditFormFragment = new ServiceEditFormFragment();
                serviceEditFormFragment.setArguments(bundle2);
                serviceEditFormFragment.showIn(R.id.top_parent_view, fragmentManager);
                return;
            case 18:
                ServiceEditFormFragment serviceEditFormFragment2 = (ServiceEditFormFragment) target;
                Objects.requireNonNull(serviceEditFormFragment2);
                ServiceEditFragment serviceEditFragment;
                int requestCode;
                // Each field row and its text view open the same sub-editor, and the request code
                // tells it which field is being edited: 1001 description, 1002 duration, 1003
                // category, 1004 place, 1005 availability. Any unlisted id does nothing.
                switch (view.getId()) {
                    case R.id.reg_srv_availability:
                    case R.id.reg_srv_availability_text:
                        serviceEditFragment = new ServiceAvailabilityFragment();
                        requestCode = 1005;
                        break;
                    case R.id.reg_srv_category:
                    case R.id.reg_srv_category_text:
                        serviceEditFragment = new ServiceCategoryFragment();
                        requestCode = 1003;
                        break;
                    case R.id.reg_srv_desc_layout:
                    case R.id.reg_srv_desc_text:
                        serviceEditFragment = new ServiceDescriptionFragment();
                        requestCode = 1001;
                        break;
                    case R.id.reg_srv_duration:
                    case R.id.reg_srv_duration_text:
                        serviceEditFragment = new ServiceDurationFragment();
                        requestCode = 1002;
                        break;
                    case R.id.reg_srv_place:
                    case R.id.reg_srv_place_text:
                        serviceEditFragment = new ServicePlaceFragment();
                        requestCode = 1004;
                        break;
                    case R.id.save:
                        // Save checks in order for an empty name, zero duration, group_id 0 and
                        // finally a clashing name, and the first failure shows an alert and stops.
                        // The name is written to editedService before its check. The price is
                        // parsed, with BigDecimal.ZERO passed as the default, only after the name
                        // passes.
                        serviceEditFormFragment2.editedService.name = serviceEditFormFragment2.nameInput.getText().toString();
                        String priceText = serviceEditFormFragment2.priceInput.getText().toString();
                        if (serviceEditFormFragment2.editedService.name.isEmpty()) {
                            AppUtils.showAlert(serviceEditFormFragment2.getActivity(), serviceEditFormFragment2.getResources().getString(R.string.new_session_wrong_time_alert_title), serviceEditFormFragment2.getResources().getString(R.string.create_service_alert_empty_name));
                            return;
                        }
                        serviceEditFormFragment2.editedService.price = AppUtils.parseDecimal(priceText, BigDecimal.ZERO);
                        if (serviceEditFormFragment2.editedService.duration == 0.0f) {
                            AppUtils.showAlert(serviceEditFormFragment2.getActivity(), serviceEditFormFragment2.getResources().getString(R.string.new_session_wrong_time_alert_title), serviceEditFormFragment2.getResources().getString(R.string.create_service_alert_empty_time));
                            return;
                        } else if (serviceEditFormFragment2.editedService.group_id == 0) {
                            AppUtils.showAlert(serviceEditFormFragment2.getActivity(), serviceEditFormFragment2.getResources().getString(R.string.new_session_wrong_time_alert_title), serviceEditFormFragment2.getResources().getString(R.string.consumption_select_category));
                            return;
                        } else {
                            // Scans the current master's services as resolved through
                            // EntityChangeStore, using an ActionDispatcher predicate of kind 4. A
                            // null result means no clash, and then linkedItems decides between
                            // saveService and saveWithLinkedItems. Any match shows the used-name
                            // alert instead.
                            if (AppUtils.findFirst(EntityChangeStore.resolveList(SwitchFunction.DEFAULT_CHECK, EventRepository.getServicesForMaster(GlobalData.getInstance().getMaster()), Service.class), new ActionDispatcher(serviceEditFormFragment2, 4)) == null) {
                                if (serviceEditFormFragment2.linkedItems.isEmpty()) {
                                    serviceEditFormFragment2.saveService();
                                    return;
                                } else {
                                    serviceEditFormFragment2.saveWithLinkedItems();
                                    return;
                                }
                            } else {
                                AppUtils.showAlert(serviceEditFormFragment2.getActivity(), serviceEditFormFragment2.getResources().getString(R.string.new_session_wrong_time_alert_title), serviceEditFormFragment2.getResources().getString(R.string.create_service_alert_used_name));
                                return;
                            }
                        }
                    default:
                        return;
                }
                // Only the field cases reach this point. The new editor gets the form's
                // editedService and the request code before it is shown in the hosting activity's
                // top_parent_view.
                ServiceEditFragment.newInstance(serviceEditFragment, serviceEditFormFragment2.editedService, requestCode);
                serviceEditFragment.showIn(R.id.top_parent_view, serviceEditFormFragment2.getActivity().getSupportFragmentManager());
                return;
            case 19:
                PlaceDialogFragment.PlaceNameAdapter placeNameAdapter = (PlaceDialogFragment.PlaceNameAdapter) target;
                // The clicked item's tag is the place string passed to the dialog's search.
                placeNameAdapter.placeDialog.searchPlace((String) view.getTag());
                return;
            case 20:
                RegistrationPhoneView registrationPhoneView = (RegistrationPhoneView) target;
                Objects.requireNonNull(registrationPhoneView);
                registrationPhoneView.dispatch(new RegistrationActivity.RegistrationStep(3));
                return;
            case 21:
                GroupFilterActivity groupFilterActivity = (GroupFilterActivity) target;
                // The chosen masters are saved first, and then the type and group selections are
                // cleared, so both sets are empty when returnFilters runs.
                EmployeeSelector.saveSelectedMasters(groupFilterActivity, groupFilterActivity.masters);
                groupFilterActivity.selectedTypes.clear();
                groupFilterActivity.selectedGroupIds.clear();
                groupFilterActivity.returnFilters();
                return;
            case 22:
                AfterSessionBreakDurationActivity afterSessionBreakDurationActivity = (AfterSessionBreakDurationActivity) target;
                // -1 is RESULT_OK. It is set before finish so the caller receives a success
                // result.
                afterSessionBreakDurationActivity.setResult(-1);
                afterSessionBreakDurationActivity.finish();
                return;
            case 23:
                CustomerSessionView customerSessionView = (CustomerSessionView) target;
                customerSessionView.trackEvent("djjftv");
                // Without a positive secondaryId, or with no services, the employee picker opens
                // unfiltered. Otherwise it is filtered by the first service's id when that id is
                // positive. Both paths pass the session's contactId as the master id and use
                // request code 2874.
                if (customerSessionView.getSession().secondaryId <= 0 || customerSessionView.getSession().services.isEmpty()) {
                    EditSessionCustomerActivity editSessionCustomerActivity = (EditSessionCustomerActivity) customerSessionView.activity;
                    int contactId = customerSessionView.getSession().contactId;
                    Intent intent3 = new Intent(editSessionCustomerActivity, EmployeeSelectionActivity.class);
                    intent3.putExtra(EmployeeSelectionActivity.extraMasterId, contactId);
                    editSessionCustomerActivity.startActivityForResult(intent3, 2874);
                    return;
                }
                EditSessionCustomerActivity editSessionCustomerActivity2 = (EditSessionCustomerActivity) customerSessionView.activity;
                int contactId = customerSessionView.getSession().contactId;
                int serviceId = customerSessionView.getSession().services.get(0).id;
                Intent intent4 = new Intent(editSessionCustomerActivity2, EmployeeSelectionActivity.class);
                intent4.putExtra(EmployeeSelectionActivity.extraMasterId, contactId);
                if (serviceId > 0) {
                    intent4.putExtra(EmployeeSelectionActivity.extraFilterByServiceId, serviceId);
                }
                editSessionCustomerActivity2.startActivityForResult(intent4, 2874);
                return;
            case 24:
                ServiceListPresenter serviceListPresenter = (ServiceListPresenter) target;
                serviceListPresenter.trackEvent("t02ep4");
                // Choosing services needs a contact first: when contactId is 0 or less, a hint
                // message appears instead of ServiceSelectionActivity.
                if (serviceListPresenter.getSession().contactId > 0) {
                    ServiceSelectionActivity.start((EditSessionCustomerActivity) serviceListPresenter.activity, serviceListPresenter.getSession().services, serviceListPresenter.getSession().getSelectedServices(), serviceListPresenter.getSession().masterKinds, 2543);
                    return;
                }
                AppUtils.showMessage((EditSessionCustomerActivity) serviceListPresenter.activity, R.string.session_edit_select_contact_hint);
                return;
            case 25:
                SessionsAdapter.SessionClickListener sessionClickListener = (SessionsAdapter.SessionClickListener) target;
                Event event = (Event) view.getTag();
                // The listener must be a SessionListFragment. The id of the tagged Event opens
                // SessionViewActivity with request code 9832.
                if (sessionClickListener != null) {
                    SessionListFragment sessionListFragment = (SessionListFragment) sessionClickListener;
                    SessionViewActivity.start(sessionListFragment, event.id, 9832);
                    return;
                }
                return;
            case 26:
                PrepaymentSection prepaymentSection = (PrepaymentSection) target;
                Objects.requireNonNull(prepaymentSection);
                // Confirms the section's event by id, and PrepaymentLoadCallback receives the
                // reply for this section.
                CustomerApi.getInstance().confirmEvent(prepaymentSection.event.id, new PrepaymentLoadCallback(prepaymentSection));
                return;
            case 27:
                ReviewSection reviewSection = (ReviewSection) target;
                SessionViewActivity sessionViewActivity = (SessionViewActivity) reviewSection.activity;
                // The extra bundles the host activity's event id with the section's current
                // review. The host must be a SessionViewActivity, which gets the result under
                // request code 8923.
                ReviewEditActivity.ReviewExtra reviewExtra = new ReviewEditActivity.ReviewExtra(sessionViewActivity.event.id, reviewSection.getReview());
                Intent intent5 = new Intent(sessionViewActivity, ReviewEditActivity.class);
                intent5.putExtra(ReviewEditActivity.reviewExtraKey, reviewExtra);
                sessionViewActivity.startActivityForResult(intent5, 8923);
                return;
            case 28:
                SmsChannelSelectionActivity smsChannelSelectionActivity = (SmsChannelSelectionActivity) target;
                Objects.requireNonNull(smsChannelSelectionActivity);
                NotificationChannel notificationChannel = (NotificationChannel) view.getTag();
                // Tapping a selected channel deselects it. An unselected WHATSAPP goes through
                // FeatureGate for reminders_via_messengers with a TaskRunnable of kind 15 and is
                // not added here. Other channels are added directly.
                if (smsChannelSelectionActivity.selectedChannels.contains(notificationChannel)) {
                    smsChannelSelectionActivity.selectedChannels.remove(notificationChannel);
                } else if (notificationChannel == NotificationChannel.WHATSAPP) {
                    TaskRunnable taskRunnable = new TaskRunnable(smsChannelSelectionActivity, notificationChannel, 15);
                    FeatureGate.gate.checkActivityFeature(smsChannelSelectionActivity, "reminders_via_messengers", taskRunnable, null);
                } else {
                    smsChannelSelectionActivity.selectedChannels.add(notificationChannel);
                }
                ((ImageView) view.findViewById(R.id.selected)).setImageResource(smsChannelSelectionActivity.selectedChannels.contains(notificationChannel) ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);
                return;
            default:
                // Reached by every kind without its own case, including negative values.
                SmsSettingsFragment smsSettingsFragment = (SmsSettingsFragment) target;
                smsSettingsFragment.closeScreen();
                return;
        }
    }

    /**
     * The target comes first and the kind second, the reverse of the field order. For example,
     * StockSectionView builds new ClickDispatcher(this, 0) for its chip close icons.
     */
    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
