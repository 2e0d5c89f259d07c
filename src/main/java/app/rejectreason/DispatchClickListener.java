/*
 * Routes a click to one of 29 handlers chosen by kind, each of which casts target to the type that
 * kind expects and then acts on it. The handlers close screens, open activities or dialogs, or
 * send requests through CustomerApi or SalonsAPI. A kind and its target type must match when the
 * listener is built, because a mismatch only surfaces as a ClassCastException at click time.
 * Several cases also cast the clicked view's tag, so those views must carry the expected tag type.
 * Any kind outside 0 to 28 falls to the default, which runs an EventActionsView.ActionItem's
 * action.
 */
package app.rejectreason;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AppLocale;

import com.google.gson.JsonObject;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.JsonResultCallback;

import app.booking.ActionDispatcher;
import app.booking.ActionDispatcher2;
import keys.KeyBuilder;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import app.dispatch.DeleteConfirmListener;
import app.onboarding.OnboardingTypeFragment;
import app.onboarding3.OnboardingSurveyFragment;
import app.onboarding4.OnboardingState;
import app.payment2.PaymentStatusCallback;
import app.payment2.WithdrawPaymentCallback;
import app.registration.service.ServicePlaceFragment;
import registration2.MasterServicesView;
import app.registration2.RegistrationCallback;
import app.registration2.ServiceKindsView;
import app.registration4.PlaceDialogFragment;
import app.schedule3.SlotsScheduleDialog;
import app.schedule3.StartEndScheduleDialog;
import app.session.CustomerSessionView;
import app.session.EditSessionPresenter;
import app.sessionview.NoOpDialogClickListener;
import app.sessionview.PrepaymentSection;
import app.stock.list.FilterClickListener;
import app.stock.list.ItemCallback;
import app.stock.list.StockAdapter;
import app.stock.session.StockSessionMovements;
import app.ui4.SwitchFunction;
import utils.AppUtils;

import holidays.BreakInitiatorClickListener;

import onboarding2.OnboardingFragment;

import registration.schedule.RegistrationScheduleView;

import schedule.ScheduleSaveCallback;
import schedule.TimeSlotAdapter;

import vaccination.CertResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.consumption.MonthPicker;
import ru.dalvetix.screens.contacts.ContactSelectionActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;
import ru.dalvetix.screens.prepayment.WithdrawActivity;
import ru.dalvetix.screens.profile.phone.PhoneConfirmFragment;
import ru.dalvetix.screens.profile.phone.PhoneConfirmSubscriber;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.reports.visitors.GroupFilterActivity;
import ru.dalvetix.screens.review.ReviewEditActivity;
import ru.dalvetix.screens.review.ReviewSaveCallback;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleSlotsCallback;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.settings.EditSessionNotificationActivity;
import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.start.HintActivity;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;
import ru.dalvetix.view.EventActionsView;

public final class DispatchClickListener implements View.OnClickListener {
   /**
    * Chooses the branch in onClick and is fixed at construction.
    */
   public final int kind;
   /**
    * The object the chosen branch acts on, whose required type depends on kind.
    */
   public final Object target;

   @Override
   public final void onClick(View view) {
      int currentKind = this.kind;
      switch(currentKind) {
      case 0:
         EmptyReasonDialogActivity reasonActivity = (EmptyReasonDialogActivity)this.target;
         int reasonFlag = EmptyReasonDialogActivity.DEFAULT_FLAG;
         // Sets result -1 and then goes back, so the caller receives that result when this screen
         // closes.
         reasonActivity.setResult(-1);
         reasonActivity.onBackPressed();
         return;
      case 1:
         OnboardingFragment onboardingFragment = (OnboardingFragment)this.target;
         int onboardingPosition = OnboardingFragment.DEFAULT_POSITION;
         // A null fragment fails here, before the key mark or the start call.
         Objects.requireNonNull(onboardingFragment);
         // KeyBuilder is marked with 1 before the registration flow starts from the fragment's
         // activity.
         KeyBuilder.mark(1);
         RegistrationFlowActivity.start(onboardingFragment.getActivity());
         return;
      case 2:
         OnboardingTypeFragment typeFragment = (OnboardingTypeFragment)this.target;
         int typePosition = OnboardingTypeFragment.START_POSITION;
         // ActionDispatcher with kind 2 runs only if activity data is present.
         typeFragment.getActivityData().ifPresent(new ActionDispatcher(typeFragment, 2));
         return;
      case 3:
         OnboardingSurveyFragment surveyFragment = (OnboardingSurveyFragment)this.target;
         OnboardingState.OnboardingQuestions questions = surveyFragment.state;
         // Clears the answer at the current question index before nextQuestion moves on, so the
         // index still points at the question that was skipped.
         questions.selected.set(questions.questionIndex, false);
         surveyFragment.getActivityData().ifPresent(new ActionDispatcher2(surveyFragment, 6));
         surveyFragment.nextQuestion();
         return;
      case 4:
         WithdrawActivity withdrawActivity = (WithdrawActivity)this.target;
         int withdrawFlag = WithdrawActivity.DEFAULT_FLAG;
         Objects.requireNonNull(withdrawActivity);
         // The typed text is parsed and shifted two decimal places right, so "12.34" becomes 1234.
         // Text that is not a number throws NumberFormatException from the BigDecimal constructor.
         BigDecimal amount = (new BigDecimal(withdrawActivity.amountView.getText().toString())).movePointRight(2);
         // Caps the amount at the account balance: a typed 50 gives 5000, and with a balance of
         // 3000 the request sends 3000.
         if (amount.compareTo(withdrawActivity.account.amount) > 0) {
            amount = withdrawActivity.account.amount;
         }

         CustomerApi customerApi = CustomerApi.getInstance();
         int accountId = withdrawActivity.account.id;
         WithdrawPaymentCallback withdrawCallback = new WithdrawPaymentCallback(withdrawActivity);
         SalonsAPI withdrawApi = ApiProvider.getApi();
         AppUtils.setBackgroundMode(false);
         // WithdrawPaymentCallback is wrapped in a JsonResultCallback before the request is sent.
         JsonResultCallback resultCallback = new JsonResultCallback(withdrawCallback);
         // intValue drops any fraction left after the shift, so "1.234" gives 123.4 and sends 123.
         withdrawApi.chargeAmountFromAccount(customerApi.getSessionKey(), accountId, amount.intValue(), resultCallback);
         return;
      // Reloads the withdraw controller held by the PaymentStatusCallback target.
      case 5:
         ((PaymentStatusCallback)this.target).withdrawController.reload();
         return;
      case 6:
         PhoneConfirmFragment phoneFragment = (PhoneConfirmFragment)this.target;
         String code = phoneFragment.phoneCodeView.getText().toString();
         // An empty code sends nothing. Otherwise the session key and code go out as "session_key"
         // and "token".
         if (!TextUtils.isEmpty(code)) {
            SalonRepository phoneRepository = SalonRepository.INSTANCE;
            Objects.requireNonNull(phoneRepository);
            SalonsAPI phoneApi = ApiProvider.getApi();
            HashMap<String, String> verificationParams = new HashMap<>();
            verificationParams.put("session_key", phoneRepository.getSessionKey());
            verificationParams.put("token", code);
            rx.Observable verification = phoneApi.sendPhoneVerification(verificationParams);
            ProgressSubscriber phoneSubscriber = new PhoneConfirmSubscriber(phoneFragment, phoneFragment.getActivity());
            // Progress is shown before subscribing, so the indicator is visible while the
            // verification request runs.
            phoneSubscriber.showProgress();
            phoneFragment.subscribe(verification, phoneSubscriber);
         }
         return;
      case 7:
         ServiceKindsView kindsView = (ServiceKindsView)this.target;
         Objects.requireNonNull(kindsView);
         Master master = GlobalData.getInstance().getMaster();
         // Sets registration status "4" and replaces master_kinds with the selected kinds mapped
         // through SwitchFunction.AS_MASTER_KIND, then saves the whole master object.
         master.registration_status = "4";
         master.master_kinds = AppUtils.mapList(kindsView.selectedKinds, SwitchFunction.AS_MASTER_KIND);
         CustomerApi.getInstance().updateCustomerAccount(master, new RegistrationCallback(kindsView));
         return;
      case 8:
         RegistrationScheduleView.WeekDayRow weekDayRow = (RegistrationScheduleView.WeekDayRow)this.target;
         Objects.requireNonNull(weekDayRow);
         // The clicked view's tag must be an Integer weekday index. It reaches the dialog through
         // its arguments bundle.
         int weekDayIndex = (Integer)view.getTag();
         Fragment scheduleFragment = weekDayRow.scheduleView.fragment;
         int scheduleDialogValue = StartEndScheduleDialog.DEFAULT_VALUE;
         Bundle arguments = new Bundle();
         arguments.putInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX", weekDayIndex);
         StartEndScheduleDialog scheduleDialog = new StartEndScheduleDialog();
         scheduleDialog.setArguments(arguments);
         // The dialog is shown in top_parent_view through the support fragment manager of the
         // schedule fragment's activity.
         scheduleDialog.showIn(R.id.top_parent_view, weekDayRow.scheduleView.fragment.getActivity().getSupportFragmentManager());
         return;
      case 9:
         SlotsScheduleDialog slotsDialog = (SlotsScheduleDialog)this.target;
         int slotsDialogValue = SlotsScheduleDialog.DEFAULT_VALUE;
         slotsDialog.dismiss();
         return;
      case 10:
         MasterServicesView servicesView = (MasterServicesView)this.target;
         // The clicked view is passed on to decide which kind gets selected.
         servicesView.selectKind(view);
         return;
      case 11:
         ServicePlaceFragment providingEditor = (ServicePlaceFragment)this.target;
         int editorFlag = ServicePlaceFragment.DEFAULT_FLAG;
         Objects.requireNonNull(providingEditor);
         // Copies the editor's customer-home, salon and master-home flags into fresh
         // ProvidingParams, applies them to the service and then refreshes the editor.
         Service.ProvidingParams providingParams = new Service.ProvidingParams();
         providingParams.setCustomerHome(providingEditor.customerHome);
         providingParams.setSalon(providingEditor.salon);
         providingParams.setMasterHome(providingEditor.masterHome);
         providingEditor.service.applyProvidingParams(providingParams);
         providingEditor.refresh();
         return;
      case 12:
         PlaceDialogFragment.PlaceAdapter placeAdapter = (PlaceDialogFragment.PlaceAdapter)this.target;
         // The clicked view's tag must be the Place to select.
         PlaceDialogFragment.selectPlace(placeAdapter.dialog, (Place)view.getTag());
         return;
      case 13:
         GroupFilterActivity filterActivity = (GroupFilterActivity)this.target;
         // The flag is set before returnFilters runs, so that call already sees it.
         filterActivity.skipMasterSave = true;
         filterActivity.returnFilters();
         return;
      case 14:
         ReviewEditActivity reviewActivity = (ReviewEditActivity)this.target;
         String reviewKey = ReviewEditActivity.reviewExtraKey;
         // The event is logged on every tap, including taps where the review text is empty and
         // nothing is sent.
         reviewActivity.logAppsFlyerEvent("mqzc00");
         if (reviewActivity.reviewText.getText().length() > 0) {
            SalonRepository reviewRepository = SalonRepository.INSTANCE;
            ReviewEditActivity.ReviewExtra review = reviewActivity.review;
            int reviewId = review.reviewId;
            int eventId = review.eventId;
            // The star rating is rounded to a whole number, so 3.5 sends 4.
            int rating = Math.round(reviewActivity.ratingBar.getRating());
            String reviewBodyText = reviewActivity.reviewText.getText().toString();
            Objects.requireNonNull(reviewRepository);
            SalonsAPI reviewApi = ApiProvider.getApi();
            JsonObject reviewBody = new JsonObject();
            reviewBody.addProperty("body", reviewBodyText);
            String sessionKey = reviewRepository.getSessionKey();
            rx.Observable reviewRequest;
            // A positive reviewId updates that review through putReviewCustomer. Otherwise
            // postReviewCustomer creates one against eventId, so reviewId 0 goes to post.
            if (reviewId > 0) {
               reviewRequest = reviewApi.putReviewCustomer(reviewId, reviewBody, rating, sessionKey);
            } else {
               reviewRequest = reviewApi.postReviewCustomer(eventId, reviewBody, rating, sessionKey);
            }

            reviewActivity.subscribeWithCallback(reviewRequest, new ReviewSaveCallback(reviewActivity));
         }
         return;
      case 15:
         AfterSessionBreakActivity breakActivity = (AfterSessionBreakActivity)this.target;
         int breakFlag = AfterSessionBreakActivity.DEFAULT_FLAG;
         Objects.requireNonNull(breakActivity);
         AlertDialog.Builder breakDialog = new AlertDialog.Builder(breakActivity, 5);
         breakDialog.setTitle(R.string.after_break_kind_title);
         // The initiators are added in the order any, master, customer, and the labels below
         // follow the same order. A tapped label position therefore maps to the same index in the
         // list handed to BreakInitiatorClickListener.
         ArrayList<Master.BreakInitiator> initiators = new ArrayList<>();
         initiators.add(Master.BreakInitiator.any);
         initiators.add(Master.BreakInitiator.master);
         initiators.add(Master.BreakInitiator.customer);
         ArrayList labels = new ArrayList();
         Iterator<Master.BreakInitiator> initiatorIterator = initiators.iterator();

         while(initiatorIterator.hasNext()) {
            Master.BreakInitiator initiator = initiatorIterator.next();
            labels.add(initiator.getTitle(breakActivity));
         }

         breakDialog.setAdapter(new ArrayAdapter(breakActivity, R.layout.list_item_simple_text, labels), new BreakInitiatorClickListener(breakActivity, initiators));
         breakDialog.create().show();
         return;
      case 16:
         ScheduleRemindActivity remindActivity = ((ScheduleSlotsCallback)this.target).activity;
         int remindMode = ScheduleRemindActivity.DEFAULT_MODE;
         Objects.requireNonNull(remindActivity);
         ArrayList<ScheduleSlots> schedules = new ArrayList<>();
         // Builds three ScheduleSlots entries from the left, center and right adapters in turn,
         // starting at the calendar's current date, and saves all three in one request.
         Calendar calendar = AppUtils.toCalendar(AppLocale.instance.newCalendar());
         Date[] dates = new Date[3];
         int dayIndex = 0;

         while(true) {
            // After three passes the schedules are saved, and ScheduleSaveCallback receives the
            // three recorded dates.
            if (dayIndex >= 3) {
               calendar.add(5, -1);
               CustomerApi.getInstance().saveSchedule(schedules, new ScheduleSaveCallback(remindActivity, dates));
               return;
            }

            TimeSlotAdapter adapter;
            if (dayIndex != 0) {
               if (dayIndex == 1) {
                  adapter = remindActivity.centerAdapter;
               } else if (dayIndex == 2) {
                  adapter = remindActivity.rightAdapter;
               } else {
                  adapter = remindActivity.leftAdapter;
               }
            } else {
               adapter = remindActivity.leftAdapter;
            }

            List<Integer> daySlots = adapter.slots;
            List<Integer> selectedSlots = adapter.selectedSlots;
            // The existing schedule for the current date is found with an ActionDispatcher of kind
            // 9. When none exists, or it has no closed slots, an empty list is used, so every
            // selected slot becomes a newly closed slot.
            ScheduleSlots existing = AppUtils.findFirst(remindActivity.schedules, new ActionDispatcher(calendar, 9));
            Object closedSlots;
            if (existing != null) {
               closedSlots = existing.getClosedSlots();
            } else {
               closedSlots = null;
            }

            if (closedSlots == null) {
               closedSlots = new ArrayList();
            }

            ScheduleSlots daySchedule = new ScheduleSlots();
            ArrayList<Integer> forceFreeSlots = new ArrayList<>();
            ArrayList<Integer> addedClosedSlots = new ArrayList<>();
            Iterator<Integer> slotIterator = daySlots.iterator();

            // Slots that are closed but no longer selected become force-free, and slots that are
            // selected but not closed become newly closed. For example, closed [10, 11], selected
            // [11, 12] and slots [10, 11, 12] give force-free [10] and added-closed [12], while 11
            // is unchanged.
            while(slotIterator.hasNext()) {
               Integer slot = slotIterator.next();
               if (((List)closedSlots).contains(slot) && !selectedSlots.contains(slot)) {
                  forceFreeSlots.add(slot);
               }

               if (!((List)closedSlots).contains(slot) && selectedSlots.contains(slot)) {
                  addedClosedSlots.add(slot);
               }
            }

            daySchedule.add_closed_slots = addedClosedSlots;
            daySchedule.add_force_free_slots = forceFreeSlots;
            daySchedule.day = calendar.getTime();
            daySchedule.masterId = GlobalData.getInstance().getMaster().id;
            schedules.add(daySchedule);
            // Records this entry's date for the save callback before the calendar moves on.
            dates[dayIndex] = calendar.getTime();
            // Steps the calendar forward so that each of the three entries gets a different date.
            calendar.add(5, 1);
            ++dayIndex;
         }
      case 17:
         EditSessionCustomerActivity sessionActivity = (EditSessionCustomerActivity)((CustomerSessionView)this.target).activity;
         String contactKey = ContactSelectionActivity.EXTRA_CONTACT_ID;
         // Opens contact selection for a result with request code 3291.
         sessionActivity.startActivityForResult(new Intent(sessionActivity, ContactSelectionActivity.class), 3291);
         return;
      case 18:
         EditSessionPresenter sessionPresenter = (EditSessionPresenter)this.target;
         Event event = sessionPresenter.event;
         // With no event loaded, the click does nothing.
         if (event != null) {
            sessionPresenter.paymentHandler.handle(event);
         }

         return;
      case 19:
         PrepaymentSection prepaymentSection = (PrepaymentSection)this.target;
         Objects.requireNonNull(prepaymentSection);
         // Asks for confirmation first. "Yes" runs DeleteConfirmListener with kind 3, and "No"
         // does nothing.
         AlertDialog.Builder disputeBuilder = new AlertDialog.Builder(prepaymentSection.activity, 5);
         AlertDialog.Builder disputeDialog = disputeBuilder.setTitle(R.string.prepayment_dispute).setMessage(R.string.prepayment_dispute_text);
         DeleteConfirmListener confirmListener = new DeleteConfirmListener(prepaymentSection, 3);
         disputeDialog.setPositiveButton(R.string.alert_dialog_yes, confirmListener).setNegativeButton(R.string.alert_dialog_no, new NoOpDialogClickListener()).show();
         return;
      case 20:
         EditSessionNotificationActivity notificationActivity = (EditSessionNotificationActivity)this.target;
         NotificationSetting notificationSetting = notificationActivity.notificationSetting;
         Intent channelIntent = new Intent(notificationActivity, SmsChannelSelectionActivity.class);
         // The current notification setting goes to the channel picker as an extra, and the result
         // comes back under request code 2240.
         channelIntent.putExtra("SmsChannelSelectionActivity.EXTRA_NOTIFICATION_SETTING", notificationSetting);
         notificationActivity.startActivityForResult(channelIntent, 2240);
         return;
      case 21:
         NotificationInformationActivity informationActivity = (NotificationInformationActivity)this.target;
         // The pro-version screen opens only when feature.next is false. The result is set and the
         // screen goes back in both cases.
         if (!informationActivity.feature.next) {
            AppUtils.showProVersion(informationActivity);
         }

         informationActivity.setResult(-1);
         informationActivity.onBackPressed();
         return;
      case 22:
         HintActivity hintActivity = (HintActivity)this.target;
         int hintFlag = HintActivity.DEFAULT_FLAG;
         hintActivity.finish();
         // Called right after finish, so the closing screen fades out instead of using the default
         // transition.
         hintActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
         return;
      // Applies the filter callback with null.
      case 23:
         ((FilterClickListener)this.target).callback.apply(null);
         return;
      case 24:
         StockAdapter.ItemHolder.ClickHandler clickHandler = (StockAdapter.ItemHolder.ClickHandler)this.target;
         int handlerFlag = StockAdapter.ItemHolder.ClickHandler.DEFAULT_FLAG;
         Objects.requireNonNull(clickHandler);
         StockAdapter.ItemTag itemTag = (StockAdapter.ItemTag)view.getTag();
         // A tag that holds an item asks for the "storage" permission and then hands the item to
         // ItemCallback. A missing tag or item opens StockDetailsActivity with null under request
         // code 4949.
         if (itemTag != null && itemTag.item != null) {
            clickHandler.holder.adapter.requestPermission("storage", new ItemCallback(clickHandler, itemTag), null);
            return;
         }

         StockDetailsActivity.start(clickHandler.holder.adapter.getActivity(), null, 4949);
         return;
      case 25:
         StockSessionMovements sessionMovements = (StockSessionMovements)this.target;
         Fragment movementsFragment = sessionMovements.fragment;
         ArrayList selectedItems = sessionMovements.selectedItems;
         // Whether the selection is empty is passed as a separate flag, and the result returns
         // under request code 1041.
         SessionMovementListActivity.startForResult(movementsFragment, selectedItems, sessionMovements.event.id, selectedItems.isEmpty(), true, 1041);
         return;
      case 26:
         StockSessionOperationActivity operationActivity = (StockSessionOperationActivity)this.target;
         // The month picker opens at the movement's current date, with request code 3872.
         MonthPicker.launch(operationActivity, operationActivity.movement.date, 3872);
         return;
      case 27:
         StockDetailsActivity detailsActivity = (StockDetailsActivity)this.target;
         StockItem stockItem = detailsActivity.stockItem;
         int stockId = stockItem.stock_id;
         int categoryId = stockItem.stock_item_category_id;
         String stockKey = StockCategoriesTreeActivity.EXTRA_STOCK_ID;
         Intent categoriesIntent = new Intent(detailsActivity, StockCategoriesTreeActivity.class);
         // The item's stock and category ids are passed to the category tree, and the result
         // returns under request code 5384.
         categoriesIntent.putExtra(StockCategoriesTreeActivity.EXTRA_STOCK_ID, stockId);
         categoriesIntent.putExtra(StockCategoriesTreeActivity.EXTRA_CATEGORY_ID, categoryId);
         detailsActivity.startActivityForResult(categoriesIntent, 5384);
         return;
      case 28:
         VaccCertEditActivity certActivity = (VaccCertEditActivity)this.target;
         String certKey = VaccCertEditActivity.EXTRA_CERT;
         Objects.requireNonNull(certActivity);
         CertResultCallback certCallback = new CertResultCallback(certActivity);
         Date chosenDate = certActivity.chosenDate;
         // A chosen date replaces vaccinated_at only when one was picked. Otherwise the
         // certificate's existing date is saved.
         if (chosenDate != null) {
            certActivity.cert.vaccinated_at = chosenDate;
         }

         CustomerApi.getInstance().saveVaccinationCert(GlobalData.getInstance().getAccount().id, certActivity.cert, certActivity.fileUri, certCallback);
         return;
      // Any kind outside 0 to 28 lands here, so its target must be an EventActionsView.ActionItem.
      default:
         ((EventActionsView.ActionItem)this.target).action.run();
      }
   }

   public DispatchClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }
}
