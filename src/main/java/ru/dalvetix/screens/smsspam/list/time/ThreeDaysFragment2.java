/*
 * Shows three consecutive days side by side, each column a vertical list of that day's remaining
 * time slots. onCreate reads the start date from the arguments, moves it to the start of its day,
 * and takes a shift of 0 to 2 days. onCreateView then builds a SlotsAdapter for start+shift,
 * start+shift+1 and start+shift+2, labels the headers with the same dates, and scrolls each list
 * once layout is done. The host activity must implement OnTimeSelectedListener. onAttach stores
 * it, and each adapter gets that reference when the view is built, so a tap reports the column's
 * date and slot index to the activity.
 */
package ru.dalvetix.screens.smsspam.list.time;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import app.ui4.BaseScreenFragment;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;

/*
Фрагмент с таймслотами (от 0 до 24 часов)
 */
public class ThreeDaysFragment2 extends BaseScreenFragment {
    private static final String ARGUMENT_START_DATE = "start_date";
    private static final String ARGUMENT_SHIFT = "shift";
    private static final String ARGUMENT_CONTACT_ID = "contact_id";
    private static final String ARGUMENT_DURATION = "duration";
    /**
     * Set in onAttach and cleared in onDetach, but the adapters keep the reference they were given
     * when the view was built.
     */
    public OnTimeSelectedListener listener;
    /**
     * Holds the current time until onCreate runs. It is moved to the start of its day only when
     * arguments exist.
     */
    public Calendar today = Calendar.getInstance();
    public RecyclerView leftList;
    public RecyclerView centerList;
    public RecyclerView rightList;
    public SlotsAdapter leftAdapter;
    public SlotsAdapter centerAdapter;
    public SlotsAdapter rightAdapter;
    /**
     * Number of days added to the start date before the first column, kept between 0 and 2.
     */
    public int shift = 0;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throwing here makes a host without the listener fail when it attaches, not on the first
        // tap.
        if (activity instanceof OnTimeSelectedListener) {
            listener = (OnTimeSelectedListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            long startDate = getArguments().getLong(ARGUMENT_START_DATE, 0);
            // 0 stands for a missing argument, so today keeps the current time.
            if (startDate != 0) {
                today.setTimeInMillis(startDate);
            }
            // the columns' quarter hours count from the day's start, as their labels do
            today = AppUtils.startOfDay(today);
            int contactId = getArguments().getInt(ARGUMENT_CONTACT_ID, 0);
            float duration = getArguments().getFloat(ARGUMENT_DURATION, 0.0f);
            // The remainder is taken first and then made positive: -4 gives -4 % 3 = -1 and then
            // 1, and 5 gives 2.
            shift = Math.abs(getArguments().getInt(ARGUMENT_SHIFT, 0) % 3);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);

        // Cloned so that adding days leaves today unchanged for the header pass below.
        Calendar cal = (Calendar) today.clone();
        cal.add(Calendar.DATE, shift);

        leftList = (RecyclerView) view.findViewById(R.id.left_list);
        leftList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        leftAdapter = new SlotsAdapter(cal.getTime(), listener);
        leftList.setAdapter(leftAdapter);
        leftList.requestDisallowInterceptTouchEvent(true);

        // Each column is one day after the one before it, and the headers below follow the same
        // order.
        cal.add(Calendar.DATE, 1);

        centerList = (RecyclerView) view.findViewById(R.id.center_list);
        centerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        centerAdapter = new SlotsAdapter(cal.getTime(), listener);
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);

        cal.add(Calendar.DATE, 1);

        rightList = (RecyclerView) view.findViewById(R.id.right_list);
        rightList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rightAdapter = new SlotsAdapter(cal.getTime(), listener);
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        // Headers start shift days after today, as the three lists above do.
        cal = (Calendar) today.clone();
        cal.add(Calendar.DATE, shift);
        TextView dateText = (TextView) view.findViewById(R.id.left_header_date);
        dateText.setText(AppUtils.formatDate(cal.getTime()));
        TextView dayText = (TextView) view.findViewById(R.id.left_header_day);
        // The short weekday name uses the locale from AppLocale, not the device default.
        dayText.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                AppLocale.instance.getLocale()));

        cal.add(Calendar.DATE, 1);
        dateText = (TextView) view.findViewById(R.id.center_header_date);
        dateText.setText(AppUtils.formatDate(cal.getTime()));
        dayText = (TextView) view.findViewById(R.id.center_header_day);
        dayText.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                AppLocale.instance.getLocale()));

        cal.add(Calendar.DATE, 1);
        dateText = (TextView) view.findViewById(R.id.right_header_date);
        dateText.setText(AppUtils.formatDate(cal.getTime()));
        dayText = (TextView) view.findViewById(R.id.right_header_day);
        dayText.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                AppLocale.instance.getLocale()));

        // Прокрутка списков после разметки
        view.post(new Runnable() {
            @Override
            public void run() {
                // Aims at position 48, which in a full 96-slot list is slot 48, or 12 hours. A
                // shorter list gets its item count instead.
                leftList.scrollToPosition(Math.min(48, leftAdapter.getItemCount()));
                centerList.scrollToPosition(Math.min(48, centerAdapter.getItemCount()));
                rightList.scrollToPosition(Math.min(48, rightAdapter.getItemCount()));
            }
        });

        return view;
    }

    /**
     * Receives the tapped column's date as it was passed to that column's adapter, together with
     * the slot index, a value between 0 and 95.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(Date date, int timeSlot);
    }
}
