/*
 * Shows three side-by-side vertical lists of free time slots for three consecutive days, each with
 * its own SlotAdapter and slot list. onCreate reads the start date and a day shift from the
 * arguments. onCreateView builds the three lists with empty slot lists. onResume fills the day
 * headers and asks the activity's contact presenter for each day's slots, rebuilding an adapter
 * when its results arrive. The host activity must implement SlotListener, which receives slot taps
 * and is cleared on detach.
 */
package app.slots;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.screens.ContactPresenter;
import app.ui4.BaseScreenFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.ThreeDaysActivity;

public class ThreeDaysFragment2 extends BaseScreenFragment {
    public RecyclerView leftList;
    public RecyclerView centerList;
    public RecyclerView rightList;
    public SlotListener listener;
    public SlotAdapter leftAdapter;
    public SlotAdapter centerAdapter;
    public SlotAdapter rightAdapter;

    /**
     * Defaults to the current moment unless a nonzero start_date argument replaces it.
     */
    public Calendar startDate = Calendar.getInstance();
    /**
     * Always in the range 0 to 2 after onCreate; onResume adds this many days to startDate.
     */
    public int dayOffset = 0;

    public ArrayList<MasterSlot> leftSlots = new ArrayList<>();
    public ArrayList<MasterSlot> centerSlots = new ArrayList<>();
    public ArrayList<MasterSlot> rightSlots = new ArrayList<>();

    @Override
    public final void onResume() {
        super.onResume();

        // Headers and slot loading run only when the host is a ThreeDaysActivity, because the
        // presenter is taken from it.
        if (getActivity() instanceof ThreeDaysActivity) {
            // Clones are used so startDate itself is never moved. This clone advances through the
            // three load dates, and headerCalendar tracks the same days for the labels. For
            // example, dayOffset 2 covers startDate plus 2, 3 and 4 days.
            Calendar calendar = (Calendar) startDate.clone();
            calendar.add(Calendar.DATE, dayOffset);

            View view = getView();
            Calendar headerCalendar = (Calendar) startDate.clone();
            headerCalendar.add(Calendar.DATE, dayOffset);
            ((TextView) view.findViewById(R.id.left_header_date)).setText(AppUtils.formatHeaderDate(headerCalendar.getTime()));
            ((TextView) view.findViewById(R.id.left_header_day)).setText(headerCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));
            // Moves the header calendar to the centre day, and the next add moves it to the right
            // day.
            headerCalendar.add(Calendar.DATE, 1);
            ((TextView) view.findViewById(R.id.center_header_date)).setText(AppUtils.formatHeaderDate(headerCalendar.getTime()));
            ((TextView) view.findViewById(R.id.center_header_day)).setText(headerCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));
            headerCalendar.add(Calendar.DATE, 1);
            ((TextView) view.findViewById(R.id.right_header_date)).setText(AppUtils.formatHeaderDate(headerCalendar.getTime()));
            ((TextView) view.findViewById(R.id.right_header_day)).setText(headerCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));

            // Each callback captures its own Date, so results are bound to the day they were
            // requested for.
            Date date = calendar.getTime();
            ((ThreeDaysActivity) getActivity()).contactPresenter.loadSlots(date).addCallback(new ContactPresenter.SlotsCallback() {
                @Override
                public void onSlotsLoaded(ArrayList<MasterSlot> list) {
                    // The new list replaces the field, and the adapter is rebuilt around it only
                    // when an adapter already exists. Its loading flag is then cleared, so an
                    // empty result shows the empty message instead of the spinner.
                    leftSlots = list;
                    if (leftAdapter != null) {
                        leftAdapter = new SlotAdapter(date, leftSlots, listener);
                        leftList.setAdapter(leftAdapter);
                    }

                    leftAdapter.loading = false;
                }
            });
            // Advances one day before requesting the centre column.
            calendar.add(Calendar.DATE, 1);
            Date centerDate = calendar.getTime();
            ((ThreeDaysActivity) getActivity()).contactPresenter.loadSlots(centerDate).addCallback(new ContactPresenter.SlotsCallback() {
                @Override
                public void onSlotsLoaded(ArrayList<MasterSlot> list) {
                    // Same handling as the left column, applied to the centre list and adapter.
                    centerSlots = list;
                    if (centerAdapter != null) {
                        centerAdapter = new SlotAdapter(centerDate, centerSlots, listener);
                        centerList.setAdapter(centerAdapter);
                    }

                    centerAdapter.loading = false;
                }
            });
            // Advances one more day before requesting the right column.
            calendar.add(Calendar.DATE, 1);
            Date rightDate = calendar.getTime();
            ((ThreeDaysActivity) getActivity()).contactPresenter.loadSlots(rightDate).addCallback(new ContactPresenter.SlotsCallback() {
                @Override
                public void onSlotsLoaded(ArrayList<MasterSlot> list) {
                    // Same handling as the left column, applied to the right list and adapter.
                    rightSlots = list;
                    if (rightAdapter != null) {
                        rightAdapter = new SlotAdapter(rightDate, rightSlots, listener);
                        rightList.setAdapter(rightAdapter);
                    }

                    rightAdapter.loading = false;
                }
            });
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without SlotListener on the activity, slot taps would have nowhere to go, so attaching
        // throws a RuntimeException.
        if (activity instanceof SlotListener) {
            listener = (SlotListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing or zero start_date keeps startDate at the current time.
            long start = getArguments().getLong("start_date", 0);
            if (start != 0) {
                startDate.setTimeInMillis(start);
            }

            getArguments().getInt("contact_id", 0);
            getArguments().getFloat("duration", 0);

            // The shift is reduced modulo 3 and made non-negative. For example, shift 4 gives 1,
            // and shift -5 gives abs(-2) = 2.
            dayOffset = Math.abs(getArguments().getInt("shift", 0) % 3);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_days_client, container, false);
        // These first adapters use startDate plus 0, 1 and 2 days without dayOffset; the onResume
        // callbacks replace them with adapters for the offset dates.
        Calendar calendar = (Calendar) startDate.clone();

        leftList = view.findViewById(R.id.left_list);
        leftList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        leftAdapter = new SlotAdapter(calendar.getTime(), leftSlots, listener);
        leftList.setAdapter(leftAdapter);
        // Asks the parent views not to intercept this list's touch events.
        leftList.requestDisallowInterceptTouchEvent(true);

        calendar.add(Calendar.DATE, 1);
        centerList = view.findViewById(R.id.center_list);
        centerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        centerAdapter = new SlotAdapter(calendar.getTime(), centerSlots, listener);
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);

        calendar.add(Calendar.DATE, 1);
        rightList = view.findViewById(R.id.right_list);
        rightList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rightAdapter = new SlotAdapter(calendar.getTime(), rightSlots, listener);
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Adapters built after detach receive a null listener, and SlotAdapter ignores taps when
        // its listener is null.
        listener = null;
    }

    public final ContactPresenter getScheduleService() {
        // Returns the same presenter that onResume uses for slot loading; it requires a
        // ThreeDaysActivity host.
        return ((ThreeDaysActivity) getActivity()).contactPresenter;
    }

    public interface SlotListener {
        void onSlotSelected(Date date, MasterSlot slot);
    }
}
