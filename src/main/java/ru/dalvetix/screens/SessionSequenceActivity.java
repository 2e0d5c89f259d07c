/*
 * Turns an existing event into a repeating series. It reads a SessionSequenceModel from the
 * intent, loads the source event, and lets the user pick the start date and slot (through
 * ThreeDaysActivity), the repeat period and the end date. The shared model holds these choices,
 * and refreshViews renders them. On create, advanceDate generates every date from start to end.
 * When isOffline() reports true, the first date is posted to the server and the rest are handed to
 * SequenceLoadCallback; otherwise all dates are saved locally as not-synced events and the events
 * list opens. fillSequenceEvent copies contact, duration, services and SMS options from the source
 * event into each new event.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import app.api.callbacks.CustomerApi;
import utils.AppUtils;
import app.util.CalendarManager;
import dialogs.PickerDialog;
import enums.ArrayFactory;
import app.ui5.SequenceLoadCallback;
import app.onboarding4.OnboardingStages;
import repository.EventRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSettings;

public class SessionSequenceActivity extends BaseOfflineActivity {

    /**
     * Preselected index in the end-date picker, which is the first offered date, the start date
     * itself.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * A single listener shared by the four clickable views, dispatching on view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch(v.getId()) {
                // The event's date is placed in GlobalData as the selected date before opening
                // ThreeDaysActivity. onActivityResult reads it back from there under request code
                // 1393.
                case R.id.new_session_date_picker: {
                    Calendar c = Calendar.getInstance();

                    c.setTime(event.date);

                    GlobalData.getInstance().setSelectedDate(c);

                    Intent timetableIntent = new Intent(SessionSequenceActivity.this, ThreeDaysActivity.class);
                    timetableIntent.putExtra("contact_id", event.contact.id);
                    timetableIntent.putExtra("event_id", event.id);
                    timetableIntent.putExtra("duration", event.duration);
                    startActivityForResult(timetableIntent, 1393);
                    break;
                }
                case R.id.new_session_repeat_period: {
                    // The preselected row is ArrayFactory.ordinal(model.repeatPeriod);
                    // SessionTypeSelectListener receives the choice.
                    PickerDialog periodDialog = PickerDialog.newInstance(periodLabels, ArrayFactory.ordinal(model.repeatPeriod),
                            getString(R.string.session_sequence_repeat_period));
                    periodDialog.selectListener = new SessionTypeSelectListener(SessionSequenceActivity.this);
                    periodDialog.show(getSupportFragmentManager(), "period picker");
                    break;
                }
                case R.id.new_session_end_time_block: {
                    // The end-date picker stays closed until a start date is chosen.
                    if(model.startDate == null) break;
                    int dateChoiceLimit = 0;

                    ArrayList<Date> dates = new ArrayList<Date>();

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(model.startDate);

                    // варианты даты окончания: на год вперёд, для длинных периодов повтора - на десять лет
                    while(true) {
                        Calendar start = Calendar.getInstance();
                        start.setTime(model.startDate);
                        Calendar next = Calendar.getInstance();
                        next.setTime(model.startDate);
                        Calendar limit = Calendar.getInstance();
                        limit.setTime(model.startDate);
                        if(ArrayFactory.ordinal(model.repeatPeriod) > 5) {
                            limit.add(Calendar.YEAR, 10);
                        } else {
                            limit.add(Calendar.YEAR, 1);
                        }
                        advanceDate(next, model.repeatPeriod);
                        // The option count is the limit span divided by one period span in long
                        // division, so a partial period is dropped. Example: repeatPeriod 3 (one
                        // week) with the one-year limit over 365 days gives 365 / 7 = 52 options.
                        if(dateChoiceLimit >= Math.round((limit.getTimeInMillis() - start.getTimeInMillis())
                                / (next.getTimeInMillis() - start.getTimeInMillis()))) {
                            break;
                        }

                        // The date is added before advancing, so the start date itself is the
                        // first option.
                        dates.add(calendar.getTime());

                        advanceDate(calendar, model.repeatPeriod);

                        dateChoiceLimit++;
                    }

                    // Labels line up index for index with dates, so DateSelectListener can map the
                    // picked row back to its Date.
                    String[] frequency =  new String[dates.size()];
                    for(int i = 0; i < dates.size(); i++) {
                        frequency[i] = AppUtils.formatShortDate(dates.get(i));
                    }

                    PickerDialog endDateDialog = PickerDialog.newInstance(frequency, DEFAULT_INDEX,
                            getString(R.string.session_sequence_end_date_standalone));
                    endDateDialog.selectListener = new DateSelectListener(SessionSequenceActivity.this, dates);
                    endDateDialog.show(getSupportFragmentManager(), "end date picker");
                    break;
                }
                case R.id.new_session_create_sessions:
                    // Both ends are required; otherwise a toast is shown and nothing is created.
                    if(model.startDate == null || model.endDate == null) {
                        AppUtils.showToast(SessionSequenceActivity.this, R.string.registration_toast_text_empty);
                        break;
                    }

                    final ArrayList<Date> eventDates = new ArrayList<Date>();

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(model.startDate);

                    // The series includes both ends: the start date is always added, and the loop
                    // stops once the date just added is at or past endDate. Example: start on a
                    // Monday, weekly period, end three weeks later gives four dates.
                    for(Date date = model.startDate;;) {
                        eventDates.add(date);
                        if(calendar.getTimeInMillis() >= model.endDate.getTime()) break;
                        advanceDate(calendar, model.repeatPeriod);
                        date = calendar.getTime();
                    }

                    if(isOffline()) {
                        // The callback is given the same list before the first date is removed, so
                        // it ends up holding only the remaining dates.
                        Callback<Event> callback = new SequenceLoadCallback(SessionSequenceActivity.this, eventDates);

                        final Date firstEventDate = eventDates.get(0);
                        eventDates.remove(firstEventDate);

                        saveSequenceEvent(firstEventDate, callback);
                    } else {
                        // Each date becomes a separate event with a fresh local id and not_sync
                        // state. Its day is invalidated in CalendarManager, and then the events
                        // list opens.
                        for(Date date : eventDates) {
                            Event sequenceEvent = new Event();
                            fillSequenceEvent(date, sequenceEvent);
                            sequenceEvent.kind = Event.EventType.event;
                            sequenceEvent.master_id = event.master_id;
                            sequenceEvent.state = Event.EventState.not_sync;
                            sequenceEvent.id = (int)EventRepository.nextLocalId();
                            EventRepository.saveEvent(sequenceEvent);
                            CalendarManager.getInstance().invalidateDate(sequenceEvent.date);
                        }
                        openEventsList();
                    }
                    break;
            }
        }
    };

    /**
     * Source event the series is copied from, loaded by the model's eventId. onCreate finishes
     * when it is missing.
     */
    public Event event;
    public TextView startDateView;
    public TextView repeatPeriodView;
    public TextView endDateView;

    public SessionSequenceModel model;
    public View endTimeBlock;
    public View createButton;
    public String[] periodLabels;

    /**
     * Parcelable state of the series form. startSlot counts quarter-hours: slot 38 becomes
     * start_slot 9.5. Dates are written as epoch millis, with -1 for null, and are restored only
     * when positive.
     */
    public static final class SessionSequenceModel implements Parcelable {
        public int eventId;
        public int startSlot;
        public Date startDate;
        public Date endDate;
        // номер периода повтора, начиная с 1
        public int repeatPeriod = 1;

        /**
         * Only the event id is taken; the dates stay null and repeatPeriod stays 1 until the user
         * picks them.
         */
        public SessionSequenceModel(Event event) {
            this.eventId = event.id;
        }

        public SessionSequenceModel(Parcel parcel) {
            eventId = parcel.readInt();
            startSlot = parcel.readInt();
            long longValue;

            if((longValue = parcel.readLong()) > 0) startDate = new Date(longValue);
            if((longValue = parcel.readLong()) > 0) endDate = new Date(longValue);
            // The period is written as ArrayFactory.ordinal(repeatPeriod) and read back by
            // indexing OnboardingStages.defaultStageIds(). It round-trips only if that array maps
            // the written index back to the original value.
            repeatPeriod = OnboardingStages.defaultStageIds()[parcel.readInt()];
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            out.writeInt(eventId);
            out.writeInt(startSlot);
            // The write order must match the Parcel constructor: eventId, startSlot, startDate,
            // endDate, period index.
            if(startDate != null) out.writeLong(startDate.getTime());
            else out.writeLong(-1);
            if(endDate != null) out.writeLong(endDate.getTime());
            else out.writeLong(-1);
            out.writeInt(ArrayFactory.ordinal(repeatPeriod));
        }

        public static final Creator<SessionSequenceModel> CREATOR = new Creator<SessionSequenceModel>() {
            @Override
            public SessionSequenceModel createFromParcel(Parcel parcel) {
                return new SessionSequenceModel(parcel);
            }

            @Override
            public SessionSequenceModel[] newArray(int size) {
                return new SessionSequenceModel[size];
            }
        };
    }

	/**
	 * Key under which the caller passes the model. onCreate reads it unconditionally, so the extra
	 * must be present.
	 */
	private static final String EXTRA_MODEL = "SessionSequenceActivity.EXTRA_MODEL";

    /**
     * Handles only the ThreeDaysActivity result (1393) with RESULT_OK. The returned time in hours
     * becomes quarter-hour slots, e.g. 14.25 / 0.25 = 57.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1393: {
                if(resultCode == RESULT_OK) {
                    model.startDate = GlobalData.getInstance().getSelectedDate();
                    if(data.hasExtra("time")) {
                        model.startSlot = Math.round(data.getExtras().getFloat("time", -1.0F)/0.25F);
                    }

                    refreshViews();
                }
                break;
            }
        }
    }

    /**
     * When no local event matches the model's eventId, the activity finishes before any layout is
     * set, so the view fields stay unbound.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = getIntent().<SessionSequenceModel>getParcelableExtra(EXTRA_MODEL);
        event = EventRepository.getEvent(model.eventId);

        if(event == null) {
            finish();
            return;
        }
        setupActionBar(getString(R.string.session_sequence_title));
        setContentView(R.layout.activity_session_seria);

        startDateView = (TextView)findViewById(R.id.new_session_date_picker);
        repeatPeriodView = (TextView)findViewById(R.id.new_session_repeat_period);
        endDateView = (TextView)findViewById(R.id.new_session_end_time);
        endTimeBlock = findViewById(R.id.new_session_end_time_block);
        createButton = findViewById(R.id.new_session_create_sessions);
        periodLabels = getResources().getStringArray(R.array.session_sequence_period_labels);

        startDateView.setOnClickListener(clickListener);
        repeatPeriodView.setOnClickListener(clickListener);
        endTimeBlock.setOnClickListener(clickListener);
        createButton.setOnClickListener(clickListener);
    }

    /**
     * Home is mapped to onBackPressed, and the method still returns the superclass result.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch(id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The start label joins a full weekday date, " в " and the slot time (slot × 0.25 hours). A
     * null end date shows as blank. The period label is taken from periodLabels at
     * ArrayFactory.ordinal(model.repeatPeriod).
     */
    public final void refreshViews() {
        StringBuilder stringBuilder = new StringBuilder();

        if(model.startDate == null) {
            startDateView.setText(R.string.session_sequence_start_date);
        } else {
            stringBuilder.append(new SimpleDateFormat("EEEE',' dd MMMM yyyy", AppLocale.instance.getLocale()).format(model.startDate));
            stringBuilder.append(" в ").append(AppUtils.formatTime(model.startSlot*0.25F));
            String startDateString = stringBuilder.toString();
            startDateView.setText(startDateString);
        }

        if(model.endDate == null) {
            endDateView.setText("");
        } else {
            String endDateString = new SimpleDateFormat("EEEE',' dd MMMM yyyy", AppLocale.instance.getLocale()).format(model.endDate);

            endDateView.setText(endDateString);
        }

        // The builder still holds the start text, so it is cleared before the period text is
        // built.
        stringBuilder.setLength(0);
        stringBuilder.append(getString(R.string.session_sequence_repeat_period)).append(": ").
                append(periodLabels[ArrayFactory.ordinal(model.repeatPeriod)]);
        repeatPeriodView.setText(stringBuilder.toString());
    }

    // отправить одно событие серии на сервер
    public final void saveSequenceEvent(Date eventDate, Callback<Event> callback) {
        AppUtils.setLoading(false);
        // The event is built from the source via fillSequenceEvent and posted to the master of the
        // source event; the given callback receives the result.
        Event sequenceEvent = new Event();
        fillSequenceEvent(eventDate, sequenceEvent);
        sequenceEvent.kind = Event.EventType.event;
        sequenceEvent.master_id = event.master_id;
        CustomerApi api = CustomerApi.getInstance();
        int masterId = event.master_id;
        event.getSmsOptions().getReminderSms();
        new SmsSettings(GlobalData.getInstance().getMaster().getSmsOptions().getReminderSms());
        Event.defaultSmsSettings();
        event.getSmsOptions().getConfirmationSms();
        new SmsSettings(GlobalData.getInstance().getMaster().getSmsOptions().getConfirmationSms());
        Event.defaultSmsSettings();
        api.postEventToMaster(masterId, sequenceEvent, callback);
    }

    /**
     * Copies the contact, duration and SMS options from the source event, sets the date, and turns
     * model.startSlot back into hours. A service is rebuilt from the local Service with the same
     * service_id when one exists; otherwise the source EventService object is reused.
     */
    public final void fillSequenceEvent(Date eventDate, Event eventBlank) {
        eventBlank.contact = event.contact;
        eventBlank.start_slot = model.startSlot*0.25F;
        eventBlank.duration = event.duration;
        eventBlank.date = eventDate;
        ArrayList<EventService> sequenceEventServices = new ArrayList<EventService>();

        for(EventService eventService : event.event_services) {
            Service service = EventRepository.getService(eventService.service_id);
            if(service != null) {
                eventService = new EventService(service);
            }
            sequenceEventServices.add(eventService);
        }

        eventBlank.event_services = sequenceEventServices;
        eventBlank.setSmsOptions(event.getSmsOptions());
    }

    /**
     * Moves the calendar by one repeat step: 1 and 2 are days, 3 to 6 are 1 to 4 weeks, 7 and 8
     * are 3 and 6 months, 9 is one year. Any other value leaves the calendar unchanged.
     */
    public final void advanceDate(Calendar endlessCalendar, int period) {
        switch(period) {
            case 1: {
                endlessCalendar.add(Calendar.DAY_OF_YEAR, 1);
                break;
            }
            case 2: {
                endlessCalendar.add(Calendar.DAY_OF_YEAR, 2);
                break;
            }
            case 3: {
                endlessCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            }
            case 4: {
                endlessCalendar.add(Calendar.WEEK_OF_YEAR, 2);
                break;
            }
            case 5: {
                endlessCalendar.add(Calendar.WEEK_OF_YEAR, 3);
                break;
            }
            case 6: {
                endlessCalendar.add(Calendar.WEEK_OF_YEAR, 4);
                break;
            }
            case 7: {
                endlessCalendar.add(Calendar.MONTH, 3);
                break;
            }
            case 8: {
                endlessCalendar.add(Calendar.MONTH, 6);
                break;
            }
            case 9: {
                endlessCalendar.add(Calendar.YEAR, 1);
                break;
            }
        }
    }

    /**
     * Starts MainActivity with start_with_events in a new task, clearing the existing one, and
     * finishes this screen.
     */
    public final void openEventsList() {
        Intent eventListIntent = new Intent(this, MainActivity.class);
        eventListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        eventListIntent.putExtra("start_with_events", true);

        startActivity(eventListIntent);
        finish();
    }
}
