/*
 * Shows a month calendar where days are flagged with free slots, per-day event counts and day-off
 * state, and where tapping a date sends it out in a local broadcast. onCreate reads the fragment
 * arguments and onCreateView initialises the picker. MonthScrollListener then calls
 * initCalendarListeners once the selected month is on screen, and that call wires the day-off
 * decorator, the slot loader and the scroll-driven month loading. A MasterList event clears the
 * cached months and selection and runs the same setup again. After onDestroyView, a null
 * calendarView tells later callbacks that there is no view to update.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.salon.schedule.DateHolder;
import app.salon.schedule.MasterList;
import app.screens.CalendarNotifier;
import app.screens.DayoffDecorator;
import app.screens.MonthEventCache;
import app.screens.SlotLoader2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import calendar.CalendarCellItem;
import employee2.EmployeeSelector;
import holidays.DayMenuController;
import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;

public class CalendarFragment2 extends NetworkAwareActivity implements MonthEventCache.LoadStateListener {
    /**
     * Threshold for Calendar.compareTo in the scroll listener: a result of 0 or more means the
     * item's date is at or after the current instant.
     */
    public static final int NO_OFFSET = 0;
    /**
     * Set in onCreateView and nulled in onDestroyView; methods that may run later check it for
     * null to tell whether the view still exists.
     */
    public CalendarPickerView calendarView;
    /**
     * actionBarView is inflated but not attached in onCreateView; updateActionBar installs it as
     * the action bar's custom view and onPause removes it.
     */
    public View newSessionButton, actionBarView;
    /**
     * Created lazily by whichever of onCreateOptionsMenu or onOptionsItemSelected runs first.
     */
    public EmployeeSelector menuActions;
    /**
     * Replaced with a new loader every time initCalendarListeners runs; refreshCellStates reads
     * it.
     */
    public SlotLoader2 monthLoader;
    public MonthEventCache eventCache;
    public DayoffDecorator dayoffDecorator;
    public TextView selectedMasterView;
    /**
     * Defaults used when there are no arguments are contact 0, event -1 and duration 0; all three
     * go to SlotLoader2 in initCalendarListeners.
     */
    public int contactId = 0;
    public int eventId = -1;
    public float duration = 0f;
    public DayMenuController contactRefresher;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contactId = getArguments().getInt("contact_id", 0);
            duration = getArguments().getFloat("duration", 0f);
            eventId = getArguments().getInt("event_id", -1);
        }
        // Built once per fragment, before any view exists, so it outlives view recreation;
        // onDestroyView only flags it.
        eventCache = new MonthEventCache(this);
        // Receives edit results in onActivityResult.
        contactRefresher = new DayMenuController(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        if (menuActions == null) {
            menuActions = new EmployeeSelector(this, false);
        }
        menuActions.checkInitialized();
        setupTodayIcon(menu);
        updateActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_month, container, false);
        calendarView = (CalendarPickerView) view.findViewById(R.id.calendar);
        // Falls back to the current time when GlobalData has no selected date.
        Date dateSelected = GlobalData.getInstance().getSelectedDate();

        if (dateSelected == null) {
            dateSelected = new Date();
        }

        CalendarPickerView.FluentInitializer initializer = calendarView
                .init(AppUtils.getMinDate(), AppUtils.getMaxDate(), androidx.lifecycle.AppLocale.instance.getLocale());
        initializer.inMode(1);

        // Only a date strictly between the min and max dates is passed as the initial selection; a
        // date equal to either bound is left out.
        if (dateSelected.getTime() > AppUtils.getMinDate().getTime() && dateSelected.getTime() < AppUtils.getMaxDate().getTime())
            initializer.withSelectedDate(dateSelected);


        // Past days are disabled only when a disable_past argument is true; with no arguments it
        // is false.
        calendarView.setDisablePastDays((getArguments() != null && getArguments().getBoolean("disable_past", false)));

        // MonthScrollListener calls initCalendarListeners once the selected month is visible, and
        // that call replaces this scroll listener with its own, so the loader and decorator are
        // first set up from the scroll callback that shows dateSelected.
        calendarView.setOnScrollListener(new MonthScrollListener(this, dateSelected));
        calendarView.setOnDateLongClickListener(new DateSelectListener(this));
        // Passing container only supplies layout params; the view stays detached until
        // updateActionBar puts it in the action bar.
        actionBarView = inflater.inflate(R.layout.action_bar_calendar_layout, container, false);
        newSessionButton = actionBarView.findViewById(R.id.new_session_button);
        newSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts SessionActivity with the extra new set to true.
                Intent intent = new Intent(getActivity(), SessionActivity.class);
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });
        selectedMasterView = (TextView) view.findViewById(R.id.selected_master);
        if (GlobalData.getInstance().getSelectedMaster()==null)
            GlobalData.getInstance().loadDefaultMaster();
        Objects.requireNonNull(SalonApp.instance);
        selectedMasterView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // CalendarNotifier is cleared only if initCalendarListeners created a decorator, using the
        // decorator activity's application context.
        if (dayoffDecorator != null)
            CalendarNotifier.getInstance(dayoffDecorator.activity.getApplicationContext()).clear();
        calendarView = null;
        actionBarView = null;
        // The cache object is kept and only flagged; nothing in this class sets the flag back to
        // false when a new view is created.
        eventCache.destroyed=true;
    }

    /**
     * Drops every cached month and event so they load again for the newly selected master, clears
     * the selection, re-initialises the picker around the selected date or now, and rebuilds the
     * listeners.
     */
    public void onEventMainThread(MasterList masters) {
        eventCache.loadedMonths.clear();
        eventCache.eventsToDraw.clear();
        eventCache.eventsByMonth.clear();
        selectedMasterView.setText(getString(R.string.employee_selected, GlobalData.getInstance().getSelectedMaster().getName()));
        if (calendarView == null)
            return;
        // drop every selected cell of the calendar
        Iterator iterator = calendarView.selectedCells.iterator();
        while (iterator.hasNext()) {
            ((com.squareup.timessquare.MonthCellDescriptor) iterator.next()).isSelected = false;
        }
        // selectedCells and selectedCals are cleared together because markEventDays adds to both
        // at once.
        calendarView.selectedCells.clear();
        calendarView.selectedCals.clear();
        calendarView.notifySelectionCleared();
        if (calendarView != null) {
            Date today = GlobalData.getInstance().getSelectedDate();
            CalendarPickerView.FluentInitializer initializer = calendarView
                    .init(AppUtils.getMinDate(), AppUtils.getMaxDate(), androidx.lifecycle.AppLocale.instance.getLocale());
            initializer.inMode(1);
            if (today == null) {
                today = new Date();
            }
            initializer.withSelectedDate(today);
        }

        // Runs after the re-init so the new decorator and loader are built on the re-initialised
        // picker.
        initCalendarListeners();

        // Posted so refreshCellStates runs after this method returns, on a later pass of the
        // view's message queue.
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                refreshCellStates();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if (item.getItemId() == R.id.action_today) {
            // Today is handled here and returns true, so it never reaches menuActions or the
            // superclass.
            calendarView.scrollToToday();
            return true;
        }

        // Account switching calls ensureInitialized and then still goes through
        // menuActions.handleMenuItem below.
        if (item.getItemId() == R.id.action_switch_account) {
            ensureInitialized();
        }

        if (menuActions == null)
            menuActions = new EmployeeSelector(this, false);

        menuActions.handleMenuItem(item);

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Only a visible fragment takes over the action bar.
        if (isVisible()) {
            updateActionBar();
        }
        Objects.requireNonNull(SalonApp.instance);
        selectedMasterView.setVisibility(View.GONE);
    }

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
        state.ordinal();
    }

    public void initCalendarListeners() {

        // Splits a picked date into day, month and year with the AppLocale calendar and sends them
        // in a local broadcast with action evtdchngd; Calendar.MONTH counts from 0, so a date in
        // March sends month 2.
        final CalendarPickerView.OnDateSelectedListener dateListener = new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                logAnalyticsEvent("Vibor_dati", "Выбор даты");
                Calendar calendar = androidx.lifecycle.AppLocale.instance.newCalendar();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Intent intent = new Intent("evtdchngd");
                intent.putExtra("day", day);
                intent.putExtra("month", month);
                intent.putExtra("year", year);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        };

        // Each call builds a new decorator and loader in place of the previous ones; the decorator
        // forwards selections to the same dateListener through DateSelectedForwarder.
        dayoffDecorator = new DayoffDecorator(getActivity(), calendarView);
        dayoffDecorator.listener = new DateSelectedForwarder(dateListener);

        monthLoader = new SlotLoader2(getActivity(), contactId, eventId, duration);
        // Whenever slot data changes, every cell's hasSlots flag is recomputed.
        monthLoader.onLoaded = new SlotLoader2.OnSlotsLoaded() {
            @Override
            public void onSlotsChanged() {
                refreshCellStates();
            }
        };
        // Replaces MonthScrollListener, so its selected-date check stops running after this first
        // call.
        calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final CalendarCellItem item = (CalendarCellItem) calendarView.getItemAtPosition(firstVisibleItem);
                // setMonthTitle receives the first visible item's month field and shows it as the
                // title number.
                setMonthTitle(item.month);

                androidx.lifecycle.AppLocale.instance.newCalendar();
                Objects.requireNonNull(SalonApp.instance);
                Objects.requireNonNull(SalonApp.instance);

                int itemsCount = visibleItemCount;
                // Requests slots for each visible item dated at or after the current instant;
                // Calendar.compareTo compares milliseconds, so an item dated earlier today is
                // skipped as well.
                for (int i = 0; i < itemsCount; i++) {
                    CalendarCellItem currentItem = (CalendarCellItem) calendarView.getItemAtPosition(firstVisibleItem + i);
                    if (AppUtils.toCalendar(currentItem.date).compareTo(AppUtils.toCalendar(new Date())) >= NO_OFFSET) {
                        monthLoader.loadMonth(currentItem.date);
                    }
                }

                // The list is non-empty exactly when visibleItemCount is positive, so the
                // decorator refreshes on every scroll callback that has a visible item.
                List<CalendarCellItem> visibleList = new ArrayList<>(visibleItemCount);
                for (int i = 0; i < visibleItemCount; i++) {
                    CalendarCellItem currentItem = (CalendarCellItem) calendarView.getItemAtPosition(firstVisibleItem + i);
                    visibleList.add(currentItem);
                }
                if (!visibleList.isEmpty())
                    dayoffDecorator.refresh();

            }
        });
        calendarView.setOnDateSelectedListener(dateListener);
        // Applies slot flags straight away to cells that already exist.
        refreshCellStates();
    }

    /**
     * Counts qualifying events per calendar day of event.date. Each count is then written into the first
     * matching calendar cell.
     */
    public void markEventDays(final List<Event> events) {
        // check is fragment is active
        if (calendarView == null)
            return;

        // nothing to do
        if (events.size() == 0) {
            // An empty list returns before sessionCounts is cleared, so counts from an earlier
            // call stay.
            return;
        }

        // generate map with amount of each day
        Map<Date, Integer> map = new HashMap<>();
        Calendar current = androidx.lifecycle.AppLocale.instance.newCalendar();
        Calendar currentMonth = null;
        Set<Object> processedEvents = new HashSet<>();
        for (Event event : events) {
            // An event is counted only if it belongs to the selected master, is of type event, has
            // a contact and is waiting, accepted or done.
            if (event.master_id != GlobalData.getInstance().getSelectedMaster().id) {
                continue;
            }
            if (event.getEventType() != Event.EventType.event) {
                continue;
            }
            if (event.contact == null)
                continue;

            if (event.state == Event.EventState.waiting || event.state == Event.EventState.accepted
                    || event.state == Event.EventState.done) {
                current.setTime(event.date);
                if (currentMonth == null || currentMonth.get(Calendar.YEAR) != current.get(Calendar.YEAR) || currentMonth.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)) {
                    currentMonth = (Calendar) current.clone();
                }

                // Keys are the start of the event's day, so events at different times on the same
                // day share one key.
                Calendar dayStart = (Calendar) current.clone();
                dayStart.set(Calendar.HOUR_OF_DAY, 0);
                dayStart.set(Calendar.MINUTE, 0);
                dayStart.set(Calendar.SECOND, 0);
                dayStart.set(Calendar.MILLISECOND, 0);
                Date dayKey = dayStart.getTime();
                Integer count = map.get(dayKey);
                // An id already seen is counted once: two entries sharing an id at 10:00 and
                // 12:00, plus one other id on the same day, give a count of 2.
                if (!processedEvents.contains(event.id)) {
                    if (count == null) {
                        count = 1;
                    } else {
                        count++;
                    }
                    map.put(dayKey, count);
                }

                processedEvents.add(event.id);
            }
        }

        // mark the matching calendar cells with their event counts
        calendarView.sessionCounts.clear();
        // Each counted day goes to the first cell, scanning months, weeks and cells in order, that
        // has the same date and isCurrentMonth set; a day with no such cell gets no sessionCounts
        // entry.
        for (Date date : map.keySet()) {
            Calendar dateCalendar = Calendar.getInstance(calendarView.locale);
            dateCalendar.setTime(date);
            Calendar cellCalendar = Calendar.getInstance(calendarView.locale);
            CalendarPickerView.MonthCellWithMonthIndex found = null;
            int monthIndex = 0;
            search:
            for (Object month : calendarView.cells) {
                for (List week : (List<List>) month) {
                    for (Object cellObject : week) {
                        com.squareup.timessquare.MonthCellDescriptor cell = (com.squareup.timessquare.MonthCellDescriptor) cellObject;
                        cellCalendar.setTime(cell.date);
                        // Cells with isCurrentMonth false are passed over, so a day that also
                        // appears in a neighbouring month's grid is marked only where that flag is
                        // set.
                        if (CalendarPickerView.sameDate(cellCalendar, dateCalendar) && cell.isCurrentMonth) {
                            found = new CalendarPickerView.MonthCellWithMonthIndex(cell, monthIndex);
                            break search;
                        }
                    }
                }
                monthIndex++;
            }
            if (found != null) {
                Calendar selectedCalendar = Calendar.getInstance(calendarView.locale);
                selectedCalendar.setTime(date);
                com.squareup.timessquare.MonthCellDescriptor cell = found.cell;
                int count = map.get(date);
                // A matched day is shown as a selection: the cell gets the count, is flagged
                // selected and joins selectedCells, and its Calendar goes into selectedCals.
                calendarView.sessionCounts.put(date, count);
                cell.sessionCount = count;
                calendarView.selectedCells.add(cell);
                calendarView.selectedCals.add(selectedCalendar);
                cell.isSelected = true;
            }
        }
        // The redraw is requested once, after all days are marked.
        calendarView.validateAndUpdate();
    }

    // mark items as available
    public void refreshCellStates() {
        // Needs monthLoader from initCalendarListeners; every call in this class comes from inside
        // or after it. Every cell, including those outside its month, gets hasSlots from the
        // loader.
        if (calendarView != null) {
            List<List<List<com.squareup.timessquare.MonthCellDescriptor>>> cells = calendarView.getRawCells();
            // Returns without redrawing when the picker has no cells yet.
            if (cells == null) {
                return;
            }
            for (final List<List<com.squareup.timessquare.MonthCellDescriptor>> weekList : cells) {
                for (List<com.squareup.timessquare.MonthCellDescriptor> list : weekList) {
                    for (com.squareup.timessquare.MonthCellDescriptor item : list) {
                        item.hasSlots=monthLoader.hasSlots(item.date);
                    }
                }
            }
            calendarView.validateAndUpdate();
        }
    }

    public void updateActionBar() {
        // getActivity must be non-null here, so this is only called while attached.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.title_calendar);
            if (actionBarView != null) {
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                actionBar.setCustomView(actionBarView, lp);
                actionBar.setDisplayShowCustomEnabled(true);
                // tv_month starts as the current year; the scroll listener later overwrites it
                // with an item's month value.
                setMonthTitle(androidx.lifecycle.AppLocale.instance.newCalendar().get(Calendar.YEAR));

            }
        }
    }


    public void setMonthTitle(int year) {
        if (actionBarView != null) {
            ((TextView) actionBarView.findViewById(R.id.tv_month)).setText(String.valueOf(year));
        }
    }


    /**
     * Fetches the day-off state for that single day (start and end are the same formatted date)
     * only when isOffline() is true, then reloads the day's month if it was loaded before.
     */
    public void onEventMainThread(final DateHolder dateHolder){

        final String date = AppUtils.formatDate(dateHolder.date);
        if (isOffline()){
            CustomerApi.getInstance().getHolidays(date, date, new Callback<Dayoffs>() {
                @Override
                public void success(Dayoffs dayoffs, Response response) {
                    // The reply may come after detachment or before the decorator exists, so both
                    // are checked; failures are ignored.
                    if (getActivity() != null && dayoffDecorator!=null){

                        dayoffDecorator.setDayoff(dateHolder.date, dayoffs.isDayOff(dateHolder.date));

                        dayoffDecorator.invalidate();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        Calendar c = AppUtils.toCalendar(dateHolder.date);
        // Only the day field changes, so monthStart keeps dateHolder.date's time of day, and
        // contains matches only a key with that same instant.
        c.set(Calendar.DAY_OF_MONTH, 1);

        // reload the month only if it was loaded before
        Date monthStart = c.getTime();
        // A month not in loadedMonths is not loaded here; a loaded one is removed and then loaded
        // again.
        if (eventCache.loadedMonths.contains(monthStart)) {
            eventCache.loadedMonths.remove(monthStart);
            eventCache.loadMonth(monthStart);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps only the low 16 bits of the request code, so 0x10005 becomes 5.
        contactRefresher.onEditResult(requestCode & 0xffff, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with o4.c.b().n(this) in onDetach, which is passed the same fragment.
        o4.c.b().k(this);


    }

    @Override
    public void onDetach() {
        if (dayoffDecorator!=null){
            Objects.requireNonNull(dayoffDecorator);
        }
        o4.c.b().n(this);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the custom view installed by updateActionBar; onResume puts it back when the
        // fragment is visible.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(null);
        }
    }
}
