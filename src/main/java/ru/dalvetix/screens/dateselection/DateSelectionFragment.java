package ru.dalvetix.screens.dateselection;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.SalonRepository;
import app.ui4.BaseScreenFragment;
import app.connectivity.ConnectivityMonitor;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import ru.dalvetix.client.R;
import ru.dalvetix.view.WrapContentLinearLayoutManager;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

/**
 * Фрагмент выбора даты и времени в 3х колонках
 */
public class DateSelectionFragment extends BaseScreenFragment {

    //таймслоты в каждой колонке
    public ArrayList<Integer> leftSlots = new ArrayList<>();
    public ArrayList<Integer> centerSlots = new ArrayList<>();
    public ArrayList<Integer> rightSlots = new ArrayList<>();

    //список с датами слева
    public RecyclerView leftList;
    public SlotsAdapter leftAdapter;

    //список с датами в центре
    public RecyclerView centerList;
    public SlotsAdapter centerAdapter;

    //список с датами справа
    public RecyclerView rightList;
    public SlotsAdapter rightAdapter;

    public OnDateSelectionListener listener;

    //выбранная дата
    public Calendar startCalendar = Calendar.getInstance();

    //насколько дней надо сместить центр
    public int shift = 0;

    /**
     * Runs on every resume. The host activity must be a ThreeDaysCustomerActivity, or the cast
     * throws ClassCastException. Headers are filled first, then three slot buckets are collected
     * and given callbacks in date order.
     */
    @Override
    public final void onResume() {
        super.onResume();

        //локальная переменная для передачи в слушатели
        SlotsLoader slotsLoader = ((ThreeDaysCustomerActivity) getActivity()).slotsLoader;
        //дата отсчета (текущая), от этой даты идут остальные две
        final Calendar calendar = (Calendar) startCalendar.clone();

        // Not null here, because onCreateView has already returned the inflated layout before
        // onResume.
        final View view = getView();

        Calendar cal = (Calendar) calendar.clone();
        // Headers start `shift` days after startCalendar. For example, the 10th with shift 2 gives
        // headers for the 12th, 13th and 14th. The slot dates below get the same shift.
        cal.add(Calendar.DAY_OF_MONTH, shift);

        ((TextView)view.findViewById(R.id.left_header_date))
                .setText(AppUtils.formatDayHeader(cal));

        //получаем следующую дату
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)view.findViewById(R.id.center_header_date))
                .setText(AppUtils.formatDayHeader(cal));

        //получаем следующую дату
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)view.findViewById(R.id.right_header_date))
                .setText(AppUtils.formatDayHeader(cal));

        //TODO раскидать дни на даты

        //дата отсчета (текущая), от этой даты идут остальные два
        final Date[] dates = new Date[3];
        // dates[0..2] are three consecutive days from startCalendar plus shift. dates[0] and
        // dates[2] bound the period request below.
        Calendar currentCalendar = (Calendar) calendar.clone();
        currentCalendar.add(Calendar.DAY_OF_MONTH, shift);

        for (int i = 0; i < 3; i++) {
            dates[i] = currentCalendar.getTime();
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // TreeMap iterates keys in date order, so values() yields the left, center and right
        // buckets in that order. This holds only while the three keys are distinct.
        TreeMap<Date, SlotsLoader.SlotBucket> result = new TreeMap<>();

        //есть недозагруженные слоты на указанные даты
        boolean hasRestDates = !slotsLoader.pendingDates.isEmpty()
                || !slotsLoader.loadedSlots.isEmpty()
                || !slotsLoader.requestedDates.isEmpty();

        // A new request is built only when the loader has nothing pending, loaded or requested.
        // Otherwise every bucket comes from loadSlots.
        if (!hasRestDates) {
            //засчет ленивой загрузки загружаем только если все слоты загружены
            result = new TreeMap<>();

            // A load is already running, so buckets come from loadSlots instead of starting a
            // second request.
            if (slotsLoader.loading) {
                for (int i = 0; i < 3; i++) {
                    Date date = dates[i];
                    result.put(date, slotsLoader.loadSlots(date));
                }
            } else {
                // Set before the request, so a resume during loading takes the branch above.
                slotsLoader.loading = true;

                //получаем либо старые слоты и отмечаем новые даты на загрузку, либо создаем буфер и грузим
                for (int i = 0; i < 3; i++) {
                    //поехали загружать
                    Date date = dates[i];
                    Calendar reqCalendar = Calendar.getInstance();
                    reqCalendar.setTime(date);
                    // Keys are cut to the start of the day, so three different days always give
                    // three different keys.
                    slotsLoader.clearTime(reqCalendar);

                    result.put(reqCalendar.getTime(), new SlotsLoader.SlotBucket());
                }

                // Online, a single request covers the whole dates[0]..dates[2] period, and
                // SlotsSubscriber gets the map of empty buckets. Offline, every bucket is filled
                // at once from buildSlotIndices.
                if (ConnectivityMonitor.instance.isOnlineState()) {
                    //становимся в очередь
                    SalonRepository.INSTANCE
                            .getFreeSlotsForPeriod(
                                    slotsLoader.contactId,
                                    slotsLoader.masterId,
                                    slotsLoader.eventId,
                                    dates[0], dates[2],
                                    slotsLoader.duration, slotsLoader.services)
                            .subscribeOn(Schedulers.io())
                            .observeOn(MainThreadScheduler.get())
                            .subscribe(new SlotsSubscriber(slotsLoader, slotsLoader.activity, result));
                } else {
                    // These buckets are filled before the callbacks below are set on them.
                    for (SlotsLoader.SlotBucket slotBucket : result.values()) {
                        SlotsLoader.SlotBucket.deliver(slotBucket, slotsLoader.buildSlotIndices());
                    }
                }

            }

        } else {
            //жадная загрузка, все слоты получаем из списка либо помечаем как надо грузить и пробуем загрузить
            for (int i = 0; i < 3; i++) {
                Date date = dates[i];
                result.put(date, slotsLoader.loadSlots(date));
            }
        }

        //вставляем слоты в список после получения
        final Iterator<SlotsLoader.SlotBucket> slotsIter = result.values().iterator();

        // Every branch above puts exactly three dates, so three next() calls are valid. With fewer
        // entries, next() would throw NoSuchElementException.
        SlotsLoader.SlotBucket leftBucket = slotsIter.next();
        // Keys in date order, so each callback takes the date of its own column.
        final Date[] bucketDates = result.keySet().toArray(new Date[0]);

        leftBucket.setListener(new SlotsLoader.SlotsCallback() {
            @Override
            public void onSlotsLoaded(ArrayList<Integer> slots) {
                //вот тут мы получили наши слоты на левой дате
                leftSlots = slots;

                if (leftAdapter != null) {
                    // The adapter is replaced rather than updated, so the list is rebound with
                    // both the new slots and a date.
                    leftAdapter = new SlotsAdapter(bucketDates[0], leftSlots, listener);
                    leftList.setAdapter(leftAdapter);
                }

                leftAdapter.loading = false;
            }
        });


        final SlotsLoader.SlotBucket centerBucket = slotsIter.next();
        centerBucket.setListener(new SlotsLoader.SlotsCallback() {
            @Override
            public void onSlotsLoaded(ArrayList<Integer> slots) {
                //вот тут мы получили наши слоты на центральной дате
                centerSlots = slots;

                if (centerAdapter != null) {
                    centerAdapter = new SlotsAdapter(bucketDates[1], centerSlots, listener);
                    centerList.setAdapter(centerAdapter);
                }

                centerAdapter.loading = false;
            }
        });

        final SlotsLoader.SlotBucket rightBucket = slotsIter.next();
        rightBucket.setListener(new SlotsLoader.SlotsCallback() {
            @Override
            public void onSlotsLoaded(ArrayList<Integer> slots) {
                //вот тут мы получили наши слоты на правой дате
                rightSlots = slots;

                if (rightAdapter != null) {
                    rightAdapter = new SlotsAdapter(bucketDates[2], rightSlots, listener);
                    rightList.setAdapter(rightAdapter);
                }

                rightAdapter.loading = false;
            }
        });
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnDateSelectionListener. Otherwise attaching fails with a
        // RuntimeException.
        if (activity instanceof OnDateSelectionListener) {
            listener = (OnDateSelectionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A value of 0 means the argument is absent, and startCalendar keeps the current time
            // before truncation.
            long time = getArguments().getLong("start_date", 0);
            if (time != 0) {
                startCalendar.setTimeInMillis(time);
            }

            //отрезаем время
            startCalendar = AppUtils.truncateTime(startCalendar);

            //TODO эти поля пока не привелись к нужному значению, в теории тут могут что-то настроить
            int contactId = getArguments().getInt("contact_id", 0);
            float duration = getArguments().getFloat("duration", 0);

            //если надо, то сдигаем центр
            int shift = getArguments().getInt("shift", 0);
            // Java's % keeps the sign of the dividend, and abs folds it to 0..2. For example, 5
            // gives 2, and -4 gives abs(-1) = 1.
            this.shift = Math.abs(shift % 3);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds three lists for startCalendar and the next two days. They show the slot fields,
        // which stay empty until loading fills them.
        View view = inflater.inflate(R.layout.fragment_three_days_customer, container, false);

        final Calendar calendar = (Calendar) startCalendar.clone();

        leftList = view.findViewById(R.id.left_list);
        leftList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        leftAdapter = new SlotsAdapter(calendar.getTime(), leftSlots, listener);
        leftList.setAdapter(leftAdapter);
        leftList.requestDisallowInterceptTouchEvent(true);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        centerList = view.findViewById(R.id.center_list);
        centerList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        centerAdapter = new SlotsAdapter(calendar.getTime(), centerSlots, listener);
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        rightList = view.findViewById(R.id.right_list);
        rightList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        rightAdapter = new SlotsAdapter(calendar.getTime(), rightSlots, listener);
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        //подключаем общий слушатель скроллинга
        SyncScrollListener listener = new SyncScrollListener();
        // One listener instance is shared by all three lists.
        leftList.addOnScrollListener(listener);
        centerList.addOnScrollListener(listener);
        rightList.addOnScrollListener(listener);

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared on detach and set again by the next onAttach.
        listener = null;
    }

    /**
     * Implemented by the host activity, which onAttach enforces.
     */
    public interface OnDateSelectionListener {
        boolean hasFreeSlot(Date date, int slot);

        void onSlotPicked(Date date, Integer slot);
    }
}
