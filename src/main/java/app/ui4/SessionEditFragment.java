/*
 * Edits one calendar session, chosen by sessionType: a new or copied appointment, a stored one, or
 * a block of non-working time. onCreate builds the working event, selected date, start slot,
 * duration, contact, services and SMS settings from the arguments and any stored event.
 * onCreateView binds the form and adapts it to the type, and onResume reloads photos and free
 * slots. Pickers started from onClick return through onActivityResult, which writes their results
 * into those shared fields and refreshes the views that depend on them. Saving goes through
 * saveEvent (validation, then postEvent), saveOffline or saveNonWorking, and onCreate must run
 * before onCreateView because view setup reads what it prepares.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import config.AppConfig;
import app.api.callbacks.CustomerApi;
import base.BaseFragment;
import base.SlotValidation;
import ime.CallbackAdapter;
import app.changes.EntityChangeStore;
import app.filter.DecimalInputFilter;
import helpers.FragmentHelper;
import app.screens.ImageCropper;
import images.PhotoUploadManager;
import smsstatus.ClickHandler;
import logging.AppLog;
import logging.AppLogger;
import app.api.ApiProvider;
import predicates.MovementMatcher;
import app.features.PaidFeaturesManager;
import servicepicker.ServicePicker;
import state.FormStateObserver;
import stock.StockMovementsController;
import repository.EventRepository;
import app.tracking.EventTracker;
import ui.ServiceView;
import app.util.CalendarManager;
import app.click3.DebouncedClickListener;
import util.SubtitleSpan;
import utils.AppUtils;

import com.activeandroid.query.Delete;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.EventRejectReasonActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.TimeChooseActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.master_sms.EditReminderActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSessionEditActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionCustomerActivity;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.PortfolioView;
import ru.dalvetix.view.TransparentButton;

/**
 * The fragment is its own click listener for the form's buttons, the edit listener for service
 * rows, the portfolio's add and remove listener and the listener of the non-working switch, so all
 * these callbacks read and write the same fields below.
 */
public class SessionEditFragment extends BaseFragment implements View.OnClickListener, ServiceView.EditListener,
        PortfolioView.OnAddPortfolioListener, PortfolioView.OnRemoveFromPortfolioListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * None of the type branches in onCreate, onCreateView or postEvent handles this value, so a
     * fragment left at type 0 builds an unadapted form and posts nothing.
     */
    public static final int TYPE_NONE = 0;
    public View colorContainer;
    public View reminderDivider;
    public ViewGroup remindersLayout;
    public ViewGroup reminderList;
    public View addReminderView;
    public View prepayView;
    public TextView prepaymentStatus;
    public View paymentLayout;
    /**
     * Holds the palette colour chosen for the session; getColorString reads only its customColor
     * field.
     */
    public SessionEditFragment.ColorAdapter colorAdapter;
    /**
     * The day of the session, null until one is picked; validateTime, loadFreeSlots and saveEvent
     * refuse or fall back while it is null.
     */
    public Date selectedDate;
    /**
     * Start time in hours from midnight, for example 9.5 for 9:30; Event.INVALID_TIME marks a
     * session without a start. Dividing by 0.25 gives the quarter-hour slot index used for free
     * slots and discounts, so 9.5 becomes slot 38.
     */
    public float startSlot;
    /**
     * Length in hours; the end is startSlot plus duration, and validateTime refuses an end past
     * 24.0.
     */
    public float duration;
    /**
     * Holds the chosen client; it stays null until onCreate or a contact pick creates it, so most
     * readers test it before use.
     */
    public ContactsHolder contactsHolder;
    public ActionBar actionBar;
    public ServiceHolder serviceHolder;
    public PortfolioView portfolio;
    /**
     * Mode of the form: 1 a new session from the calendar, 2 and 5 the paths postEvent logs as new
     * from the user or a copy, 3 a stored session, 4 a stored non-working block. It is read but
     * never assigned in this class.
     */
    public int sessionType;
    /**
     * The stored event loaded by the event_id argument, or null. For types 3 and 4 it is the same
     * object as event, so changes made to event in place also change it.
     */
    public Event existingEvent;
    public Master master;
    /**
     * A copy of smsSettings made at the end of onCreate, before the user changes anything.
     */
    public SmsSettings originalSmsSettings;
    /**
     * The session's SMS notifications and reminders; results of requests 8, 9, 12 and 13 are
     * merged into it by update().
     */
    public SmsSettings smsSettings;
    public Switch nonWorkingSwitch;
    /**
     * Prepayment setting for the session: taken from the stored event, fetched for a new one in
     * updatePrepaymentView, or returned by the prepayment screen under request 14. A null value
     * hides the payment row.
     */
    public PrepaymentSettings.PaymentSetting prepayment;
    public View workTimeContainer1;
    public ServicePicker servicePicker;
    public View workTimeContainer2;
    /**
     * Stock used during the session. It is not created in this class; onActivityResult requires it
     * to be set, while onCheckedChanged tolerates null.
     */
    public StockMovementsController stockMovements;
    public View switchContainer;
    /**
     * Created at the end of onCreateView; update() is called after every handled result with data
     * and after each switch change.
     */
    public FormStateObserver formStateObserver;
    public TransparentButton chooseClientButton;
    public TransparentButton addServiceButton;
    public TransparentButton datePickerButton;
    public LinearLayout servicesContainer;
    public EditText commentField;
    public EditText moneyField;
    public TextView endTimeView;
    public Button removeButton;
    public Event event;
    public TextView servicesTitle;
    public TextView nonWorkingHint;
    public ViewGroup notificationLayout;
    public LinearLayout smsList;
    public View addNotificationView;
    public TextView employeeView;
    public TextView promocodeView;
    public Spinner colorSpinner;
    /**
     * Photos added in this form and not stored yet; onResume re-adds them to the portfolio, and
     * hasChanges treats any of them as a change.
     */
    public ArrayList<Photo> newPhotos = new ArrayList<>();
    /**
     * Sum of the services' discounted prices, refreshed by onServicesChanged and updateSubtitle
     * and shown in the action bar subtitle.
     */
    public BigDecimal servicesTotal = BigDecimal.ZERO;
    /**
     * Free quarter-hour slot indexes for the selected date, for example 38 for a start of 9.5.
     * Null means not loaded, and validateTime then falls back to SlotValidation.
     */
    public ArrayList<Integer> freeSlots = null;
    /**
     * When true, validateTime does not require the start slot to be in freeSlots. The slot
     * callback raises it before recomputing services and lowers it only when the next slot
     * response arrives.
     */
    public boolean ignoreFreeSlots = false;
    /**
     * Set once an end time is picked under request 7. From then on onServicesChanged stops
     * deriving duration from the services, and a new start from the date picker keeps the same end
     * instead of the same length.
     */
    public boolean endTimeChosen = false;
    /**
     * When true, onCreateOptionsMenu leaves the menu empty, so no Save item appears.
     */
    public boolean menuHidden = false;
    /**
     * Raised just before each save or validation request started here; the callbacks in this class
     * lower it on success and on failure.
     */
    public boolean requestInProgress = false;
    /**
     * The Save menu item calls this listener instead of saving directly, so repeated taps are
     * debounced.
     */
    public DebouncedClickListener saveClickListener = new DebouncedClickListener(new ClickHandler(this, 4));
    /**
     * Receives the free slots requested by loadFreeSlots and re-applies the parts of the form that
     * depend on them.
     */
    public Callback<ArrayList<Integer>> freeSlotsCallback = new Callback<ArrayList<Integer>>() {
        @Override
        public final void success(ArrayList<Integer> list, Response response) {
            AppUtils.hideProgress(true);
            // A response arriving while the fragment is not resumed is dropped, and freeSlots
            // keeps its previous value.
            if (SessionEditFragment.this.isResumed()) {
                SessionEditFragment fragment = SessionEditFragment.this;
                // Lowered first so the fresh list is checked strictly unless the services step
                // below raises it again.
                fragment.ignoreFreeSlots = false;
                fragment.freeSlots = list;
                int type = fragment.sessionType;
                if (type == 3 || type == 4) {
                    Calendar.getInstance().setTime(fragment.selectedDate);
                    // A stored session shows its own date, start and end.
                    fragment.updateDateView();
                    fragment.updateEndTime();
                }
                ServiceHolder holder = fragment.serviceHolder;
                // Type 3 keeps its stored duration; other forms that already hold services
                // recompute duration and rerun validation through onServicesChanged. The flag is
                // raised first, so that validation skips the free-slot membership test.
                if (holder != null && holder.count() != 0 && fragment.sessionType != 3) {
                    fragment.ignoreFreeSlots = true;
                    fragment.onServicesChanged();
                }
                // Once slots have loaded, the non-working switch is no longer
                // offered.
                fragment.switchContainer.setVisibility(View.GONE);
                // A stored busy block's own slots are merged in, so keeping it at or moving it
                // within its current time is not refused as occupied.
                Event existing = fragment.existingEvent;
                if (existing != null && existing.getKind() == Event.EventType.busy) {
                    // slots are counted in quarter hours; the busy time itself counts as free
                    int slot = Math.round(fragment.existingEvent.start_slot / 0.25F);
                    // Walks each quarter-hour of the block: start 10.0 and duration 1.5 give slots
                    // 40 to 45, stopping before round(11.5 / 0.25) = 46. Slots already in the list
                    // are not added twice.
                    while (true) {
                        Event busy = fragment.existingEvent;
                        float end = busy.start_slot + busy.duration;
                        if (slot >= Math.round(end / 0.25F)) {
                            break;
                        }
                        if (!fragment.freeSlots.contains(slot)) {
                            fragment.freeSlots.add(Integer.valueOf(slot));
                        }
                        slot++;
                    }
                    // Added slots go to the end of the list, so it is sorted again to stay
                    // ascending.
                    Collections.sort(fragment.freeSlots);
                }
            }
        }

        @Override
        public final void failure(RetrofitError error) {
            // On failure only the progress is hidden; freeSlots and ignoreFreeSlots keep their
            // previous values.
            AppUtils.hideProgress(true);
        }
    };

    /**
     * Sends the form to the server according to sessionType. Type 1 posts a new event with
     * EventCreateCallback2. Types 2 and 5 post with EventCreateCallback. Type 3 updates the
     * loaded event. Any other type returns without a request.
     */
    public static void postEvent(SessionEditFragment fragment) {
        // Types 2 and 5 fall out of the checks below into one create path, and type 1 takes the
        // other; the two differ only in the log text and the callback class. Type 3 returns from
        // its own branch.
        int type = fragment.sessionType;
        CustomerApi client;
        Event current;
        Callback<Event> callback;
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    // Type 3 needs the fragment attached and its view still bound, because
                    // onDestroyView nulls commentField and the other fields read here.
                    if (fragment.getActivity() != null && fragment.isAdded() && fragment.commentField != null) {
                        // When date, start, duration or master differ from the stored event, the
                        // form goes out in a fresh Event carrying the same id. The fragment's
                        // event keeps its stored values until EditSaveCallback replaces it with
                        // the server's answer.
                        if (fragment.isTimeChanged()) {
                            Event copy = new Event();
                            copy.contact = fragment.contactsHolder.getContact();
                            copy.start_slot = fragment.startSlot;
                            copy.duration = fragment.duration;
                            copy.date = fragment.selectedDate;
                            copy.received_money = AppUtils.parseDecimal(fragment.moneyField.getText().toString(),
                                    BigDecimal.ZERO);
                            copy.comment = fragment.commentField.getText().toString();
                            copy.event_services = fragment.serviceHolder.getServices();
                            // Unlike fillEvent, the whole smsSettings collection is attached here,
                            // including entries whose period is not positive.
                            copy.setSmsSettings(fragment.smsSettings);
                            copy.color = fragment.getColorString();
                            copy.prepayment = fragment.prepayment;
                            Event existing = fragment.existingEvent;
                            if (existing != null) {
                                // createAmount always comes from the stored event, never from the
                                // form.
                                copy.createAmount = existing.createAmount;
                            }
                            // Temporary portfolio entries are dropped so only stored photo ids are
                            // sent: [12, TEMPORARY_ID, 15] becomes [12, 15].
                            ArrayList<Integer> ids = fragment.portfolio.getIds();
                            ListIterator<Integer> iterator = ids.listIterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().intValue() == Photo.TEMPORARY_ID) {
                                    iterator.remove();
                                }
                            }
                            copy.images = ids;
                            copy.id = fragment.event.id;
                            fragment.requestInProgress = true;
                            CustomerApi.getInstance().saveEvent(copy, false, false, new EditSaveCallback(fragment));
                            return;
                        }
                        // Without a time change the loaded event itself is updated in place and
                        // then sent.
                        fragment.event.contact = fragment.contactsHolder.getContact();
                        Event edited = fragment.event;
                        edited.start_slot = fragment.startSlot;
                        edited.duration = fragment.duration;
                        edited.date = fragment.selectedDate;
                        edited.received_money = AppUtils.parseDecimal(fragment.moneyField.getText().toString(),
                                BigDecimal.ZERO);
                        fragment.event.comment = fragment.commentField.getText().toString();
                        fragment.event.event_services = fragment.serviceHolder.getServices();
                        fragment.event.setSmsSettings(fragment.smsSettings);
                        fragment.event.color = fragment.getColorString();
                        Event withPrepayment = fragment.event;
                        withPrepayment.prepayment = fragment.prepayment;
                        Event existing = fragment.existingEvent;
                        if (existing != null) {
                            withPrepayment.createAmount = existing.createAmount;
                        }
                        ArrayList<Integer> ids = fragment.portfolio.getIds();
                        ListIterator<Integer> iterator = ids.listIterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().intValue() == Photo.TEMPORARY_ID) {
                                iterator.remove();
                            }
                        }
                        fragment.event.images = ids;
                        fragment.hasChanges();
                        fragment.requestInProgress = true;
                        // Both type 3 paths share EditSaveCallback, so the success handling is the
                        // same whether a copy or the loaded event was sent.
                        CustomerApi.getInstance().saveEvent(fragment.event, false, false, new EditSaveCallback(fragment));
                    }
                    return;
                }
                if (type != 5) {
                    return;
                }
            }
            // Types 2 and 5 arrive here after failing the type 1 and type 3 tests.
            AppUtils.showProgress(false);
            fragment.requestInProgress = true;
            AppLog.instance.log("Event", "SessionEditFragment postEvent TYPE_NEW_SESSION_FROM_USER | TYPE_COPY_SESSION");
            client = CustomerApi.getInstance();
            current = fragment.event;
            current.getSmsSettings().getNotificationMode();
            fragment.originalSmsSettings.getNotificationMode();
            Event.checkSettings();
            fragment.event.getSmsSettings().getReminderMode();
            fragment.originalSmsSettings.getReminderMode();
            Event.checkSettings();
            // The callback class is the only difference from the type 1 branch below.
            callback = new EventCreateCallback(fragment);
        } else {
            AppUtils.showProgress(false);
            fragment.requestInProgress = true;
            AppLog.instance.log("Event", "SessionEditFragment postEvent TYPE_NEW_SESSION_FROM_CALENDAR");
            client = CustomerApi.getInstance();
            current = fragment.event;
            current.getSmsSettings().getNotificationMode();
            fragment.originalSmsSettings.getNotificationMode();
            Event.checkSettings();
            fragment.event.getSmsSettings().getReminderMode();
            fragment.originalSmsSettings.getReminderMode();
            Event.checkSettings();
            callback = new EventCreateCallback2(fragment);
        }
        // Both create paths end in this one request, with the event and the callback chosen above.
        client.postEventToMaster(0, current, callback);
    }

    /**
     * Reports whether the form differs from the stored event. It returns false only when editing
     * and every compared value matches, so a new session (existingEvent null) always counts as
     * changed.
     */
    public final boolean hasChanges() {
        if (existingEvent != null) {
            Event current = this.event;
            // Start and duration are compared exactly. For the contact only its presence is
            // compared, not which contact it is, and with the non-working switch on that test is
            // skipped.
            if (current != null && current.start_slot == startSlot && current.duration == duration
                    && ((current.contact == null) == (contactsHolder.getContact() == null)
                            || nonWorkingSwitch.isChecked())) {
                Date selected = selectedDate;
                // A null selected date counts as unchanged. Money is parsed with zero as the
                // fallback and compared with compareTo, so 100 and 100.00 are equal.
                if ((selected == null || selected.equals(this.event.date))
                        && AppUtils.parseDecimal(moneyField.getText().toString(), BigDecimal.ZERO)
                                .compareTo(this.event.getReceivedMoney()) == 0
                        && commentField.getText().toString().equals(this.event.getComment())) {
                    ArrayList<EventService> services = serviceHolder.getServices();
                    List<EventService> eventServices = this.event.event_services;
                    boolean sameServices = false;
                    // Services must match pairwise in the same order under EventService.equals; a
                    // null stored list or a different size counts as changed.
                    if (eventServices != null && services.size() == eventServices.size()) {
                        sameServices = true;
                        Iterator<EventService> iterator = services.iterator();
                        Iterator<EventService> otherIterator = eventServices.iterator();
                        while (iterator.hasNext()) {
                            if (!iterator.next().equals(otherIterator.next())) {
                                sameServices = false;
                                break;
                            }
                        }
                    }
                    // New photos or deleted portfolio ids count as changes even when every field
                    // matches.
                    if (sameServices && newPhotos.isEmpty() && portfolio.getDeletedIds().isEmpty()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks the chosen time and returns true if it can be saved; with showAlert it also explains
     * a rejection in a dialog. The checks run in order: end past midnight, start slot not free or
     * negative duration, empty end label, non-positive duration.
     */
    public final boolean validateTime(boolean showAlert) {
        if (selectedDate != null) {
            ArrayList<Integer> slots = freeSlots;
            if (slots != null) {
                float start = startSlot;
                float end = duration + start;
                boolean invalid = false;
                int message;
                // An end past 24.0 is refused first: start 23.0 with duration 1.5 ends at 24.5.
                if (end > 24.0F) {
                    message = R.string.new_session_wrong_time_noon_alert_text_customer;
                    invalid = true;
                } else {
                    Event existing = existingEvent;
                    // The start slot, for example round(9.5 / 0.25) = 38, must be in freeSlots
                    // unless ignoreFreeSlots is set, and a negative duration also fails here. Both
                    // failures are forgiven when start and duration still equal the stored
                    // event's, so an unchanged session is not rejected as occupied.
                    if ((!slots.contains(Math.round(start / 0.25F)) && !ignoreFreeSlots || duration < 0.0F)
                            && (existing == null || existing.start_slot != startSlot
                                    || existing.duration != duration)) {
                        message = R.string.new_session_wrong_time_unavailable;
                        invalid = true;
                    } else if (endTimeView.getText().toString().isEmpty()) {
                        message = R.string.new_session_wrong_time_end_empty_alert_text;
                        invalid = true;
                    } else if (!(duration <= 0.0F)) {
                        message = 0;
                    } else {
                        message = R.string.new_session_wrong_time_empty_alert_text;
                        invalid = true;
                    }
                }
                // A silent check (showAlert false) still returns the result; the dialog also needs
                // an attached activity.
                if (invalid && showAlert && message != 0 && getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5)
                            .setTitle(R.string.new_session_wrong_time_alert_title).setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DismissListener());
                    builder.show();
                }
                return !invalid;
            }
        }
        // Without a date or loaded slots nothing is checked, and the answer depends only on
        // whether SlotValidation is strict.
        return !SlotValidation.INSTANCE.isStrict();
    }

    /**
     * Tells postEvent whether the stored event's date, start, duration or master differ from the
     * form. An event with no date reports no change, and a null selected master does not count as
     * a change.
     */
    public final boolean isTimeChanged() {
        Date date = this.event.date;
        if (date == null) {
            return false;
        }
        if (date.equals(selectedDate)) {
            Event current = this.event;
            if (current.start_slot == startSlot && current.duration == duration) {
                Master selectedMaster = master;
                if (selectedMaster == null || current.master_id == selectedMaster.id) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when no contact with an id other than -1 is chosen; type 4 and a type 1 form
     * with the non-working switch on never need one. Callers answer true with the no-master
     * message.
     */
    public final boolean isMasterNotSelected() {
        int type = sessionType;
        if (type == 4) {
            return false;
        }
        if (type == 1 && nonWorkingSwitch.isChecked()) {
            return false;
        }
        ContactsHolder holder = contactsHolder;
        if (holder != null && holder.getContact() != null) {
            int id = contactsHolder.getContact().id;
            if (id != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the contact's name on the client button and refreshes the prepayment row, but only for
     * a contact whose id is not -1; otherwise the button keeps its text.
     */
    public final void updateContactView() {
        ContactsHolder holder = contactsHolder;
        if (holder != null && holder.getContact() != null) {
            int id = contactsHolder.getContact().id;
            if (id != -1) {
                chooseClientButton.setText(contactsHolder.getContact().getName());
                updatePrepaymentView();
            }
        }
    }

    /**
     * Replaces the held services with the given list; onServiceSelected passes the held list plus
     * the picked service. Each service not already held, matched by service_id, gets the discount
     * for the selected date and start slot, while held ones keep their prices. Without a date or
     * holder no discount is looked up.
     */
    public final void addServices(ArrayList<EventService> services) {
        for (EventService service : services) {
            if (selectedDate != null) {
                ServiceHolder holder = serviceHolder;
                if (holder != null) {
                    EventService added = null;
                    for (EventService candidate : holder.getServices()) {
                        if (candidate.service_id == service.service_id) {
                            added = candidate;
                            break;
                        }
                    }
                    if (added == null) {
                        // The slot index is truncated: a start of 9.6 gives (int) 38.4 = 38.
                        Discount discount = EventRepository.findDiscount(service.service_id, selectedDate,
                                (int) (startSlot / 0.25F));
                        if (discount != null) {
                            service.price_with_discount = discount.price;
                            service.discount_id = discount.id;
                        }
                    }
                }
            }
        }
        // The list is set before the three refreshes below, because the rows, the duration and the
        // button label all read the holder.
        ServiceHolder holder = serviceHolder;
        if (holder != null) {
            holder.setServices(services);
        }
        updateServicesView();
        onServicesChanged();
        updateAddServiceButton();
    }

    /**
     * For a new session with no services yet, the contact's own services are preset and the
     * duration is taken from them. The held services are then cut down to those offered by the
     * current employer or, without an employer, by the contact's profile, keeping their order.
     */
    public final void filterServices() {
        if (existingEvent == null && serviceHolder.isEmpty()) {
            ContactsHolder holder = contactsHolder;
            if (holder != null && holder.getContact() != null) {
                serviceHolder.setServices(AppUtils.map(Event.findServices(contactsHolder.getContact()),
                        ServiceFunctions.TO_EVENT_SERVICE));
                duration = getServicesDuration();
            }
        }
        // Keyed by service id, so held entries are matched only by service_id and a service listed
        // twice appears once in the lookup.
        HashMap<Integer, Service> available = new HashMap<>();
        if (GlobalData.getInstance().getEmployer() != null) {
            for (Service service : GlobalData.getInstance().getEmployer().getServices()) {
                available.put(service.id, service);
            }
        } else {
            // With no employer, services are filtered by the contact's profile; without a contact
            // they are kept as they are.
            if (contactsHolder == null || contactsHolder.getContact() == null) {
                return;
            }
            for (Service service : EventRepository.getServicesForProfile(contactsHolder.getContact().profile_id)) {
                available.put(service.id, service);
            }
        }
        ArrayList<EventService> list = new ArrayList<>();
        for (EventService service : serviceHolder.getServices()) {
            if (available.containsKey(service.service_id)) {
                list.add(service);
            }
        }
        serviceHolder.setServices(list);
    }

    /**
     * Saves a non-working block and needs a date. Type 1 posts the form's event as a new block,
     * type 4 sends a fresh Event with the stored id, and any other type only copies the form into
     * event and sends nothing.
     */
    public final void saveNonWorking() {
        Date selected = selectedDate;
        if (selected == null) {
            AppUtils.showToast(getActivity(), R.string.new_session_select_date_non_working);
            return;
        }
        // Type 4 skips this copy, so its loaded event is not altered; its request below uses a
        // separate Event.
        if (sessionType != 4) {
            Event current = this.event;
            current.start_slot = startSlot;
            current.duration = duration;
            current.date = selected;
            current.comment = commentField.getText().toString();
        }
        int type = sessionType;
        if (type != 1) {
            if (type == 4) {
                Event busy = new Event();
                busy.start_slot = startSlot;
                busy.duration = duration;
                busy.date = selectedDate;
                busy.comment = commentField.getText().toString();
                busy.id = this.event.id;
                requestInProgress = true;
                CustomerApi.getInstance().saveEvent(busy, false, false, new Callback<Event>() {
                    @Override
                    public final void failure(RetrofitError error) {
                        SessionEditFragment.this.requestInProgress = false;
                    }

                    @Override
                    public final void success(Event result, Response response) {
                        SessionEditFragment.this.requestInProgress = false;
                        // The saved block's date is passed to CalendarManager.invalidateDate
                        // before the activity finishes.
                        CalendarManager.getInstance().invalidateDate(result.date);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        } else {
            requestInProgress = true;
            AppLog.instance.log("Event", "SessionEditFragment postEventNonWorking TYPE_NEW_SESSION_FROM_CALENDAR");
            // The form's event, filled just above, is posted as it is; failure only lowers the
            // request flag and keeps the screen open.
            CustomerApi.getInstance().postNonWorkingEvent(this.event, new Callback<Event>() {
                @Override
                public final void failure(RetrofitError error) {
                    SessionEditFragment.this.requestInProgress = false;
                }

                @Override
                public final void success(Event result, Response response) {
                    SessionEditFragment fragment = SessionEditFragment.this;
                    fragment.requestInProgress = false;
                    if (fragment.getActivity() != null) {
                        SessionEditFragment.this.getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Stores the session locally without the server. Checks run in order: client present, services
     * unless non-working, date, start and a non-zero duration, and the first failure shows its
     * toast. The service failure toasts and returns at once; the others share the toast at the
     * end.
     */
    public final void saveOffline() {
        FragmentActivity activity;
        int message;
        if (isMasterNotSelected()) {
            activity = getActivity();
            message = R.string.new_session_alert_no_master_text;
        } else {
            if (!nonWorkingSwitch.isChecked()) {
                ServiceHolder holder = serviceHolder;
                if (holder == null || holder.isEmpty()) {
                    activity = getActivity();
                    message = R.string.new_session_alert_no_service_text;
                    AppUtils.showToast(activity, message);
                    return;
                }
            }
            if (selectedDate == null) {
                activity = getActivity();
                message = R.string.new_session_alert_no_date_text;
            } else if (startSlot == Event.INVALID_TIME) {
                activity = getActivity();
                message = R.string.new_session_alert_no_start_time_text;
            } else {
                if (duration != 0.0F) {
                    // A non-working block copies only time, date and comment, while a normal
                    // session takes the whole form through fillEvent.
                    Event offline = new Event();
                    Event.EventType kind;
                    if (nonWorkingSwitch.isChecked()) {
                        AppLog.instance.log("Event", "SessionEditFragment saving offline non working event");
                        offline.start_slot = startSlot;
                        offline.duration = duration;
                        offline.date = selectedDate;
                        offline.comment = commentField.getText().toString();
                        kind = Event.EventType.busy;
                    } else {
                        AppLog.instance.log("Event", "SessionEditFragment saving offline event");
                        fillEvent(offline);
                        kind = Event.EventType.event;
                    }
                    offline.kind = kind;
                    // The local event is marked not_sync and approved by the service provider, and
                    // gets a local id from EventRepository.nextOfflineId narrowed to int.
                    offline.state = Event.EventState.not_sync;
                    ArrayList<Event.EventRole> roles = new ArrayList<>();
                    roles.add(Event.EventRole.service_provider);
                    offline.approved_by = roles;
                    // master must be set here; onCreate falls back to the global master so that it
                    // normally is.
                    offline.master_id = master.id;
                    offline.id = (int) EventRepository.nextOfflineId();
                    AppLog.instance.log("Event",
                            new StringBuilder("SessionEditFragment offline event id=").append(offline.id).toString());
                    EventRepository.saveEvent(offline);
                    // Each stock movement is tied to the offline event's id, customer and time and
                    // queued as an EntityChanges record; non-working blocks carry no stock.
                    if (!nonWorkingSwitch.isChecked()) {
                        for (MovementItem item : stockMovements.movements) {
                            item.datetime = offline.getDateTime();
                            item.customer_id = offline.customer_id;
                            item.calendar_event_id = offline.id;
                            EntityChanges.create(EntityChangeStore.getMinEntityId(), item).save();
                        }
                    }
                    // After the local save the day is invalidated, a toast and an analytics event
                    // are emitted and the activity closes.
                    CalendarManager.getInstance().invalidateDate(offline.date);
                    Toast.makeText(getActivity(), getString(R.string.edit_session_toast_create), Toast.LENGTH_LONG).show();
                    AppConfig.AnalyticsEvents.AddAppointment.log();
                    EventTracker.track(this.event);
                    getActivity().finish();
                    return;
                }
                activity = getActivity();
                message = R.string.new_session_wrong_time_end_empty_alert_text;
            }
        }
        AppUtils.showToast(activity, message);
    }

    /**
     * Online save. It runs the same checks as saveOffline, but requires services even in
     * non-working mode and replaces the plain duration test with validateTime(true). The event is
     * then filled, its photos trimmed and a separate copy sent for server validation, and the post
     * itself runs through postEvent from the runnable handed to WrongTimeCallback.
     */
    public final void saveEvent() {
        FragmentActivity activity;
        int message;
        if (isMasterNotSelected()) {
            activity = getActivity();
            message = R.string.new_session_alert_no_master_text;
        } else {
            ServiceHolder holder = serviceHolder;
            if (holder != null && !holder.isEmpty()) {
                if (selectedDate == null) {
                    activity = getActivity();
                    message = R.string.new_session_alert_no_date_text;
                } else {
                    if (startSlot != Event.INVALID_TIME) {
                        if (!validateTime(true)) {
                            return;
                        }
                        // Type 3 is filled later inside postEvent, which decides whether to update
                        // the loaded event or send a copy.
                        if (sessionType != 3) {
                            fillEvent(this.event);
                        }
                        ArrayList<Integer> ids = portfolio.getIds();
                        ListIterator<Integer> iterator = ids.listIterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().intValue() == Photo.TEMPORARY_ID) {
                                iterator.remove();
                            }
                        }
                        this.event.images = ids;
                        // The check copy carries the event's id and the repository's version of
                        // the contact, looked up by id, so the contact must be set at this point.
                        Event check = new Event();
                        fillEvent(check);
                        check.id = this.event.id;
                        check.contact = EventRepository.findContact(check.contact.id);
                        Runnable onChecked = new Runnable() {
                            @Override
                            public final void run() {
                                SessionEditFragment.postEvent(SessionEditFragment.this);
                            }
                        };
                        // The flag is raised before the validation request, and postEvent raises
                        // it again for the post.
                        requestInProgress = true;
                        CustomerApi.getInstance().validateEvent(check, new WrongTimeCallback(this, onChecked));
                        return;
                    }
                    activity = getActivity();
                    message = R.string.new_session_alert_no_start_time_text;
                }
            } else {
                activity = getActivity();
                message = R.string.new_session_alert_no_service_text;
            }
        }
        AppUtils.showToast(activity, message);
    }

    /**
     * Decides in onCreateView whether the date button stays inactive and the remove button is
     * hidden; a missing event or date counts as not past.
     */
    public final boolean isPastEvent() {
        Event current = this.event;
        boolean past;
        // With a start time, the session's start on its day counts, not the day alone.
        if (current != null && current.date != null && new Date().compareTo(current.start_slot >= 0.0F ? current.getStartDate() : current.date) > 0) {
            past = true;
        } else {
            past = false;
        }
        return past;
    }

    /**
     * Shows the selected date as weekday, day, month and year in the app locale, with the start
     * time appended after a fixed connecting word when a start is set; only then is the subtitle
     * refreshed. A null date clears the button.
     */
    public final void updateDateView() {
        if (selectedDate == null) {
            datePickerButton.setText("");
            return;
        }
        String text = new SimpleDateFormat("EEEE',' dd MMMM yyyy", androidx.lifecycle.AppLocale.instance.getLocale()).format(selectedDate);
        if (startSlot >= 0.0F) {
            text = new StringBuilder(text).append(" \u0432 ").append(AppUtils.formatTime(startSlot)).toString();
            updateSubtitle();
        }
        datePickerButton.setText(text);
    }

    /**
     * Writes start-end and, for a normal session, the services total and currency into the action
     * bar subtitle; start 9.5 and duration 1.5 give formatTime(9.5) and formatTime(11.0). Nothing
     * changes without an action bar or a start.
     */
    public final void updateSubtitle() {
        if (actionBar != null) {
            servicesTotal = AppUtils.sum(serviceHolder.getServices(), SessionSums.DISCOUNTED_PRICE, BigDecimal.ZERO);
            if (startSlot >= 0.0F) {
                String text = AppUtils.formatTime(startSlot) + "-" + AppUtils.formatTime(startSlot + duration);
                if (!nonWorkingSwitch.isChecked()) {
                    StringBuilder builder = new StringBuilder(text).append(", ").append(servicesTotal).append(" ");
                    Event current = this.event;
                    // The currency comes from the first service, or from the event when there are
                    // no services.
                    text = builder.append(!serviceHolder.isEmpty() ? serviceHolder.get(0).currency_name
                            : current.getCurrencyName()).toString();
                }
                SpannableString subtitle = new SpannableString(text);
                subtitle.setSpan(new SubtitleSpan(getActivity()), 0, subtitle.length(), 33);
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    /**
     * Shows or hides the prepayment row. For a stored event it only reflects the stored setting.
     * For a new one without a setting the row is hidden and, when online with a contact, the
     * customer's setting for an amount of 1 is requested.
     */
    public final void updatePrepaymentView() {
        Event existing = existingEvent;
        int offText = R.string.prepayment_off;
        if (existing != null) {
            if (prepayment == null) {
                paymentLayout.setVisibility(View.GONE);
            } else {
                paymentLayout.setVisibility(View.VISIBLE);
                prepaymentStatus.setText(prepayment.accept ? R.string.prepayment_on : offText);
            }
            return;
        }
        if (prepayment == null) {
            if (isOnline()) {
                ContactsHolder holder = contactsHolder;
                if (holder != null && holder.getContact() != null) {
                    CustomerApi client = CustomerApi.getInstance();
                    int profileId = contactsHolder.getContact().profile_id;
                    BigDecimal amount = BigDecimal.ONE;
                    Callback<PrepaymentSettings.PaymentSetting> callback = new Callback<PrepaymentSettings.PaymentSetting>() {
                        @Override
                        public final void failure(RetrofitError error) {
                            SessionEditFragment.this.paymentLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public final void success(PrepaymentSettings.PaymentSetting setting, Response response) {
                            // An accepting setting is kept but switched off, so prepayment starts
                            // disabled until it is changed on the prepayment screen.
                            if (setting.accept) {
                                SessionEditFragment fragment = SessionEditFragment.this;
                                fragment.prepayment = setting;
                                fragment.paymentLayout.setVisibility(View.VISIBLE);
                                fragment.prepayment.accept = false;
                                fragment.prepaymentStatus.setText(R.string.prepayment_off);
                            } else {
                                SessionEditFragment.this.paymentLayout.setVisibility(View.GONE);
                            }
                        }
                    };
                    ApiProvider.getApi().getPrepaymentForCustomer(client.getSessionKey(), profileId,
                            amount.toString(), callback);
                }
            }
            // The row is hidden at once; the asynchronous success above may show it again later.
            paymentLayout.setVisibility(View.GONE);
        } else {
            paymentLayout.setVisibility(View.VISIBLE);
            prepaymentStatus.setText(prepayment.accept ? R.string.prepayment_on : offText);
        }
    }

    /**
     * Recomputes every service's discount for the current date and start slot, or the default
     * discount when no date is set. A service without a discount gets price_with_discount ZERO and
     * discount_id 0, so a discount found for an earlier time does not remain.
     */
    public final void updateDiscounts() {
        for (EventService service : serviceHolder.getServices()) {
            Date selected = selectedDate;
            Discount discount;
            if (selected != null) {
                discount = EventRepository.findDiscount(service.service_id, selected, (int) (startSlot / 0.25F));
            } else {
                discount = EventRepository.findDefaultDiscount(service.service_id);
            }
            int discountId;
            if (discount != null) {
                service.price_with_discount = discount.price;
                discountId = discount.id;
            } else {
                service.price_with_discount = BigDecimal.ZERO;
                discountId = 0;
            }
            service.discount_id = discountId;
        }
    }

    /**
     * Rebuilds the service rows from the holder. The discount mark is passed only when both date
     * and start are set, the two inputs discounts are looked up by.
     */
    public final void updateServicesView() {
        servicesContainer.removeAllViews();
        if (serviceHolder.count() > 0) {
            servicesTitle.setVisibility(View.VISIBLE);
        } else {
            servicesTitle.setVisibility(View.GONE);
        }
        for (EventService service : serviceHolder.getServices()) {
            ViewGroup container;
            ServiceView serviceView;
            if (startSlot != Event.INVALID_TIME && selectedDate != null) {
                container = servicesContainer;
                serviceView = new ServiceView(getActivity(), service, service.discount_id > 0, this);
            } else {
                container = servicesContainer;
                serviceView = new ServiceView(getActivity(), service, false, this);
            }
            container.addView(serviceView);
            // Only the first row gets its divider margins set to zero; the child count equals 1
            // right after that row is added.
            if (servicesContainer.getChildCount() == 1) {
                ((RelativeLayout.LayoutParams) servicesContainer.getChildAt(0).findViewById(R.id.divider)
                        .getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Handles removal of a photo that is not stored yet (id zero or less): the first new photo
     * with that path leaves newPhotos and Photo rows with that PhotoId are deleted. Positive ids
     * are ignored here.
     */
    @Override
    public final void onRemoveFromPortfolio(int photoId, String path) {
        if (photoId <= 0) {
            for (int index = 0; index < newPhotos.size(); index++) {
                if (newPhotos.get(index).photo.equals(path)) {
                    newPhotos.remove(index);
                    new Delete().from(Photo.class).where("PhotoId=?", Integer.valueOf(photoId)).execute();
                    return;
                }
            }
        }
    }

    /**
     * Routes every returned screen result into the form. Stock and reject-reason requests are
     * handled first, then servicePicker sees every result, then non-cancelled results with data
     * are dispatched by request code, with 22544 (employee selection) handled apart from the
     * switch.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the low 16 bits are compared, so codes match the values passed to
        // startActivityForResult even when higher bits are set on the returned code.
        int request = requestCode & 0xffff;
        int index = 0;
        // Request 11 comes from EventRejectReasonActivity.start in onClick. On RESULT_OK,
        // message 1 is posted to FinishHandler, which may finish the activity.
        if (request == 11 && resultCode == Activity.RESULT_OK) {
            Handler handler = new FinishHandler(this);
            handler.sendMessage(Message.obtain(null, 1, Integer.valueOf(0)));
            return;
        }
        StockMovementsController stock = this.stockMovements;
        Objects.requireNonNull(stock);
        // Request 3389 continues into the stock operation screen, whose answer comes back as
        // request 1039.
        if (request == 3389 && resultCode == Activity.RESULT_OK) {
            MovementItem.OperationType type = StockSelectionActivity.getOperationType(intent);
            StockItem stockItem = (StockItem) intent.getParcelableExtra("StockSelectionActivity.EXTRA_STOCK_ITEM");
            StockSessionOperationActivity.startFromFragment(this, stockItem, type, null, 1039);
        }
        // The returned movement is appended with an id one above the highest one held, so ids
        // stay unique after a removal. For example, the third movement gets id 2.
        if (request == 1039 && resultCode == Activity.RESULT_OK) {
            ArrayList<MovementItem> items = stock.movements;
            int nextId = 0;
            for (MovementItem held : items) {
                nextId = Math.max(nextId, held.id + 1);
            }
            // Another example: held ids 0, 1 and 4 give nextId 5.
            items.add((MovementItem) intent.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT"));
            ArrayList<MovementItem> updated = stock.movements;
            updated.get(updated.size() - 1).id = nextId;
            stock.update();
        }
        if (request == 1040 && resultCode == Activity.RESULT_OK) {
            MovementItem edited = (MovementItem) intent.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
            // The edited movement replaces its match at the same index; when EXTRA_REMOVED is
            // present it is only removed.
            MovementItem item = AppUtils.find(stock.movements, new MovementMatcher(edited, 17));
            int indexOf = stock.movements.indexOf(item);
            if (item != null) {
                stock.movements.remove(item);
            }
            if (!intent.hasExtra("StockOperationActivity.EXTRA_REMOVED")) {
                stock.movements.add(indexOf, edited);
            }
            stock.update();
        }
        // The returned list replaces sessionMovements; a missing extra leaves them empty.
        if (request == 1041 && intent != null) {
            ArrayList list = intent.hasExtra("SessionMovementListActivity.EXTRA_MOVEMENTS")
                    ? intent.getParcelableArrayListExtra("SessionMovementListActivity.EXTRA_MOVEMENTS")
                    : new ArrayList<>();
            stock.sessionMovements.clear();
            stock.sessionMovements.addAll(list);
        }
        // The picker sees every result, including cancelled ones and those without data.
        servicePicker.onActivityResult(request, resultCode, intent);
        // Everything below needs a non-cancelled result and an intent. Case
        // 2 also treats resultCode 1 as "remove".
        if (resultCode != Activity.RESULT_CANCELED && intent != null) {
            ImageCropper.getCroppedUri(request, resultCode, intent);
            boolean refreshServices = false;
            if (request != 22544) {
                String resultKey = null;
                switch (request) {
                    case 1: {
                        // Picking a different client clears the held services; filterServices then
                        // refills them from the new contact when the session is new.
                        int contactId = intent.getExtras().getInt("contact_id");
                        ContactsHolder holder = contactsHolder;
                        if (holder != null && holder.getContact() != null && contactId != contactsHolder.getContact().id) {
                            serviceHolder.items.clear();
                            updateServicesView();
                            updateAddServiceButton();
                        }
                        Contact contact = EventRepository.getContact(contactId);
                        // A locally known contact goes into the holder, which is created if none
                        // exists yet.
                        if (contact != null) {
                            if (contact.id != -1) {
                                EntityHolder entityHolder = contactsHolder;
                                if (entityHolder == null) {
                                    contactsHolder = new ContactsHolder(this, contact);
                                } else {
                                    entityHolder.setEntity(contact);
                                }
                                updateContactView();
                                filterServices();
                                refreshServices = true;
                                break;
                            }
                        }
                        // Otherwise a positive id is fetched from the server with
                        // ContactSaveCallback; ids of 0 or less are not fetched.
                        if (contactId > 0) {
                            CustomerApi.getInstance().getContact(contactId, new ContactSaveCallback(this));
                        }
                        filterServices();
                        refreshServices = true;
                        break;
                    }
                    case 2: {
                        // resultCode 1 from the service screen removes the service with the
                        // returned id; an unknown id removes nothing.
                        if (resultCode == 1) {
                            int serviceId = intent.getIntExtra("service_id", Event.INVALID_ID);
                            for (EventService service : serviceHolder.getServices()) {
                                if (service.service_id == serviceId) {
                                    serviceHolder.remove(service);
                                    break;
                                }
                            }
                        } else {
                            EventService edited = (EventService) intent.getSerializableExtra("event_service");
                            for (; index < serviceHolder.count()
                                    && serviceHolder.get(index).service_id != edited.service_id; index++) {
                            }
                            // An edited service replaces the entry with the same service_id in
                            // place. When nothing matches, the edited service is added at the end
                            // of the list.
                            if (index < serviceHolder.count()) {
                                serviceHolder.items.remove(index);
                                serviceHolder.items.add(index, edited);
                            } else {
                                serviceHolder.items.add(edited);
                            }
                        }
                        updateServicesView();
                        onServicesChanged();
                        break;
                    }
                    case 3: {
                        // The date picker leaves its date in GlobalData. With a fixed end the end
                        // is kept: start 10, duration 2 and a new start of 11 give duration 1,
                        // while a new start at or after the end leaves duration unchanged.
                        selectedDate = GlobalData.getInstance().getDate();
                        if (intent.hasExtra("time")) {
                            float time = intent.getExtras().getFloat("time", -1.0F);
                            if (time >= 0.0F) {
                                if (endTimeChosen) {
                                    float newDuration = startSlot + duration - time;
                                    if (newDuration > 0.0F) {
                                        duration = newDuration;
                                    }
                                }
                                startSlot = time;
                            }
                        }
                        updateDateView();
                        // Discounts depend on date and start slot, so they are recomputed after
                        // either changes.
                        updateDiscounts();
                        refreshServices = true;
                        break;
                    }
                    case 4:
                        // The list returned by ServiceActivity, started under request 4 from the
                        // picker's more-services entry, goes through addServices for its
                        // discounts.
                        addServices((ArrayList) intent.getSerializableExtra("event_service_list"));
                        break;
                    case 5: {
                        if (intent.getData() == null) {
                            return;
                        }
                        Uri data = intent.getData();
                        if (data == null) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        // Request 5 is the image pick started by onAddPortfolio; the chosen image
                        // goes to cropping.
                        ImageCropper.startCropWithColor(this, data);
                        // The crop listener is set after startCropWithColor returns.
                        ImageCropper.pendingCallback = new CallbackAdapter(this, 25);
                        break;
                    }
                    case 6: {
                        // A new start keeps the end: start 10, duration 2 and a time of 9 give
                        // duration 3. The follow-up validation runs without an alert.
                        float time = intent.getExtras().getFloat("time");
                        duration = startSlot + duration - time;
                        startSlot = time;
                        updateEndTime();
                        validateTime(false);
                        updateSubtitle();
                        refreshServices = true;
                        break;
                    }
                    case 7: {
                        // The returned end gives the duration: an end of 12.5 with start 10 gives
                        // 2.5.
                        duration = intent.getExtras().getFloat("time") - startSlot;
                        endTimeChosen = true;
                        updateEndTime();
                        validateTime(false);
                        updateSubtitle();
                        break;
                    }
                    case 8:
                        if (resultCode == Activity.RESULT_OK) {
                            // Requests 8, 9, 12 and 13 only choose the extra key; the shared step
                            // after the switch merges that setting into smsSettings and redraws
                            // the rows.
                            resultKey = AddSmsSettingActivity.RESULT_SELECTION;
                        }
                        break;
                    case 9:
                        if (resultCode == Activity.RESULT_OK) {
                            String message;
                            if (existingEvent != null) {
                                message = new StringBuilder("Event notification settings changed, eventId: ")
                                        .append(existingEvent.id).toString();
                            } else {
                                message = "Event notification settings changed";
                            }
                            AppLogger.instance.log("SmsNotificationsManager", message);
                            resultKey = EditNotificationActivity.RESULT_SELECTION;
                        }
                        break;
                    case 12:
                        if (resultCode == Activity.RESULT_OK) {
                            resultKey = AddReminderSettingActivity.RESULT_SELECTION_KEY;
                        }
                        break;
                    case 13:
                        if (resultCode == Activity.RESULT_OK) {
                            String message;
                            if (existingEvent != null) {
                                message = new StringBuilder("Event remind settings changed, eventId: ")
                                        .append(existingEvent.id).toString();
                            } else {
                                message = "Event remind settings changed";
                            }
                            AppLogger.instance.log("MasterReminderScheduler", message);
                            resultKey = EditReminderActivity.RESULT_SELECTION_KEY;
                        }
                        break;
                    case 14:
                        if (resultCode == Activity.RESULT_OK) {
                            PrepaymentSettings.PaymentSetting setting = (PrepaymentSettings.PaymentSetting) intent
                                    .getParcelableExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS");
                            // A null setting clears prepayment but leaves the status text as it
                            // was.
                            prepayment = setting;
                            if (setting != null) {
                                prepaymentStatus.setText(setting.accept ? R.string.prepayment_on
                                        : R.string.prepayment_off);
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (resultKey != null) {
                    SmsSetting setting = (SmsSetting) intent.getParcelableExtra(resultKey);
                    smsSettings.update(setting);
                    updateSmsSettingsViews();
                }
            } else {
                // The employee comes from one of two screens with different extra keys; with
                // neither key only the contact view is refreshed. The chosen master is also stored
                // in GlobalData.
                String customerKey = EmployeeSelectionCustomerActivity.EXTRA_EMPLOYEE_ID;
                if (intent.hasExtra(customerKey)) {
                    master = EventRepository.getMaster(intent.getIntExtra(customerKey, -1));
                    GlobalData.getInstance().setMaster(master);
                    employeeView.setText(getString(R.string.employee_selected, master.getName()));
                } else {
                    String employeeKey = EmployeeSelectionActivity.employeeSelectedKey;
                    if (!intent.hasExtra(employeeKey)) {
                        updateContactView();
                    } else {
                        master = EventRepository.getMaster(intent.getIntExtra(employeeKey, -1));
                        GlobalData.getInstance().setMaster(master);
                        employeeView.setText(getString(R.string.employee_selected, master.getName()));
                    }
                }
                // Services are filtered again because the available ones depend on the employer or
                // the contact.
                filterServices();
                refreshServices = true;
            }
            // formStateObserver is updated for every result with data, whether or not the service
            // rows were rebuilt.
            if (refreshServices) {
                updateServicesView();
            }
            formStateObserver.update();
        }
    }

    /**
     * Starts the picker or action for each form control; results come back in onActivityResult
     * under the request codes used here. Controls that need a client break out to the no-master
     * toast at the end.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_session_add_notification: {
                // Only notifications not yet shown, the same set that decides the add button's
                // visibility, are offered for adding.
                SmsSettings available = smsSettings.getNotifications(Boolean.FALSE);
                SmsSetting.Target customer = SmsSetting.Target.customer;
                Intent intent = new Intent(getActivity(), AddSmsSettingActivity.class);
                intent.putExtra(AddSmsSettingActivity.EXTRA_SMS_SETTINGS, (Parcelable) available);
                intent.putExtra(AddSmsSettingActivity.EXTRA_SMS_TARGET, customer.ordinal());
                startActivityForResult(intent, 8);
                return;
            }
            case R.id.new_session_add_reminder: {
                // The global master's reminder mode is passed along with the reminders not yet
                // shown.
                int mode = GlobalData.getInstance().getMaster().getSmsSettings().getReminderMode();
                SmsSettings available = smsSettings.getReminders(false);
                SmsSetting.Target target = SmsSetting.Target.master;
                Intent intent = new Intent(getActivity(), AddReminderSettingActivity.class);
                intent.putExtra(AddReminderSettingActivity.EXTRA_SMS_SETTINGS_KEY, (Parcelable) available);
                intent.putExtra(AddReminderSettingActivity.EXTRA_SMS_TARGET_KEY, target.ordinal());
                intent.putExtra(AddReminderSettingActivity.EXTRA_MODE_KEY, mode);
                startActivityForResult(intent, 12);
                return;
            }
            case R.id.new_session_add_service:
                if (isMasterNotSelected()) {
                    break;
                }
                servicePicker.show(this);
                return;
            case R.id.new_session_choose_client: {
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("add_and_finish", true);
                startActivityForResult(intent, 1);
                return;
            }
            case R.id.new_session_date_picker: {
                if (isMasterNotSelected()) {
                    break;
                }
                // Except in non-working mode, services come before the date, because the picker
                // receives the services and their total duration.
                if (serviceHolder.isEmpty() && !nonWorkingSwitch.isChecked()) {
                    AppUtils.showToast(getActivity(), R.string.new_session_alert_no_service_text);
                    return;
                }
                // The current date is handed to the picker through GlobalData's calendar, and
                // request 3 reads the chosen date back from GlobalData.
                if (selectedDate != null) {
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(selectedDate);
                    GlobalData.getInstance().setCalendar(instance);
                }
                Intent intent = new Intent(getActivity(), ThreeDaysActivity.class);
                if (!nonWorkingSwitch.isChecked()) {
                    intent.putExtra("contact_id", getContactId());
                }
                Event current = this.event;
                if (current != null) {
                    intent.putExtra("event_id", current.id);
                }
                if (nonWorkingSwitch.isChecked()) {
                    intent.putExtra("time_choose_type", "non_working");
                }
                intent.putExtra("services", serviceHolder.getServices());
                intent.putExtra("duration", getTotalDuration());
                startActivityForResult(intent, 3);
                return;
            }
            case R.id.new_session_employee_selection: {
                // Needs a contact; onCreateView shows this control only for a contact flagged as
                // employer.
                int profileId = contactsHolder.getContact().profile_id;
                Intent intent = new Intent(getActivity(), EmployeeSelectionCustomerActivity.class);
                intent.putExtra(EmployeeSelectionCustomerActivity.EXTRA_PROFILE_ID, profileId);
                startActivityForResult(intent, 22544);
                return;
            }
            case R.id.new_session_end_time: {
                if (isMasterNotSelected()) {
                    break;
                }
                if (serviceHolder.isEmpty() && !nonWorkingSwitch.isChecked()) {
                    AppUtils.showToast(getActivity(), R.string.new_session_alert_no_service_text);
                    return;
                }
                // The end-time picker needs a date and receives the free slots and the start; its
                // answer arrives as request 7.
                if (selectedDate == null) {
                    AppUtils.showToast(getActivity(),
                            nonWorkingSwitch.isChecked() ? R.string.new_session_alert_no_date_text_non_working
                                    : R.string.new_session_alert_no_date_text);
                    return;
                }
                Intent intent = new Intent(getActivity(), TimeChooseActivity.class);
                intent.putExtra("free_slots", freeSlots);
                intent.putExtra("time_choose_type", 1);
                intent.putExtra("start_time", startSlot);
                startActivityForResult(intent, 7);
                return;
            }
            case R.id.new_session_prepay: {
                PrepaymentSettings.PaymentSetting setting = this.prepayment;
                if (setting != null) {
                    Event existing = existingEvent;
                    if (existing == null) {
                        BigDecimal amount = setting.amount;
                        // In this branch existingEvent is null, so the condition always holds and
                        // the amount is rebuilt on every tap as the services' summed price
                        // multiplied by percents.
                        if (amount == null || amount.equals(BigDecimal.ZERO) || existingEvent == null) {
                            this.prepayment.amount = AppUtils.sum(serviceHolder.getServices(),
                                    ServiceFunctions.PRICE, BigDecimal.ZERO)
                                    .multiply(BigDecimal.valueOf(this.prepayment.percents));
                        }
                        PrepaymentSettings.PaymentSetting updated = this.prepayment;
                        Intent intent = new Intent(getActivity(), PrepaymentSessionEditActivity.class);
                        intent.putExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS", updated);
                        intent.putExtra("event_id", 0);
                        startActivityForResult(intent, 14);
                        return;
                    }
                    // A stored session's setting opens read-only, together with the event id.
                    int eventId = existing.id;
                    Intent intent = new Intent(getActivity(), PrepaymentSessionEditActivity.class);
                    intent.putExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS", setting);
                    intent.putExtra("PrepaymentSessionEditActivity.EXTRA_NOT_EDITABLE", true);
                    intent.putExtra("event_id", eventId);
                    startActivityForResult(intent, 14);
                }
                return;
            }
            case R.id.new_session_remove: {
                Event current = this.event;
                if (current != null) {
                    // Flagged events open the reject-reason screen under request 11; the others
                    // ask for confirmation, and FinishHandler acts on the answer.
                    if (current.thanks_to_moiprofi) {
                        EventRejectReasonActivity.start(this, current.id, 11);
                        return;
                    }
                    if (getActivity() != null) {
                        EventTracker.track(this.event);
                        FragmentActivity activity = getActivity();
                        FinishHandler handler = new FinishHandler(this);
                        String title = getString(R.string.alert_dialog_delete_service_title);
                        Resources resources;
                        int message;
                        // The dialog text differs for a normal session and for non-working time.
                        if (this.event.getKind() == Event.EventType.event) {
                            resources = getResources();
                            message = R.string.alert_dialog_delete_event_msg;
                        } else {
                            resources = getResources();
                            message = R.string.alert_dialog_delete_non_working_time_msg;
                        }
                        AppUtils.showConfirmDialog(activity, handler, title, resources.getString(message),
                                getResources().getString(R.string.alert_dialog_yes),
                                getResources().getString(R.string.alert_dialog_no));
                        return;
                    }
                }
                return;
            }
            default:
                return;
        }
        // Reached only through the break statements taken when no client is chosen.
        FragmentActivity activity = getActivity();
        AppUtils.showToast(activity, R.string.new_session_alert_no_master_text);
    }

    /**
     * Builds the form state before any view exists. A pre-set event supplies time and contact, the
     * arguments and sessionType decide the rest, and master, SMS settings and service filtering
     * are applied last.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts from the globally selected date; several types below override or clear it.
        selectedDate = GlobalData.getInstance().getDate();
        serviceHolder = new ServiceHolder(this, new ArrayList(), (Runnable) null);
        Event current = this.event;
        // An event assigned before onCreate keeps its time and contact; otherwise an empty Event
        // is used.
        if (current != null) {
            startSlot = current.start_slot;
            duration = current.duration;
            contactsHolder = new ContactsHolder(this, current.contact, new androidx.activity.ScreenTask(this, 20));
        } else {
            this.event = new Event();
        }
        // Without arguments the form keeps only the defaults above, and smsSettings stays unset.
        if (getArguments() == null) {
            return;
        }
        // Defaults: no event id, the current time for the date, no start and no contact.
        int eventId = getArguments().getInt("event_id", Event.INVALID_ID);
        long dateMillis = getArguments().getLong("date", System.currentTimeMillis());
        float start = getArguments().getFloat("start_time", Event.INVALID_TIME);
        int contactId = getArguments().getInt("contact_id", Event.INVALID_ID);
        boolean newNonWorking = getArguments().containsKey("new_non_working");
        ArrayList<EventService> services = new ArrayList<>();
        if (getArguments().containsKey("event_service")) {
            services.add(new EventService((Service) getArguments().getSerializable("event_service")));
        }
        if (getArguments().containsKey("event_service_list")) {
            AppUtils.forEach((ArrayList) getArguments().getSerializable("event_service_list"),
                    new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler(this, services, 7));
        }
        serviceHolder.setServices(services);
        Event loaded;
        // The stored event is looked up for every type when an id is given, copies included.
        if (eventId != Event.INVALID_ID) {
            loaded = EventRepository.getEvent(eventId);
            existingEvent = loaded;
        } else {
            loaded = null;
        }
        Event existing = existingEvent;
        // Master order: the stored event's master, else the employer when that paid feature is
        // allowed, else the global master.
        if (existing != null) {
            master = EventRepository.getMaster(existing.master_id);
            GlobalData.getInstance().setMaster(master);
            prepayment = existingEvent.prepayment;
        } else if (PaidFeaturesManager.isAllowed(getActivity(), "can_be_employer")) {
            master = GlobalData.getInstance().getEmployer();
        }
        if (master == null) {
            master = GlobalData.getInstance().getMaster();
        }
        int type = sessionType;
        // Type 2 is a new session for the given contact with no date, start or duration, so the
        // user picks them.
        if (type == 2) {
            Contact contact = EventRepository.getContact(contactId);
            this.event = new Event();
            contactsHolder = new ContactsHolder(this, contact, new DelayedInitTask(this, 2));
            duration = 0.0F;
            selectedDate = null;
            float invalidTime = startSlot = Event.INVALID_TIME;
            Event created = this.event;
            created.start_slot = invalidTime;
            created.duration = 0.0F;
            created.date = null;
            created.event_services = serviceHolder.getServices();
            this.event.contact = contactsHolder.getContact();
            logScreen("Sozdanie_seansa",
                    "\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u0441\u0435\u0430\u043d\u0441\u0430");
        } else if (type == 3 || type == 4) {
            if (loaded != null) {
                this.event = loaded;
                selectedDate = loaded.date;
                startSlot = loaded.start_slot;
                duration = loaded.duration;
                contactsHolder = new ContactsHolder(this, loaded.contact, new DelayedInitTask(this, 1));
                serviceHolder.setServices(this.event.event_services);
            }
        } else if (type == 1 || type == 5) {
            // WIZARD forms arrive with a date and start, where a date of 0 millis means none.
            if (getArguments().containsKey("WIZARD")) {
                if (newNonWorking) {
                    this.event = new Event();
                    Date date;
                    if (dateMillis == 0L) {
                        date = null;
                    } else {
                        date = new Date(dateMillis);
                    }
                    selectedDate = date;
                    startSlot = start;
                    duration = 0.0F;
                    Event created = this.event;
                    created.start_slot = start;
                    created.date = date;
                } else {
                    Contact contact = EventRepository.getContact(contactId);
                    this.event = new Event();
                    selectedDate = dateMillis == 0L ? null : new Date(dateMillis);
                    startSlot = start;
                    contactsHolder = new ContactsHolder(this, contact, new DelayedInitTask(this, 1));
                    // Duration is the sum of the services' durations, capped at midnight: a start
                    // of 22.5 with 2.0 hours of services gives 1.5.
                    float total = AppUtils.sum(services, ServiceFunctions.DURATION, 0.0F);
                    duration = total;
                    float begin = startSlot;
                    // a session may not run past midnight
                    if (begin + total >= 24.0F) {
                        total = 24.0F - begin;
                    }
                    duration = total;
                    Event created = this.event;
                    created.start_slot = begin;
                    created.duration = total;
                    created.date = selectedDate;
                    created.event_services = serviceHolder.getServices();
                    this.event.contact = contactsHolder.getContact();
                }
            } else {
                // Without WIZARD, a stored event makes this a repeat: date and start are cleared,
                // while colour, kind, comment, money, duration and services are copied.
                logScreen("Sozdanie_seansa",
                        "\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u0441\u0435\u0430\u043d\u0441\u0430");
                this.event = new Event();
                if (loaded != null) {
                    selectedDate = null;
                    start = Event.INVALID_TIME;
                } else {
                    selectedDate = dateMillis == 0L ? null : new Date(dateMillis);
                }
                startSlot = start;
                duration = 0.0F;
                contactsHolder = null;
                if (loaded != null) {
                    contactsHolder = new ContactsHolder(this, loaded.contact, new DelayedInitTask(this, 2));
                    Event created = this.event;
                    created.color = loaded.color;
                    created.kind = loaded.getKind();
                    duration = loaded.duration;
                    this.event.comment = loaded.getComment();
                    this.event.received_money = loaded.getReceivedMoney();
                    // Each service is rebuilt from the current catalogue entry when one exists for
                    // its id; otherwise the stored entry is cloned.
                    for (EventService service : loaded.event_services) {
                        Service original = EventRepository.getService(service.service_id);
                        if (original != null) {
                            serviceHolder.items.add(new EventService(original));
                            continue;
                        }
                        serviceHolder.items.add((EventService) service.clone());
                    }
                }
                Event created = this.event;
                created.start_slot = startSlot;
                created.duration = duration;
                created.date = selectedDate;
                created.event_services = serviceHolder.getServices();
                ContactsHolder holder = contactsHolder;
                if (holder != null) {
                    this.event.contact = holder.getContact();
                }
            }
        }
        // A new session or a repeat starts from a copy of the global master's SMS settings; a
        // stored session uses its own settings merged with the master's. filterServices runs last
        // in both paths, once contact and master are known.
        if (loaded == null || getActivity().getIntent().hasExtra("SessionEditFragment.EXTRA_SESSION_REPEAT")) {
            smsSettings = GlobalData.getInstance().getMaster().getSmsSettings() != null
                    ? new SmsSettings(GlobalData.getInstance().getMaster().getSmsSettings())
                    : new SmsSettings();
            originalSmsSettings = new SmsSettings(smsSettings);
            filterServices();
            return;
        }
        smsSettings = new SmsSettings(loaded.getSmsSettings());
        if (GlobalData.getInstance().getMaster().getSmsSettings() != null) {
            smsSettings.merge(GlobalData.getInstance().getMaster().getSmsSettings());
        }
        originalSmsSettings = new SmsSettings(smsSettings);
        filterServices();
    }

    /**
     * Binds the form's views, fills the colour spinner and service picker, then adapts visibility
     * and clickability to sessionType; it reads the event and holders that onCreate prepared.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_new_session, group, false);
        (nonWorkingSwitch = (Switch) view.findViewById(R.id.edit_session_switch)).setOnCheckedChangeListener(this);
        workTimeContainer1 = view.findViewById(R.id.edit_session_work_time_container_1);
        workTimeContainer2 = view.findViewById(R.id.edit_session_work_time_container_2);
        switchContainer = view.findViewById(R.id.edit_session_switch_container);
        nonWorkingHint = (TextView) view.findViewById(R.id.non_working_hint);
        smsList = (LinearLayout) (notificationLayout = (ViewGroup) view
                .findViewById(R.id.new_session_notification_layout)).findViewById(R.id.new_session_sms_list);
        (addNotificationView = notificationLayout.findViewById(R.id.new_session_add_notification))
                .setOnClickListener(this);
        reminderDivider = view.findViewById(R.id.new_session_reminder_divider);
        remindersLayout = (ViewGroup) view.findViewById(R.id.new_session_reminders_layout);
        reminderList = (ViewGroup) view.findViewById(R.id.new_session_reminder_list);
        (addReminderView = view.findViewById(R.id.new_session_add_reminder)).setOnClickListener(this);
        prepayView = view.findViewById(R.id.new_session_prepay);
        paymentLayout = view.findViewById(R.id.payment_layout);
        prepaymentStatus = (TextView) view.findViewById(R.id.prepayment_status);
        prepayView.setOnClickListener(this);
        ContactsHolder holder = contactsHolder;
        // The prepayment row appears only for a stored contact (id above 0) when the global master
        // has prepayment enabled.
        if (holder != null && holder.getContact() != null && contactsHolder.getContact().id > 0
                && GlobalData.getInstance().getMaster().isPrepaymentEnabled()) {
            updatePrepaymentView();
        } else {
            paymentLayout.setVisibility(View.GONE);
        }
        colorSpinner = (Spinner) view.findViewById(R.id.session_color_spinner);
        colorContainer = view.findViewById(R.id.edit_session_color);
        String[] colors = getResources().getStringArray(R.array.event_colors);
        // Two extra entries frame the colours: with 8 colours there are 10 items, 0 the default
        // label, 1 to 8 the colours and 9 the palette entry.
        int count = colors.length + 2;
        // first item is the default color, last one opens the palette
        String[] items = new String[count];
        items[0] = getString(R.string.new_session_color_default);
        items[count - 1] = getString(R.string.new_session_color_from_pallete);
        int next;
        for (int index = 0; index < colors.length; index = next) {
            next = index + 1;
            items[next] = colors[index];
        }
        SessionEditFragment.ColorAdapter adapter = colorAdapter = new SessionEditFragment.ColorAdapter(getContext(), items);
        colorSpinner.setAdapter(adapter);
        Event current = this.event;
        if (current != null && current.hasColor()) {
            int position;
            // A stored colour matching a listed entry selects it, and any other colour selects the
            // palette entry; both paths also record it as the custom colour that getColorString
            // returns.
            for (position = 0; position < count && !items[position].equals(this.event.color); position++) {
            }
            if (position < count) {
                colorSpinner.setSelection(position);
                colorAdapter.setCustomColor(this.event.getColorValue());
            } else {
                colorAdapter.setCustomColor(this.event.getColorValue());
                colorSpinner.setSelection(count - 1);
            }
        }
        colorSpinner.post(new DelayedInitTask(this, 0));
        TransparentButton button = (TransparentButton) view.findViewById(R.id.new_session_choose_client);
        chooseClientButton = button;
        // A stored session (type 3) keeps its client: the button gets no listener and is greyed.
        if (sessionType != 3) {
            button.setOnClickListener(this);
        } else {
            button.setTextColor(getResources().getColor(R.color.accent_gray));
        }
        (addServiceButton = (TransparentButton) view.findViewById(R.id.new_session_add_service))
                .setOnClickListener(this);
        datePickerButton = (TransparentButton) view.findViewById(R.id.new_session_date_picker);
        // Past sessions cannot be moved or removed: the date button gets no listener and the
        // remove button is hidden further down.
        if (!isPastEvent()) {
            datePickerButton.setOnClickListener(this);
        } else {
            datePickerButton.setTextColor(getResources().getColor(R.color.accent_gray));
        }
        servicesTitle = (TextView) view.findViewById(R.id.tv_session_services_container);
        servicesContainer = (LinearLayout) view.findViewById(R.id.new_session_services_container);
        commentField = (EditText) view.findViewById(R.id.new_session_comment);
        (moneyField = (EditText) view.findViewById(R.id.new_session_money))
                .setFilters(new InputFilter[]{new DecimalInputFilter()});
        (endTimeView = (TextView) view.findViewById(R.id.new_session_end_time)).setOnClickListener(this);
        (removeButton = (Button) view.findViewById(R.id.new_session_remove)).setOnClickListener(this);
        if (isPastEvent()) {
            removeButton.setVisibility(View.GONE);
        }
        promocodeView = (TextView) view.findViewById(R.id.new_session_promocode);
        Event withPromocode = this.event;
        if (withPromocode != null && !TextUtils.isEmpty(withPromocode.promocode)) {
            promocodeView.setVisibility(View.VISIBLE);
            promocodeView.setText(getString(R.string.view_session_promocode, this.event.promocode));
        }
        (employeeView = (TextView) view.findViewById(R.id.new_session_employee_selection)).setOnClickListener(this);
        // The employee row is moved to the second position of the first time container.
        ViewGroup timeContainer = (LinearLayout) view.findViewById(R.id.edit_session_work_time_container_1);
        timeContainer.removeView(employeeView);
        timeContainer.addView(employeeView, 1);
        ContactsHolder contactHolder = contactsHolder;
        if (contactHolder != null && contactHolder.getContact() != null) {
            Boolean isEmployer = contactsHolder.getContact().is_employer;
            // Shown only when the contact is flagged as employer; a null flag counts as false.
            if (isEmployer != null ? isEmployer.booleanValue() : false) {
                employeeView.setVisibility(View.VISIBLE);
                employeeView.setText(getString(R.string.employee_selected, getString(R.string.any_master)));
            } else {
                employeeView.setVisibility(View.GONE);
            }
        } else {
            employeeView.setVisibility(View.GONE);
        }
        new FragmentHelper(this);
        servicePicker = new ServicePicker(new ServicePicker.Listener() {
            @Override
            public final void onMoreServices() {
                SessionEditFragment fragment = SessionEditFragment.this;
                if (fragment.isMasterNotSelected()) {
                    AppUtils.showToast(fragment.getActivity(), R.string.new_session_alert_no_master_text);
                } else {
                    Intent intent = new Intent(fragment.getActivity(), ServiceActivity.class);
                    intent.putExtra("event_service_list", fragment.serviceHolder.getServices());
                    ContactsHolder holder = fragment.contactsHolder;
                    if (holder != null && holder.getContact() != null
                            && fragment.contactsHolder.getContact().services != null) {
                        intent.putExtra("contact_service_list", fragment.contactsHolder.getContact().services);
                    }
                    fragment.startActivityForResult(intent, 4);
                }
            }

            @Override
            public final void onServiceSelected(Service service) {
                // The session keeps the services it has and gains the picked one, once.
                ArrayList<EventService> list = serviceHolder.getServices();
                if (AppUtils.find(list, held -> held.service_id == service.id) == null) {
                    list.add(new EventService(service));
                }
                SessionEditFragment.this.addServices(list);
            }
        });
        // Type 1 hides the non-working switch when the global master has timebreak enabled.
        int timebreakEnabled = GlobalData.getInstance().getMaster() != null
                && GlobalData.getInstance().getMaster().timebreak_enabled ? 1 : 0;
        int type = sessionType;
        if (type == 1) {
            switchContainer.setVisibility(timebreakEnabled != 0 ? View.GONE : View.VISIBLE);
            removeButton.setVisibility(View.GONE);
            chooseClientButton.setClickable(true);
            ContactsHolder typeHolder = contactsHolder;
            if (typeHolder != null && typeHolder.getContact() != null) {
                chooseClientButton.setText(contactsHolder.getContact().getName());
            }
            // A new_non_working argument starts the form in non-working mode; the listener is
            // already attached, so onCheckedChanged runs.
            if (getArguments().containsKey("new_non_working")) {
                nonWorkingSwitch.setChecked(true);
            }
        } else if (type == 2 || type == 5) {
            switchContainer.setVisibility(View.GONE);
            ContactsHolder typeHolder = contactsHolder;
            if (typeHolder != null && typeHolder.getContact() != null) {
                chooseClientButton.setText(contactsHolder.getContact().getName());
            }
            removeButton.setVisibility(View.GONE);
            chooseClientButton.setClickable(true);
        } else if (type == 3) {
            // Type 3 shows the stored comment and money, leaving the money field empty when the
            // amount is zero.
            switchContainer.setVisibility(View.GONE);
            commentField.setText(this.event.getComment(), TextView.BufferType.EDITABLE);
            if (this.event.getReceivedMoney().compareTo(BigDecimal.ZERO) != 0) {
                moneyField.setText(AppUtils.formatMoney(this.event.getReceivedMoney()), TextView.BufferType.EDITABLE);
            } else {
                moneyField.setText("", TextView.BufferType.EDITABLE);
            }
            ContactsHolder typeHolder = contactsHolder;
            if (typeHolder != null && typeHolder.getContact() != null) {
                chooseClientButton.setText(contactsHolder.getContact().getName());
            }
            chooseClientButton.setClickable(false);
        } else if (type == 4) {
            // Type 4 keeps only date, comment and removal visible for a non-working block.
            switchContainer.setVisibility(View.GONE);
            nonWorkingSwitch.setChecked(true);
            workTimeContainer1.setVisibility(View.GONE);
            workTimeContainer2.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            removeButton.setText(getResources().getString(R.string.new_session_remove_not_working_time));
            datePickerButton.setHint(R.string.new_session_select_date_non_working);
            nonWorkingSwitch.setChecked(true);
            commentField.setText(this.event.getComment(), TextView.BufferType.EDITABLE);
        }
        // The action bar may be null; updateSubtitle checks it before use.
        actionBar = getActivity().getActionBar();
        (portfolio = (PortfolioView) view.findViewById(R.id.session_portfolio)).setOnAddPortfolioListener(this);
        portfolio.setOnRemoveFromPortfolioListener(this);
        portfolio.setType(2);
        portfolio.emptyTextView.setText(R.string.portfolio_empty_for_session);
        portfolio.setEmptyBackgroundResource(R.drawable.bg_add_photo_placeholder_session);
        chooseClientButton.requestFocus();
        formStateObserver = new FormStateObserver(this);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Reloads the stored photos when the event has images and appends the unsaved ones, then
     * requests free slots and redraws the service rows.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Event current = this.event;
        if (current != null) {
            ArrayList<Integer> images = current.images;
            if (images != null && !images.isEmpty()) {
                ArrayList<Photo> photos = (ArrayList) EventRepository.getPhotos(this.event);
                portfolio.setPicturesList(photos);
                for (Photo photo : newPhotos) {
                    portfolio.addPhoto(photo, -1);
                }
            }
        }
        loadFreeSlots();
        updateServicesView();
    }

    /**
     * Recomputes what follows from the services: total, duration unless an end was picked or the
     * block is non-working, end label, silent validation and subtitle.
     */
    public final void onServicesChanged() {
        servicesTotal = AppUtils.sum(serviceHolder.getServices(), SessionSums.DISCOUNTED_PRICE, BigDecimal.ZERO);
        if (!endTimeChosen && !nonWorkingSwitch.isChecked()) {
            duration = getTotalDuration();
        }
        updateEndTime();
        validateTime(false);
        updateSubtitle();
    }

    /**
     * Copies the form into target; contactsHolder must exist. Only SMS settings with a positive
     * period are attached, and createAmount comes from the stored event.
     */
    public final void fillEvent(Event target) {
        target.contact = contactsHolder.getContact();
        target.start_slot = startSlot;
        target.duration = duration;
        target.date = selectedDate;
        target.received_money = AppUtils.parseDecimal(moneyField.getText().toString(), BigDecimal.ZERO);
        target.comment = commentField.getText().toString();
        target.event_services = serviceHolder.getServices();
        AbstractCollection allSettings = this.smsSettings;
        SmsSettings activeSettings = new SmsSettings();
        for (SmsSetting setting : (AbstractCollection<SmsSetting>) allSettings) {
            if (setting.period > 0) {
                activeSettings.add(setting);
            }
        }
        target.setSmsSettings(activeSettings);
        target.color = getColorString();
        target.prepayment = prepayment;
        Event existing = existingEvent;
        if (existing != null) {
            target.createAmount = existing.createAmount;
        }
    }

    /**
     * Returns the contact's id only when that contact exists locally; non-working mode, no
     * contact, id -1 or an unknown id all give -1.
     */
    public final int getContactId() {
        if (nonWorkingSwitch.isChecked()) {
            return -1;
        }
        ContactsHolder holder = contactsHolder;
        int id;
        if (holder != null && holder.getContact() != null && contactsHolder.getContact().id != -1) {
            id = contactsHolder.getContact().id;
        } else {
            id = -1;
        }
        if (id > -1) {
            Contact contact = EventRepository.findContact(id);
            if (contact != null) {
                return contact.id;
            }
        }
        return -1;
    }

    /**
     * Formats customColor as #RRGGBB without alpha, so 0xFF3366CC gives #3366CC; 0 means no colour
     * and gives #000000. The spinner position is not read here.
     */
    public final String getColorString() {
        int color = colorAdapter.customColor;
        if (color != 0) {
            return String.format("#%06X", Integer.valueOf(color & 0xffffff));
        }
        return "#000000";
    }

    /**
     * The edit action of a service row removes that service, then redraws the rows and recomputes
     * the values that depend on services.
     */
    @Override
    public final void onEditService(IService service) {
        serviceHolder.remove(service);
        updateServicesView();
        onServicesChanged();
    }

    /**
     * Requests free slots for the client, the date and the current duration, passing the stored
     * event id or -1. Progress shows only while no list is held yet. Without a client or date
     * freeSlots is cleared, while offline the old list stays.
     */
    public final void loadFreeSlots() {
        if (!isMasterNotSelected() && selectedDate != null) {
            if (freeSlots == null && isOnline()) {
                AppUtils.showProgress(true);
            }
            if (isOnline()) {
                CustomerApi client = CustomerApi.getInstance();
                client.getFreeSlotsByDuration(getContactId(), existingEvent != null ? existingEvent.id : -1, selectedDate, duration, null, freeSlotsCallback);
            }
            return;
        }
        freeSlots = null;
    }

    /**
     * Redraws the notification and reminder rows. In non-working mode both sections are hidden and
     * nothing else changes.
     */
    public final void updateSmsSettingsViews() {
        boolean checked = nonWorkingSwitch.isChecked();
        if (checked) {
            notificationLayout.setVisibility(View.GONE);
            remindersLayout.setVisibility(View.GONE);
            return;
        }
        SmsSettings settings = this.smsSettings;
        AbstractCollection shownNotifications;
        AbstractCollection availableNotifications;
        if (settings != null) {
            shownNotifications = settings.getNotifications(Boolean.TRUE);
            availableNotifications = this.smsSettings.getNotifications(Boolean.FALSE);
        } else {
            shownNotifications = new SmsSettings();
            availableNotifications = new SmsSettings();
        }
        // The add button shows only while some notification is still available to add.
        addNotificationView.setVisibility(availableNotifications.isEmpty() ? View.GONE : View.VISIBLE);
        smsList.removeAllViews();
        for (SmsSetting setting : (AbstractCollection<SmsSetting>) shownNotifications) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_sms_notification, smsList, false);
            ((TextView) view.findViewById(R.id.notification_name)).setText(setting.title);
            view.setTag(setting);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = SessionEditFragment.this;
                    SmsSetting tag = (SmsSetting) view.getTag();
                    Intent intent = new Intent(fragment.getActivity(), EditNotificationActivity.class);
                    intent.putExtra(EditNotificationActivity.EXTRA_SMS_SETTINGS, tag);
                    fragment.startActivityForResult(intent, 9);
                }
            });
            // Rows are inserted at index 0, so they appear in reverse order: A, B, C show as C, B,
            // A.
            smsList.addView(view, 0);
        }
        SmsSettings reminderSettings = this.smsSettings;
        AbstractCollection shownReminders;
        AbstractCollection availableReminders;
        if (reminderSettings != null) {
            shownReminders = reminderSettings.getReminders(true);
            availableReminders = this.smsSettings.getReminders(false);
        } else {
            shownReminders = new SmsSettings();
            availableReminders = new SmsSettings();
        }
        // The notification section stays visible when it has rows or an add button.
        notificationLayout.setVisibility(addNotificationView.getVisibility() != View.VISIBLE && smsList.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
        addReminderView.setVisibility(!availableReminders.isEmpty() ? View.VISIBLE : View.GONE);
        reminderList.removeAllViews();
        for (SmsSetting setting : (AbstractCollection<SmsSetting>) shownReminders) {
            // smsList is passed only as the layout parent for inflation; the row itself is added
            // to reminderList.
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_sms_notification, smsList, false);
            ((TextView) view.findViewById(R.id.notification_name)).setText(setting.title);
            view.setTag(setting);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SmsSetting tag = (SmsSetting) view.getTag();
                    int mode = GlobalData.getInstance().getMaster().getSmsSettings().getReminderMode();
                    Fragment fragment = SessionEditFragment.this;
                    Intent intent = new Intent(fragment.getActivity(), EditReminderActivity.class);
                    intent.putExtra(EditReminderActivity.EXTRA_SMS_SETTINGS_KEY, tag);
                    intent.putExtra(EditReminderActivity.EXTRA_MODE_KEY, mode);
                    fragment.startActivityForResult(intent, 13);
                }
            });
            reminderList.addView(view, 0);
        }
    }

    /**
     * Uses the plural label once at least one service is held and the singular one with none; with
     * no holder or no activity the label stays as it is.
     */
    public final void updateAddServiceButton() {
        if (getActivity() != null) {
            ServiceHolder holder = serviceHolder;
            TextView button;
            Resources resources;
            int text;
            if (holder != null && holder.count() >= 1) {
                button = addServiceButton;
                resources = getResources();
                text = R.string.new_session_add_service_few;
            } else {
                ServiceHolder emptyHolder = serviceHolder;
                if (emptyHolder == null || emptyHolder.count() >= 1) {
                    return;
                }
                button = addServiceButton;
                resources = getResources();
                text = R.string.new_session_add_service;
            }
            button.setText(resources.getString(text));
        }
    }

    /**
     * Shows start plus duration, so 10.0 + 1.5 shows formatTime(11.5); a non-positive duration or
     * a negative start clears the label, which validateTime then reports as an empty end.
     */
    public final void updateEndTime() {
        float length = duration;
        if (length > 0.0F) {
            float start = startSlot;
            if (start >= 0.0F) {
                endTimeView.setText(AppUtils.formatTime(start + length));
                return;
            }
        }
        endTimeView.setText("");
    }

    /**
     * Picks an image under request 5; onActivityResult sends the result to cropping.
     */
    @Override
    public final void onAddPortfolio() {
        AppUtils.pickImage(this, 5);
    }

    /**
     * Switches between a normal session and non-working mode: sections, hints, title and photo
     * uploads follow the switch, free slots are reloaded, and stock movements hide in non-working
     * mode.
     */
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (nonWorkingSwitch.isChecked()) {
            workTimeContainer1.setVisibility(View.GONE);
            workTimeContainer2.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
            remindersLayout.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            commentField.setHint(getString(R.string.new_session_free_time_comment));
            datePickerButton.setHint(R.string.new_session_select_date_non_working);
            nonWorkingHint.setVisibility(View.VISIBLE);
            if (getActivity() != null && getActivity().getActionBar() != null) {
                ActionBar bar;
                int title;
                if (existingEvent != null) {
                    bar = getActivity().getActionBar();
                    title = R.string.new_session_non_working_time_edit_title;
                } else {
                    bar = getActivity().getActionBar();
                    title = R.string.new_session_non_working_time_title;
                }
                bar.setTitle(title);
            }
            loadFreeSlots();
            PhotoUploadManager.get(getActivity().getApplication()).setEnabled(false);
        } else {
            // freeSlots is cleared before reloading, so while the new list loads, checks fall back
            // to SlotValidation instead of the list fetched in non-working mode.
            freeSlots = null;
            loadFreeSlots();
            updateSmsSettingsViews();
            workTimeContainer1.setVisibility(View.VISIBLE);
            workTimeContainer2.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.VISIBLE);
            commentField.setHint(getString(R.string.new_session_comment));
            datePickerButton.setHint(R.string.new_session_select_date);
            nonWorkingHint.setVisibility(View.GONE);
            if (getActivity() != null && getActivity().getActionBar() != null) {
                getActivity().getActionBar().setTitle(R.string.new_session_title);
            }
            PhotoUploadManager.get(getActivity().getApplication()).setEnabled(true);
        }
        StockMovementsController stock = this.stockMovements;
        if (stock != null) {
            stock.setVisible(!isChecked);
        }
        FormStateObserver observer = this.formStateObserver;
        if (observer != null) {
            observer.update();
        }
    }

    /**
     * The menu is cleared first, so the inflated items do not appear twice when the menu is
     * rebuilt.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (!menuHidden) {
            inflater.inflate(R.menu.edit_session, menu);
        }
    }

    /**
     * Releases the photo upload manager and drops view references; postEvent checks commentField
     * for null before reading the form.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Reads getActivity(), so the fragment is expected to still have its activity here.
        PhotoUploadManager.get(getActivity()).clear();
        nonWorkingSwitch = null;
        workTimeContainer1 = null;
        workTimeContainer2 = null;
        switchContainer = null;
        chooseClientButton = null;
        addServiceButton = null;
        datePickerButton = null;
        servicesContainer = null;
        commentField = null;
        moneyField = null;
        endTimeView = null;
        removeButton = null;
        portfolio = null;
    }

    /**
     * Save is delegated to the debounced listener with a null view; other items go to the base
     * class.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        }
        saveClickListener.onClick(null);
        return true;
    }

    /**
     * Sums service durations by index, for example 0.5 + 1.25 = 1.75 hours; filterServices uses it
     * for a preset duration.
     */
    public final float getServicesDuration() {
        float total = 0.0F;
        for (int index = 0; index < serviceHolder.count(); index++) {
            total += serviceHolder.get(index).duration;
        }
        return total;
    }

    /**
     * Same sum over the list; onServicesChanged and the date picker use this one.
     */
    public final float getTotalDuration() {
        float total = 0.0F;
        for (EventService service : serviceHolder.getServices()) {
            total += service.duration;
        }
        return total;
    }

    /**
     * Spinner adapter over colour strings with a label first and a palette entry last;
     * customColor, 0 for none, is drawn in the last position once set.
     */
    public static final class ColorAdapter extends ArrayAdapter<String> {
        public int customColor = 0;

        public ColorAdapter(Context context, String[] items) {
            super(context, R.layout.list_item_simple_text, items);
        }

        public final void setCustomColor(int color) {
            customColor = color;
            notifyDataSetChanged();
        }

        @Override
        public final View getDropDownView(int position, View view, ViewGroup group) {
            TextView textView = (TextView) super.getView(position, view, group);
            // In the drop-down the first and last entries are shown as black text labels on a
            // transparent background.
            if (position == getCount() - 1 || position <= 0) {
                textView.setBackgroundColor(Color.TRANSPARENT);
                // Black is used for the text of the two label rows.
                textView.setTextColor(Color.BLACK);
            } else {
                // Middle entries must be colour strings Color.parseColor accepts, such as #FF0000,
                // or drawing them throws.
                textView.setBackgroundColor(Color.parseColor(textView.getText().toString()));
                // The text is fully transparent, so only the swatch shows.
                textView.setTextColor(Color.TRANSPARENT);
            }
            return textView;
        }

        /**
         * The closed spinner shows the choice as a swatch: the palette entry draws customColor
         * when set, the middle entries their own colour, and otherwise the label appears in black.
         */
        @Override
        public final View getView(int position, View view, ViewGroup group) {
            TextView textView = (TextView) super.getView(position, view, group);
            int color;
            if (position == getCount() - 1) {
                color = customColor;
                if (color != 0) {
                    textView.setBackgroundColor(color);
                    textView.setTextColor(Color.TRANSPARENT);
                    return textView;
                }
            } else if (position != 0) {
                color = Color.parseColor(textView.getText().toString());
                textView.setBackgroundColor(color);
                textView.setTextColor(Color.TRANSPARENT);
                return textView;
            }
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(Color.BLACK);
            return textView;
        }
    }

    /**
     * Holds the fragment weakly, so a queued message does not keep a destroyed fragment alive.
     */
    public static final class FinishHandler extends Handler {
        public final WeakReference<SessionEditFragment> fragmentRef;

        @Override
        public final void handleMessage(Message message) {
            // Only message 1 is handled; the reject-reason result in onActivityResult sends it.
            if (message.what == 1) {
                // With the fragment attached and an event present, action 3 is posted for the
                // event and the activity finishes on success; failure leaves the screen open.
                if (fragmentRef.get() != null && fragmentRef.get().getActivity() != null && fragmentRef.get().isAdded()
                        && fragmentRef.get().event != null) {
                    // The confirmed removal cancels the session; the editor closes once it is done.
                    SessionEditFragment fragment = fragmentRef.get();
                    CustomerApi.getInstance().postEventAction(fragment.event, new retrofit.Callback<Event>() {
                        @Override
                        public final void success(Event event, Response response) {
                            if (fragment.getActivity() != null) {
                                fragment.getActivity().finish();
                            }
                        }

                        @Override
                        public final void failure(RetrofitError error) {
                        }
                    }, 3);
                    return;
                }
                // When the fragment is gone or detached, the activity is closed if it can still be
                // reached.
                SessionEditFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
            }
        }

        public FinishHandler(SessionEditFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * The server's answer to saving an edited or moved session: the card of the saved session
     * shows again.
     */
    public static final class EditSaveCallback implements Callback<Event> {
        public final SessionEditFragment fragment;

        public EditSaveCallback(SessionEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void success(Event saved, Response response) {
            fragment.requestInProgress = false;
            // The server's event replaces the form's, so later edits start from the saved state.
            fragment.event = saved;
            o4.c.b().f(new events.SessionsChangedEvent());
            if (fragment.getActivity() != null && fragment.isAdded()) {
                // the stock used, added in the form, is recorded for the saved session first
                ru.dalvetix.screens.SessionActivity activity = (ru.dalvetix.screens.SessionActivity) fragment.getActivity();
                // Stock movements are processed for the saved event first, and the saved session
                // is shown only when that finishes; the host activity must be a SessionActivity
                // for this cast.
                fragment.stockMovements.process(saved, () -> activity.showViewSession(saved.id));
            }
        }

        @Override
        public final void failure(RetrofitError error) {
            // Failure only lowers the flag; the form stays as entered.
            fragment.requestInProgress = false;
        }
    }

    /**
     * Closes the time alert raised in validateTime without any further action.
     */
    public static final class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
