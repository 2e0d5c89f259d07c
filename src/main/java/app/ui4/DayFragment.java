/*
 * Draws one day of a master as a scrolling list of quarter-hour rows. onCreateView fixes the day
 * and the master and builds an empty list. Each onResume calls load, which asks EventRepository
 * for the day's sessions and MasterScheduleLoader for the day's free slots. Each answer calls
 * showSlots on its own, so the list is drawn once per answer, each time from whatever events and
 * freeSlots hold at that moment. showSlots works out the range of rows from the working intervals
 * and the sessions, and eventAt finds the session that covers a row.
 */
package app.ui4;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.connectivity.NetworkAwareActivity;
import app.master.schedule2.MasterScheduleLoader;
import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ui.dialog.EmployeeSelectionDialogFragment;
import utils.AppUtils;

/**
 * One page of the day calendar (the day comes as "date_millis"): the master's working hours in
 * quarter hours, each row with the session that takes it, or marked free for online booking or
 * closed. A tap on a session opens it; a tap on an empty row opens or closes it for booking.
 */
public class DayFragment extends NetworkAwareActivity {
    public static final int REQUEST_CODE = 9231;

    /**
     * Holds at most one master; only the first is used. It is empty when no master is selected or
     * current.
     */
    public final List<Master> masters = new ArrayList<>();
    public final EmployeeSelectionDialogFragment.SlotAssignmentHelper slotRequest = new EmployeeSelectionDialogFragment.SlotAssignmentHelper();
    public View calendarView;
    public LinearLayout slotsView;
    /**
     * Set once in onCreateView. getSelectedDate hands out a clone, so a caller changing it does
     * not move the page's day.
     */
    final Calendar day = Calendar.getInstance();
    /**
     * Quarter-hour indices open for online booking; emptied and refilled on each successful
     * schedule answer.
     */
    final ArrayList<Integer> freeSlots = new ArrayList<>();
    /**
     * Only active sessions, replaced as a whole on each events answer.
     */
    List<Event> events = new ArrayList<>();

    /** Marks the slot rows of the page; SlotToggleCall reaches the page through it. */
    public static class SlotHolder {
        public final DayFragment dayFragment;

        public SlotHolder(DayFragment dayFragment) {
            this.dayFragment = dayFragment;
        }
    }

    /** Tap handler of one empty slot row. */
    public static final class SlotListener extends SlotHolder {
        public final DayFragment fragment;

        public SlotListener(DayFragment fragment) {
            super(fragment);
            this.fragment = fragment;
        }
    }

    /** Starts a new session of the master at the slot. */
    public static void scheduleSlot(DayFragment owner, Master master, Date date, int slotIndex) {
        new OpenSessionRunnable(owner, master, null, slotIndex).run();
    }

    public Date getDate() {
        return day.getTime();
    }

    public Date getDay() {
        return day.getTime();
    }

    public Date getSelectedDay() {
        return day.getTime();
    }

    /**
     * The three getters above each return a new Date from the same calendar; this one returns a
     * copy of the calendar itself.
     */
    public Calendar getSelectedDate() {
        return (Calendar) day.clone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments or no "date_millis" key the page shows today.
        long millis = getArguments() != null ? getArguments().getLong("date_millis", System.currentTimeMillis()) : System.currentTimeMillis();
        day.setTime(AppUtils.startOfDay(new Date(millis)));
        // A selected master takes precedence over the current one; with neither, masters stays
        // empty.
        Master master = GlobalData.getInstance().getSelectedMaster();
        if (master == null) {
            master = GlobalData.getInstance().getCurrentMaster();
        }
        masters.clear();
        if (master != null) {
            masters.add(master);
        }
        // The rows are built in code, not inflated; calendarView refers to the scroll view around
        // them.
        slotsView = new LinearLayout(inflater.getContext());
        slotsView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(slotsView);
        calendarView = scroll;
        return scroll;
    }

    /** The day is read again each time the page shows, so a session saved on another screen is on it. */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    void load() {
        // Without a master nothing is requested and the list stays empty.
        if (masters.isEmpty()) {
            return;
        }
        EventRepository.getInstance().loadEvents(day, new EventRepository.EventsCallback() {
            @Override
            public void onEventsLoaded(List<Event> loaded) {
                // as in the day's list: a moved, canceled or rejected session leaves its time free
                events = new ArrayList<>();
                for (Event event : loaded) {
                    if (event.isActive()) {
                        events.add(event);
                    }
                }
                showSlots();
            }
        }, isOffline());
        // From and to are the same Date, so a single day is asked for.
        MasterScheduleLoader.getInstance().requestScheduleAsync(masters.get(0), day.getTime(), day.getTime(),
                new Callback<Map<Date, ArrayList<Integer>>>() {
                    @Override
                    public void success(Map<Date, ArrayList<Integer>> slotsByDay, Response response) {
                        freeSlots.clear();
                        // The map is looked up with day.getTime(), so its key must equal that Date
                        // exactly. With no map or no entry, freeSlots stays empty and every empty
                        // row shows grey.
                        if (slotsByDay != null && slotsByDay.get(day.getTime()) != null) {
                            freeSlots.addAll(slotsByDay.get(day.getTime()));
                        }
                        showSlots();
                    }

                    // On failure freeSlots keeps its previous content and nothing is redrawn.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    void showSlots() {
        // An answer can arrive after the page has left its activity or before its view exists;
        // then nothing is drawn.
        if (getActivity() == null || slotsView == null) {
            return;
        }
        slotsView.removeAllViews();
        // Safe to index: showSlots is reached only from load's callbacks, and load returns early
        // when masters is empty.
        final Master master = masters.get(0);
        // 96 is the number of quarter hours in a day. Starting with first above last lets any
        // interval narrow the range: an interval from 36 to 72 (9:00 to 18:00) gives rows 36 to
        // 71. With no interval and no session, first stays above last and no row is drawn.
        int first = 96;
        int last = 0;
        if (master.workSlots != null) {
            for (WeekDay interval : master.workSlots.getDaySlots(day.get(Calendar.DAY_OF_WEEK))) {
                if (interval.end > interval.start) {
                    first = Math.min(first, interval.start);
                    last = Math.max(last, interval.end);
                }
            }
        }
        // A session starting outside working hours widens the range to its start row only. For
        // example, a session at 19:30 starts at slot 78, so last becomes at least 79.
        for (Event event : events) {
            Calendar startTime = event.getStartCalendar();
            // Integer division rounds down to the quarter: 10:20 gives 40 + 1 = 41, the 10:15 row.
            int start = startTime.get(Calendar.HOUR_OF_DAY) * 4 + startTime.get(Calendar.MINUTE) / 15;
            first = Math.min(first, start);
            last = Math.max(last, start + 1);
        }
        for (int slot = first; slot < last; slot++) {
            final int slotIndex = slot;
            // When sessions overlap, the first one in events wins the row.
            final Event event = eventAt(slot);
            TextView row = new TextView(getActivity());
            row.setPadding(16, 12, 16, 12);
            // The slot is converted to hours, for example 41 gives 10.25.
            String text = AppUtils.formatTime(slot * 0.25f);
            if (event != null) {
                text += "  " + (event.contact != null ? event.contact.name : "");
                row.setBackgroundColor(Color.rgb(0xe3, 0xf2, 0xfd));
                row.setOnClickListener(v -> new OpenSessionRunnable(DayFragment.this, master, event, slotIndex).run());
            } else {
                // Free and closed rows are both tappable; only the colour shows whether the slot
                // is open for booking.
                row.setTextColor(freeSlots.contains(slot) ? Color.BLACK : Color.LTGRAY);
                row.setOnClickListener(v -> new SlotSelectionTask(new SlotListener(DayFragment.this), freeSlots, slotIndex, master).run());
            }
            row.setText(text);
            slotsView.addView(row);
        }
    }

    Event eventAt(int slot) {
        for (Event event : events) {
            Calendar start = event.getStartCalendar();
            // The start is kept fractional and truncated only for the first row. For a one-hour
            // session at 10:20, startSlot is 41.33 and endSlot is 45.33, so rows 41 to 45 show it.
            // A duration below a quarter hour still takes one row.
            float startSlot = start.get(Calendar.HOUR_OF_DAY) * 4 + start.get(Calendar.MINUTE) / 15f;
            float endSlot = startSlot + Math.max(event.duration, 0.25f) * 4;
            if (slot >= (int) startSlot && slot < endSlot) {
                return event;
            }
        }
        return null;
    }
}
