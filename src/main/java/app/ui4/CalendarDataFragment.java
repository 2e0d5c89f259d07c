/*
 * Loads the data a calendar screen needs for the range given by getStartDate() and getEndDate().
 * It keeps a sorted event list, a set of day-off dates and schedule slots keyed by day in public
 * fields that subclasses read. loadData starts the three loads, and a shared countdown runnable
 * calls onDataLoaded once every load it counts has posted back to the view's thread. When
 * isOffline() returns true, day-offs and slots also come from network callbacks and are counted;
 * otherwise they are read synchronously from local stores. onResume starts loading through
 * scheduleRefresh, which merges repeated requests into one.
 */
package app.ui4;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.connectivity.NetworkAwareActivity;
import app.master.schedule.DateRangeKey;
import app.master.schedule.ScheduleLoader;
import app.storage.DayoffsStore;
import app.api.callbacks.CustomerApi;
import utils.AppUtils;
import repository.EventRepository;
import common.ServerDate;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;

/**
 * Abstract fragment for calendar with timeslots representation.
 */
public abstract class CalendarDataFragment extends NetworkAwareActivity {
    /**
     * Events of the current range sorted by start_slot; stays null until the first event callback
     * passes its checks.
     */
    public List<Event> events;
    /**
     * In the network branch this set is cleared before refilling; in the local branch new dates
     * are added to what is already there.
     */
    public HashSet<Date> dayOffs = new HashSet<>();
    /**
     * Keyed by each schedule's day; entries are overwritten per day and never removed, so days
     * from earlier ranges stay.
     */
    public HashMap<Date, ScheduleSlots> slotsByDay = new HashMap<>();


    /**
     * Start of the range used by all three loads; it is read several times per load, so it should
     * return the same value each time.
     */
    public abstract Calendar getStartDate();

    public abstract Calendar getEndDate();

    /**
     * Runs on the view's thread after every load counted by the current loadData call has posted;
     * a callback that returns early or finds no view leaves it uncalled.
     */
    public abstract void onDataLoaded();


    //callbacks
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The view may be gone by the time the delayed post runs; the load is then skipped.
            if (getView() == null) {
                return;
            }

            loadData();
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // loadData reads getCurrentEmployer().id, so refreshing without an employer would throw a
        // NullPointerException.
        if (GlobalData.getInstance().getCurrentEmployer() == null) {
            //we have not employer set
        } else {
            scheduleRefresh();
        }
    }




    /* load data for activity */
    public void loadData() {
        final boolean offline = isOffline();
        // setup update count
        final Runnable onDone = new Runnable() {
            // Expected posts: 3 when isOffline() is true (events, day-offs and slots all report
            // back), otherwise 1 because only events load asynchronously. The counter is touched
            // only inside run, which each load reaches through View.post on the main thread.
            int pending = offline ? 3 : 1;

            @Override
            public void run() {
                // onDataLoaded fires on the post that brings the count to zero, e.g. 3 → 2 → 1 →
                // 0.
                if (--pending == 0) {
                    onDataLoaded();
                }
            }
        };

        // load events
        EventRepository.getInstance().loadEvents(getStartDate(), getEndDate(), !offline, new EventRepository.EventsCallback() {
            @Override
            public void onEventsLoaded(List<Event> result) {
                // Returning here leaves the counter above zero, so onDataLoaded is not called for
                // this load.
                if (!isResumed()) {
                    return; // events are only needed while the fragment is resumed
                }

                if (GlobalData.getInstance().getCurrentUser() == null) {
                    return; // no current user, nothing to do here anymore
                }

                events = result;
                // Sorts the list passed in by ascending start_slot, reordering the repository's
                // list object in place.
                Collections.sort(events, new EventStartComparator());

                if (getView() == null) {
                    return;
                }

                getView().post(onDone);
            }
        });


        // load dayoffs
        Calendar endDay = Calendar.getInstance();
        endDay.setTimeInMillis(getEndDate().getTimeInMillis());

        // Store keyed by the current employer id; it is written after a network fetch and read in
        // the local branch.
        final DayoffsStore dayOffsStore = new DayoffsStore(GlobalData.getInstance().getCurrentEmployer().id);
        if (offline) {
            CustomerApi.getInstance().getHolidaysForMaster(GlobalData.getInstance().getCurrentEmployer(), AppUtils.formatDate(getStartDate().getTime()),
                    AppUtils.formatDate(endDay.getTime()), new Callback<Dayoffs>() {
                        @Override
                        public void success(Dayoffs dayOffs, retrofit.client.Response response) {
                            CalendarDataFragment.this.dayOffs.clear();

                            for (String day : dayOffs.dayoffs) {
                                CalendarDataFragment.this.dayOffs.add(new ServerDate(day).toDate());
                            }

                            // Persists the raw server strings so the local branch can read them
                            // back later.
                            dayOffsStore.setDayoffs(dayOffs.dayoffs);
                            dayOffsStore.save();

                            if (getView() == null) {
                                return;
                            }

                            getView().post(onDone);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            if (getView() == null) {
                                return;
                            }

                            // A failed request still counts down so onDataLoaded is not blocked;
                            // dayOffs then keeps its previous contents.
                            getView().post(onDone);
                        }
                    });
        } else {
            // Local branch: parses stored day strings with ServerDate.FORMAT; an entry that throws
            // ParseException adds the current moment instead.
            for (String day : dayOffsStore.load(getStartDate().getTime()).dayoffs) {
                Date date;
                try {
                    date = ServerDate.FORMAT.parse(day);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = new Date();
                }
                dayOffs.add(date);
            }
        }


        // load slots
        if (offline) {
            ScheduleLoader.getInstance().fetch(new DateRangeKey(GlobalData.getInstance().getCurrentEmployer().id,
                    getStartDate().getTime(), getEndDate().getTime()),
                    new Callback<ArrayList<ScheduleSlots>>() {
                        @Override
                        public void success(ArrayList<ScheduleSlots> schedules, retrofit.client.Response response) {
                            // map by days for easier access
                            for (ScheduleSlots slots : schedules) {
                                slotsByDay.put(slots.day, slots);
                            }

                            // isAdded is checked as well as the view, so nothing is posted once
                            // the fragment is detached.
                            if (!isAdded() || getView() == null) {
                                return;
                            }

                            getView().post(onDone);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isAdded() || getView() == null) {
                                return;
                            }

                            getView().post(onDone);
                        }
                    });
        } else {
            // Local branch: slots are read synchronously and mapped by day, so they are in place
            // before loadData returns.
            ArrayList<ScheduleSlots> schedules = EventRepository.getScheduleSlots(getStartDate().getTime(), getEndDate().getTime());
            for (ScheduleSlots slots : schedules) {
                slotsByDay.put(slots.day, slots);
            }
        }
    }


    public final void scheduleRefresh() {
        if (getView() == null) {
            return;
        }

        // Removing any pending post first makes several calls within the 30 ms delay collapse into
        // a single load.
        getView().removeCallbacks(refreshRunnable);
        getView().postDelayed(refreshRunnable, 30);
    }
}
