/*
 * Packs many small callbacks into one class. Each instance carries a target object and an integer
 * kind. Whichever callback interface the caller invokes casts the target to the type that kind
 * expects and runs that kind's branch: crop result, predicate, action, two-argument transform,
 * mapper or Runnable. Both fields are set once in the constructor, so the target must match the
 * kind the caller passes; a mismatch only fails with ClassCastException when the callback runs.
 * Predicate kinds match items against the target, and action kinds push results into screens,
 * models or the network layer. transform, map and run ignore the kind.
 */
package app.booking;

import android.app.AlertDialog;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;

import config.AppConfig.AnalyticsEvents;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.calendar.sync.EventRecord;
import app.clicks.SelectorFunction;
import app.eventcard.PhotoUploadCallback;
import app.eventcard.PortfolioHolder;
import app.booking.draft.BookingDraft;
import app.dialogs.SalonRepository;
import app.function.Predicate;
import app.onboarding2.OnboardingFlow;
import app.onboarding3.OnboardingSurveyFragment;
import app.onboarding4.OnboardingState;
import app.screens.ImageCropper;
import functions.Action;
import app.reactive.Mapper;
import app.reactive.Transformer2;
import app.registration.service.GalleryStep;
import app.registration3.RegistrationNavigator;
import app.registry.TypeProvider;
import app.session.BonusPromocodePresenter;
import app.session.CancelClickListener;
import app.session.EditSessionPresenter;
import app.session.NewMasterClickListener;
import app.session.SaveSubscriber;
import app.sessionview.EmailConfirmClickListener;
import app.uploader.UploadManager;
import utils.AppUtils;
import utils.ImageUtils;
import employee.ProfilePresenter;
import notifications.TemplateParam;
import registration2.MasterServicesView;
import registration2.RefreshCallback;
import registration2.StepCallbacks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.Payment;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesLookupActivity;

public final class ActionDispatcher2 implements ImageCropper.CropCallback, Predicate, Action, Transformer2, Mapper, Runnable {
    // Selects which behaviour each callback runs
    public final int dispatchKind;
    /**
     * Object each branch casts to its own type: a screen, an item to match against, a boxed id, a
     * Calendar or an error, depending on the kind.
     */
    public final Object dispatchTarget;

    /**
     * Takes the target first and the kind second; nothing is checked here, so a wrong pairing only
     * shows up when a callback runs.
     */
    public ActionDispatcher2(Object target, int kind) {
        this.dispatchKind = kind;
        this.dispatchTarget = target;
    }

    @Override
    public final void onCropped(Uri originalUri) {
        Object target = dispatchTarget;
        // Kind 3 adds a photo to a portfolio; every other kind treats the target as an employee
        // ProfilePresenter.
        switch (dispatchKind) {
            // The new photo gets the portfolio's event id and a temporary id. It is added to the
            // portfolio and to the holder's photo list before the upload starts, and the upload
            // callback receives both the holder and this same photo object.
            case 3:
                PortfolioHolder portfolioHolder = (PortfolioHolder) target;
                Photo photo = new Photo();
                photo.event_id = portfolioHolder.event.id;
                photo.setPhoto(originalUri.toString());
                photo.id = Photo.TEMPORARY_ID;
                portfolioHolder.portfolio.addPhoto(photo, -1);
                portfolioHolder.photos.add(photo);
                CustomerApi.getInstance().uploadPhoto(photo, new PhotoUploadCallback(portfolioHolder, photo));
                return;
            default:
                ProfilePresenter employeeScreen = (ProfilePresenter) target;
                // Resolves the cropped URI to a file path; when that path is null or empty, the
                // placeholder and image view are left as they were.
                employeeScreen.photoPath = AppUtils.getPath(employeeScreen.getActivity(), originalUri);
                if (!TextUtils.isEmpty(employeeScreen.photoPath)) {
                    employeeScreen.placeholderView.setVisibility(View.GONE);
                    // The bitmap is decoded using the image view's current width as the target
                    // size.
                    employeeScreen.photoView.setImageDrawable(ImageUtils.toDrawable(ImageUtils.decodeScaled(employeeScreen.photoPath, employeeScreen.photoView.getWidth())));
                    return;
                }
                return;
        }
    }

    /**
     * Accumulator step for totalling a session's service prices: it adds this service's price to
     * the running sum, or adds zero when a discount covers the service. The discount lookup goes
     * through the session's service with the same service id, so that service must exist in the
     * session.
     */
    @Override
    public final Object transform(Object obj, Object bigDecimal) {
        BonusPromocodePresenter presenter = (BonusPromocodePresenter) dispatchTarget;
        EventService event = (EventService) obj;
        BigDecimal sum = (BigDecimal) bigDecimal;
        // With any catalogue discount id above zero, the result is zero rather than the sum, so
        // the whole accumulated total collapses to zero.
        if (presenter.getSession().catalogDiscountId > 0) {
            return BigDecimal.ZERO;
        }
        // With a date and a non-negative start slot, only a discount for that exact date and slot
        // counts; otherwise any cheapest discount does. Example: sum 500 and price 300 with no
        // discount found gives 800; with a discount found it stays 500.
        return sum.add(((presenter.getSession().date != null && presenter.getSession().startSlot >= 0.0f)
                ? presenter.getSession().findServiceById(event.service_id).findDiscountFor(presenter.getSession().date, presenter.getSession().startSlot) != null
                : presenter.getSession().findServiceById(event.service_id).getCheapestDiscount() != null)
                ? BigDecimal.ZERO : event.price);
    }

    /**
     * Turns each service name into a row of the adapter's inner ServiceRow class, created through
     * the adapter instance, with the second argument left null.
     */
    @Override
    public final Object map(Object obj) {
        MasterServicesView.ServiceListAdapter adapter = (MasterServicesView.ServiceListAdapter) dispatchTarget;
        String name = (String) obj;
        return adapter.new ServiceRow(name, null);
    }

    /**
     * Most kinds test whether the argument matches the target by id, name, day or uid, so the
     * target is the value being searched for.
     */
    @Override
    public final boolean apply(Object obj) {
        Object target = dispatchTarget;
        boolean result = false;
        switch (dispatchKind) {
            case 1:
                // The target is a map from date to list, and a date passes when its list is
                // non-empty; a date absent from the map yields null and throws
                // NullPointerException on isEmpty.
                if (!((ArrayList) ((Map) target).get((Date) obj)).isEmpty()) {
                    result = true;
                }
                return result;
            case 4:
                MovementItem expectedItem = (MovementItem) target;
                MovementItem movementItem = (MovementItem) obj;
                return movementItem.id == expectedItem.id;
            case 7:
                PartnerOffer expectedOffer = (PartnerOffer) target;
                PartnerOffer partnerOffer = (PartnerOffer) obj;
                return partnerOffer.id == expectedOffer.id;
            case 8:
                Payment expectedPayment = (Payment) target;
                Payment payment = (Payment) obj;
                return payment.id == expectedPayment.id;
            case 9:
                Integer kindId = (Integer) target;
                MasterKind masterKind = (MasterKind) obj;
                return masterKind.id == kindId.intValue();
            case 15:
                Calendar day = (Calendar) target;
                ScheduleSlots scheduleSlots = (ScheduleSlots) obj;
                // Date.equals compares exact milliseconds, so the calendar must carry the same
                // time of day as the stored schedule day, not just the same date.
                return scheduleSlots.day.equals(day.getTime());
            case 17:
                CatalogDiscount discount = (CatalogDiscount) target;
                Service service = (Service) obj;
                return service.id == discount.service.id;
            case 22:
                TemplateParam selectedItem = (TemplateParam) target;
                TemplateParam notificationItem = (TemplateParam) obj;
                String editContextExtra = ModernNotificationEditActivity.editContextExtra;
                // Compares by reference identity rather than equals, so only the very same
                // TemplateParam instance passes.
                return notificationItem == selectedItem;
            case 23:
                BravaZa expectedDispatch = (BravaZa) target;
                BravaZaInProgress bravaZaInProgress = (BravaZaInProgress) obj;
                BravaZa dispatch = bravaZaInProgress.getDispatch();
                // An in-progress entry with no dispatch never matches.
                return dispatch != null && dispatch.id == expectedDispatch.id;
            case 24:
                StockCategoriesLookupActivity lookupActivity = (StockCategoriesLookupActivity) target;
                StockCategory stockCategory = (StockCategory) obj;
                // True only when findFirst finds no matching name among the owner's used names, so
                // this keeps categories not yet present.
                return AppUtils.findFirst(lookupActivity.usedNames, new DispatchingCallback(stockCategory, 18)) == null;
            case 25:
                Stock expectedStock = (Stock) target;
                Stock stock = (Stock) obj;
                // Name comparison is exact and case-sensitive, and it throws if the argument's
                // name is null.
                return stock.name.equals(expectedStock.name);
            case 26:
                EventRecord eventRecord = (EventRecord) target;
                Event event = (Event) obj;
                // Matches the event whose uid equals the id of the sync record's event.
                return event.getUid().equals(eventRecord.event.getId());
            default:
                // Any kind not listed above matches change records whose class name equals
                // getName() of the provider's type.
                TypeProvider typeProvider = (TypeProvider) target;
                EntityChanges entityChanges = (EntityChanges) obj;
                return entityChanges.className.equals(typeProvider.getType().getName());
        }
    }

    /**
     * Each kind consumes a result delivered by an observable or callback and applies it to the
     * target.
     */
    @Override
    public final void call(Object obj) {
        Object target = dispatchTarget;
        boolean flag = true;
        switch (dispatchKind) {
            // Target is this package's PrepaymentSection, not the session-view one used by kind
            // 21; true shows the prepayment row and false hides it.
            case 0:
                ((PrepaymentSection) target).setPrepaymentVisible((Boolean) obj);
                return;
            case 2:
                LocationSelectionActivity activity = (LocationSelectionActivity) target;
                Location location = (Location) obj;
                String extraParamsBuilder = LocationSelectionActivity.EXTRA_PARAMS_BUILDER;
                // The received location itself is not read; each new value only refreshes the
                // near-me label.
                activity.updateNearMeText();
                return;
            case 5:
                OnboardingFlow onboardingFlow = (OnboardingFlow) target;
                RegistrationNavigator registrationNavigator = (RegistrationNavigator) obj;
                int startIndex = OnboardingFlow.START_INDEX;
                // Copies the navigator's questions into the flow, then shows the current step when
                // its index is in range and that question is selected; in every other case it
                // resets the index to -1 and moves on.
                onboardingFlow.state = registrationNavigator.state.questions;
                OnboardingState.OnboardingQuestions onboardingQuestions = onboardingFlow.state;
                int questionCount = onboardingQuestions.questionCount;
                // Example with two options: index 1 with selected[1] true shows the step, while
                // index -1, index 2 or selected[1] false takes the reset branch.
                if (!(questionCount < 0 || questionCount >= onboardingQuestions.options.size() || !onboardingFlow.state.selected.get(onboardingFlow.state.questionCount).booleanValue())) {
                    OnboardingState.OnboardingOption onboardingOption = onboardingFlow.state.options.get(onboardingFlow.state.questionCount);
                    onboardingFlow.showStep(true);
                    return;
                }
                onboardingFlow.state.questionCount = -1;
                onboardingFlow.goNext();
                return;
            case 6:
                OnboardingSurveyFragment surveyFragment = (OnboardingSurveyFragment) target;
                RegistrationNavigator navigator = (RegistrationNavigator) obj;
                int initialState = OnboardingSurveyFragment.INITIAL_STATE;
                // Stage 3 tracks the Spec events; any other stage tracks the Salon events.
                if (navigator.state.stage != 3) {
                    flag = false;
                }
                OnboardingState.OnboardingQuestions surveyQuestions = surveyFragment.state;
                AnalyticsEvents analyticsEvents = null;
                if (flag) {
                    int questionIndex = surveyQuestions.questionIndex;
                    boolean selected = surveyQuestions.selected.get(surveyQuestions.questionIndex).booleanValue();
                    // Indices 0, 1 and 2 map to events 1, 2 and 3, and any other index maps to
                    // event 4; the selected flag picks Yes or Nope. Example: index 1 with selected
                    // true tracks OnBoardingSpec2Yes.
                    analyticsEvents = questionIndex != 0 ? questionIndex != 1 ? questionIndex != 2 ? selected ? AnalyticsEvents.OnBoardingSpec4Yes : AnalyticsEvents.OnBoardingSpec4Nope : selected ? AnalyticsEvents.OnBoardingSpec3Yes : AnalyticsEvents.OnBoardingSpec3Nope : selected ? AnalyticsEvents.OnBoardingSpec2Yes : AnalyticsEvents.OnBoardingSpec2Nope : selected ? AnalyticsEvents.OnBoardingSpec1Yes : AnalyticsEvents.OnBoardingSpec1Nope;
                } else {
                    int questionIndex = surveyQuestions.questionIndex;
                    boolean selected = surveyQuestions.selected.get(surveyQuestions.questionIndex).booleanValue();
                    analyticsEvents = questionIndex != 0 ? questionIndex != 1 ? questionIndex != 2 ? selected ? AnalyticsEvents.OnBoardingSalon4Yes : AnalyticsEvents.OnBoardingSalon4Nope : selected ? AnalyticsEvents.OnBoardingSalon3Yes : AnalyticsEvents.OnBoardingSalon3Nope : selected ? AnalyticsEvents.OnBoardingSalon2Yes : AnalyticsEvents.OnBoardingSalon2Nope : selected ? AnalyticsEvents.OnBoardingSalon1Yes : AnalyticsEvents.OnBoardingSalon1Nope;
                }
                analyticsEvents.track();
                return;
            case 10:
                MasterServicesView servicesView = (MasterServicesView) target;
                MasterServicesView.ServiceEvent serviceEvent = (MasterServicesView.ServiceEvent) obj;
                StepCallbacks stepCallbacks = servicesView.callbacks;
                Service service = serviceEvent.service;
                RefreshCallback refreshCallback = new RefreshCallback(servicesView);
                // A positive id goes to updateService, and zero or a negative id to postService.
                // Both refresh the view when done.
                if (service.id > 0) {
                    CustomerApi.getInstance().updateService(service, refreshCallback);
                    return;
                } else {
                    CustomerApi.getInstance().postService(service, refreshCallback);
                    return;
                }
            case 12:
                GalleryStep galleryStep = (GalleryStep) target;
                Photo photo = (Photo) obj;
                // Inserts at position 0, so the most recently received photo id comes first in the
                // gallery list.
                galleryStep.model.gallery_ids.add(0, Integer.valueOf(photo.id));
                return;
            case 16:
                BookingDraft bookingDraft = (BookingDraft) target;
                ContactService contactService = (ContactService) obj;
                // Wraps the contact's service as a Service tied to the draft's profile id; a
                // service delivered twice is appended twice, since nothing checks for it.
                bookingDraft.services.add(new Service(contactService, bookingDraft.profileId));
                return;
            case 19:
                EditSessionPresenter presenter = (EditSessionPresenter) target;
                Boolean result = (Boolean) obj;
                // A false result asks whether the master is new to the customer, in a dialog that
                // cannot be dismissed, so one of its two button listeners must continue the flow.
                if (!result.booleanValue()) {
                    new AlertDialog.Builder((EditSessionCustomerActivity) presenter.activity, 5).setCancelable(false).setMessage(R.string.new_master_question_message).setPositiveButton(R.string.new_master_new, new NewMasterClickListener(presenter)).setNegativeButton(R.string.new_master_not_new, new CancelClickListener(presenter)).show();
                    return;
                }
                Boolean bonusPointsUsed = presenter.getSession().bonusPointsUsed;
                // Without bonus points the event is saved at once. With them, the server is first
                // asked whether bonuses can be used with this contact, and SaveSubscriber
                // continues from that answer.
                if (!bonusPointsUsed) {
                    presenter.subscribeWith(presenter.saveEvent(), presenter.onResultCallback);
                    return;
                } else {
                    SalonRepository salonRepository = SalonRepository.INSTANCE;
                    int contactId = presenter.contact.id;
                    presenter.subscribeTo(ApiProvider.getApi().canUseBonusesWithContact(contactId, salonRepository.getSessionKey()), new SaveSubscriber(presenter));
                    return;
                }
            case 20:
                EmailConfirmClickListener listener = (EmailConfirmClickListener) target;
                Customer customer = (Customer) obj;
                // The customer value is not read; success shows the promocode message and then
                // runs the holder's callback.
                Toast.makeText(listener.holder.context, R.string.session_view_session_cancel_email_get_promocode_message, Toast.LENGTH_LONG).show();
                listener.holder.callback.run();
                return;
            case 21:
                // Works out how much of the event's prepayment is still due from the payments that
                // pass the kind-14 filter, or shows an in-progress state instead.
                app.sessionview.PrepaymentSection prepaymentView = (app.sessionview.PrepaymentSection) target;
                List list = (List) obj;
                ArrayList filter = AppUtils.filter(list, new DispatchingCallback(prepaymentView, 14));
                BigDecimal bigDecimal;
                if (!filter.isEmpty()) {
                    Iterator it = filter.iterator();
                    flag = false;
                    while (it.hasNext()) {
                        Payment payment = (Payment) it.next();
                        // One new or pending payment is enough: flag was reset to false above and
                        // becomes true only here, which shows the progress state and returns
                        // before any sum is taken.
                        if (payment.status.equals("new") || payment.status.equals("pending")) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        prepaymentView.prepaymentLayout.setVisibility(View.VISIBLE);
                        prepaymentView.prepaymentProgress.setVisibility(View.VISIBLE);
                        prepaymentView.prepaymentComment.setText(R.string.prepayment_in_progress);
                        return;
                    }
                    BigDecimal sum = AppUtils.sum(filter, SelectorFunction.smsSettingsValidFunction, BigDecimal.ZERO);
                    // Example: an amount of 1000 with kept payments summing 400 shows 600; with no
                    // kept payments, the full 1000 is shown.
                    bigDecimal = prepaymentView.event.prepayment.amount.subtract(sum);
                } else {
                    bigDecimal = prepaymentView.event.prepayment.amount;
                }
                prepaymentView.showPrepaymentState(bigDecimal);
                return;
            case 28:
                // Here the target is the error and the argument is the callback, so this delivers
                // a stored failure to whatever callback it is applied to.
                RetrofitError retrofitError = (RetrofitError) target;
                ((Callback) obj).failure(retrofitError);
                return;
            // Any other kind deletes the stored row for this photo and the job's event from the
            // Photos table, with both ids bound as SQL parameters.
            default:
                Photo removedPhoto = (Photo) obj;
                UploadManager.UploadJob uploadJob = (UploadManager.UploadJob) target;
                ActiveAndroid.execSQL("DELETE FROM Photos WHERE EventId=? AND PhotoId=?", new Object[]{Integer.valueOf(uploadJob.event.id), Integer.valueOf(removedPhoto.id)});
                return;
        }
    }

    /**
     * Kind 29: bonuses can't be used on the session (a catalogue discount, a free slot, a zero
     * price or an event-based session) while the customer was using them: the points entered are
     * dropped, which recomputes the prices.
     */
    @Override
    public final void run() {
        ((BonusPromocodePresenter) dispatchTarget).bonusPointsInput.setText("");
    }
}
