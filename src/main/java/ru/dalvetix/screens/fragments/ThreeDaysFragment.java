/*
 * Shows free time slots for three consecutive days in three side-by-side lists, starting `shift`
 * days after a start date taken from the arguments. onCreateView builds each column with an empty
 * list and its day. When the host is ThreeDaysActivity, onResume fills the headers and gets one
 * SlotsRequest per day from the activity's SlotLoader2, either through a single period call to
 * CustomerApi or from the loader's own tracking of requested days. Each request gets a listener
 * that swaps in a new adapter for its column once its slots arrive. Every adapter is given the
 * host activity as its OnListFragmentInteractionListener.
 */
package ru.dalvetix.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import app.screens.SlotLoader2;
import slots.SlotsCallback;
import app.salon.ui.TimeSlotsAdapter;
import app.ui4.BaseScreenFragment;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.ThreeDaysActivity;

public class ThreeDaysFragment extends BaseScreenFragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; adapters receive whatever value this
     * holds at the moment they are built.
     */
    public OnListFragmentInteractionListener listener;
    /**
     * Start date; onCreate overwrites it from the start_date argument when that is non-zero,
     * otherwise it stays at the current time.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Days added to calendar before the first column; onCreate keeps it within 0..2.
     */
    public int shift = 0;

    public TimeSlotsAdapter leftAdapter;
    public TimeSlotsAdapter centerAdapter;
    public TimeSlotsAdapter rightAdapter;

    /**
     * Slot lists for each column; they start empty and are replaced by the lists that arrive
     * through the request listeners in onResume.
     */
    public ArrayList<Integer> leftItems = new ArrayList<>();
    public ArrayList<Integer> centerItems = new ArrayList<>();
    public ArrayList<Integer> rightItems = new ArrayList<>();

    public RecyclerView leftList;
    public RecyclerView centerList;
    public RecyclerView rightList;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to a host without the interface fails at once with a RuntimeException.
        if (activity instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A value of 0 is taken as an absent argument, so calendar keeps the current time.
            long date = getArguments().getLong("start_date", 0);
            if (date != 0) {
                calendar.setTimeInMillis(date);
            }

            int contactId = getArguments().getInt("contact_id", 0);

            float duration = getArguments().getFloat("duration", 0);

            shift = getArguments().getInt("shift", 0);
            // Keeps shift in 0..2: 5 gives 2, and -4 gives -4 % 3 = -1, then 1.
            shift = Math.abs(shift % 3);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Under any other host the headers stay unset and no slots are requested.
        if (!(getActivity() instanceof ThreeDaysActivity)) return;

        ThreeDaysActivity activity = (ThreeDaysActivity) getActivity();
        SlotLoader2 presenter = activity.presenter;

        // Separate copy for the request dates, so the header code below can move its own clone
        // freely.
        Calendar current = (Calendar) calendar.clone();
        current.add(Calendar.DAY_OF_MONTH, shift);

        View view = getView();
        Calendar left_calendar = (Calendar) calendar.clone();
        // Header dates start `shift` days after calendar, as do requestDates below.
        left_calendar.add(Calendar.DAY_OF_MONTH, shift);
        ((TextView)view.findViewById(R.id.left_header_date)).setText(AppUtils.formatDate(left_calendar.getTime()));
        ((TextView)view.findViewById(R.id.left_header_day)).setText(
                left_calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));

        // The same clone moves forward one day per column, so the center and right headers show
        // the next two days.
        left_calendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)view.findViewById(R.id.center_header_date)).setText(AppUtils.formatDate(left_calendar.getTime()));
        ((TextView)view.findViewById(R.id.center_header_day)).setText(
                left_calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));

        left_calendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)view.findViewById(R.id.right_header_date)).setText(AppUtils.formatDate(left_calendar.getTime()));
        ((TextView)view.findViewById(R.id.right_header_day)).setText(
                left_calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));

        // Three consecutive days from calendar plus shift, e.g. the 10th, 11th and 12th. Index 0 and index 2
        // bound the period request.
        Date[] requestDates = new Date[3];
        for (int i = 0; i < 3; i++) {
            requestDates[i] = current.getTime();
            current.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Keys are the days, so iteration runs in date order and the three entries come out as
        // left, center, right.
        TreeMap<Date, SlotLoader2.SlotsRequest> slotRequests = new TreeMap<>();

        // The loader counts as untouched only when it has no loaded slots and no requested or
        // pending dates at all.
        boolean nothingLoaded = presenter.loadedSlots.isEmpty() && presenter.requestedDates.isEmpty() && presenter.pendingDates.isEmpty();
        if (nothingLoaded) {
            slotRequests = new TreeMap<>();
            // Никакая информация не загружалась
            if (presenter.loading) {
                // Если уже началась загрузка, то надо просто отправить дополнительный запрос на получение
                // данных по этим датам, позже получим ответ
                for (Date date : requestDates) {
                    SlotLoader2.SlotsRequest request = presenter.requestSlots(date);
                    slotRequests.put(date, request);
                }
            } else {
                // грузю по 3 дня
                presenter.loading = true;
                // presenter.loading was set just above, so a later onResume that still finds
                // nothing loaded takes the requestSlots branch instead of a second period call.
                for (int i = 0; i < 3; i++) {
                    Date requestDate = requestDates[i];
                    Calendar r = Calendar.getInstance();
                    r.setTime(requestDate);
                    // Keys in this branch go through presenter.clearTime, while the period call
                    // below sends requestDates as they are.
                    presenter.clearTime(r);
                    // Fresh request objects not obtained from the loader; the callback below
                    // reaches them through the map.
                    SlotLoader2.SlotsRequest request = new SlotLoader2.SlotsRequest();
                    slotRequests.put(r.getTime(), request);
                }
                // Offline, each day is answered at once from presenter.buildHourList() and no
                // network call is made.
                final boolean offline = !ConnectivityMonitor.instance.isOnlineState();
                if (offline) {
                    for (SlotLoader2.SlotsRequest slotsRequest : slotRequests.values()) {
                        if (slotsRequest != null)
                            SlotLoader2.SlotsRequest.deliver(slotsRequest, presenter.buildHourList());
                    }
                } else {

                    CustomerApi customerApi = CustomerApi.getInstance();
                    // The callback gets the loader and the same map whose requests receive the
                    // column listeners below.
                    SlotsCallback onceSubscriber = new SlotsCallback(presenter, slotRequests);
                    // One call covers the whole range, from requestDates[0] to requestDates[2].
                    customerApi.getFreeSlotsForPeriod(presenter.columns, presenter.duration, presenter.bookingId, requestDates[0], requestDates[2], presenter.ratio, presenter.slotMinutes, onceSubscriber);

                }
            }
        } else {
            // Once the loader holds any data or tracked dates, each day goes through requestSlots,
            // which returns that day's request object.
            for (Date date : requestDates) {
                SlotLoader2.SlotsRequest request = presenter.requestSlots(date);
                slotRequests.put(date, request);
            }
        }

        Iterator<SlotLoader2.SlotsRequest> it = slotRequests.values().iterator();

        // Each column takes its date from itDates together with its request, so the date each
        // new adapter gets follows the column, not the order the callbacks fire.
        final Iterator<Date> itDates = slotRequests.keySet().iterator();

        // Every branch puts three distinct days into the map, so each of the three next() calls
        // below finds an entry.
        SlotLoader2.SlotsRequest request = it.next();
        final Date leftDate = itDates.next();
        // When slots arrive, the column's list is replaced and a new adapter is built for leftDate
        // with the current listener value.
        request.setListener(new SlotLoader2.SlotsListener() {
            @Override
            public final void onSlots(ArrayList<Integer> list) {
                leftItems = list;
                if (leftAdapter != null) {
                    leftAdapter = new TimeSlotsAdapter(leftDate, leftItems, listener);
                    leftList.setAdapter(leftAdapter);
                }
                leftAdapter.loading = false;
            }
        });

        // Same wiring as the left column, for the next day.
        request = it.next();
        final Date centerDate = itDates.next();
        request.setListener(new SlotLoader2.SlotsListener() {
            @Override
            public final void onSlots(ArrayList<Integer> list) {
                centerItems = list;
                if (centerAdapter != null) {
                    centerAdapter = new TimeSlotsAdapter(centerDate, centerItems, listener);
                    centerList.setAdapter(centerAdapter);
                }
                centerAdapter.loading = false;
            }
        });

        // Last of the three days.
        request = it.next();
        final Date rightDate = itDates.next();
        request.setListener(new SlotLoader2.SlotsListener() {
            @Override
            public final void onSlots(ArrayList<Integer> list) {
                rightItems = list;
                if (rightAdapter != null) {
                    rightAdapter = new TimeSlotsAdapter(rightDate, rightItems, listener);
                    rightList.setAdapter(rightAdapter);
                }
                rightAdapter.loading = false;
            }
        });

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adapters start with the empty item lists and dates counted from calendar plus shift.
        // onResume later replaces them when slots arrive.
        View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);

        // Same start day as the headers and requests in onResume, so each adapter's day matches
        // its column header.
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.DAY_OF_MONTH, shift);

        leftList = (RecyclerView) view.findViewById(R.id.left_list);
        leftList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        leftAdapter = new TimeSlotsAdapter(c.getTime(), leftItems, listener);
        leftList.setAdapter(leftAdapter);
        // Asks ancestor views not to intercept this list's touch events.
        leftList.requestDisallowInterceptTouchEvent(true);
        c.add(Calendar.DAY_OF_MONTH, 1);

        centerList = (RecyclerView) view.findViewById(R.id.center_list);
        centerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        centerAdapter = new TimeSlotsAdapter(c.getTime(), centerItems, listener);
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);
        c.add(Calendar.DAY_OF_MONTH, 1);

        rightList = (RecyclerView) view.findViewById(R.id.right_list);
        rightList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rightAdapter = new TimeSlotsAdapter(c.getTime(), rightItems, listener);
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the host reference; adapters created after this get null as their listener.
        listener = null;
    }

    /**
     * Implemented by the host activity; onSlotSelected takes a day and an Integer time value.
     */
    public interface OnListFragmentInteractionListener {
        void onSlotSelected(Date date, Integer time);
    }

}
