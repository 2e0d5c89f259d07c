/*
 * Shows three consecutive days, starting at the start of the "start_date" day, as three lists of
 * slots backed by SlotsAdapter, with a date header over each. onAttach takes the listener from the
 * activity before onCreateView passes it to the adapters. onCreate normalizes the calendar first.
 * Each adapter starts empty and in the loading state, and listeners are then registered on the
 * host activity's SlotScheduler for each column's day. One scroll listener is shared by all three
 * lists.
 */
package app.ui.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui4.BaseScreenFragment;
import utils.AppUtils;
import ime.CallbackAdapter;
import predicates.HasIdPredicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.dateselection.DateSelectionFragment;
import ru.dalvetix.screens.dateselection.SlotsAdapter;
import ru.dalvetix.screens.discount.ThreeDaysDiscountActivity;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

import app.slots2.SlotScheduler;

/**
 * Three days for customer.
 */
public class ThreeDaysCustomerFragment extends BaseScreenFragment {
  public RecyclerView leftList;
  public RecyclerView centerList;
  public RecyclerView rightList;

  /**
   * Normalized to the start of the day in onCreate, and always cloned before days are added.
   */
  public Calendar calendar = Calendar.getInstance();
  public SlotsAdapter leftAdapter;
  public SlotsAdapter centerAdapter;
  public SlotsAdapter rightAdapter;

  public DateSelectionFragment.OnDateSelectionListener listener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_three_days_customer, container, false);

    // Working copy that walks from the left date to the right date while the three columns are
    // built.
    Calendar calendar = (Calendar) this.calendar.clone();

    {
      leftList = root.findViewById(R.id.left_list);
      leftList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
      leftAdapter = new SlotsAdapter(calendar.getTime(), new ArrayList<Integer>(), listener);
      leftList.setAdapter(leftAdapter);
      leftList.requestDisallowInterceptTouchEvent(true);
      // Marks the column as loading until slots for its day are delivered.
      leftAdapter.loading = true;

      // Registers for the left column's day with a listener object that holds this fragment.
      getViewModel().getDaySlots(calendar.getTime()).addListener(new HasIdPredicate(this, 22));
    }

    {
      calendar.add(Calendar.DATE, 1);
      centerList = root.findViewById(R.id.center_list);
      centerList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
      centerAdapter = new SlotsAdapter(calendar.getTime(), new ArrayList<Integer>(), listener);
      centerList.setAdapter(centerAdapter);
      centerList.requestDisallowInterceptTouchEvent(true);
      centerAdapter.loading = true;
      getViewModel().getDaySlots(calendar.getTime()).addListener(new CallbackAdapter(this, 21));
    }

    {
      calendar.add(Calendar.DATE, 1);
      rightList = root.findViewById(R.id.right_list);
      rightList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
      rightAdapter = new SlotsAdapter(calendar.getTime(), new ArrayList<Integer>(), listener);
      rightList.setAdapter(rightAdapter);
      rightList.requestDisallowInterceptTouchEvent(true);
      rightAdapter.loading = true;
    }

    {
      // The headers use a fresh clone because the working copy has already moved two days ahead;
      // adding 0 keeps the left header on the start date.
      Calendar calendar1 = (Calendar) this.calendar.clone();
      calendar1.add(Calendar.DATE, 0);
      TextView tv1 = root.findViewById(R.id.left_header_date);
      tv1.setText(AppUtils.formatCalendar(calendar1));

      calendar1.add(Calendar.DATE, 1);
      tv1 = root.findViewById(R.id.center_header_date);
      tv1.setText(AppUtils.formatCalendar(calendar1));

      calendar1.add(Calendar.DATE, 1);
      tv1 = root.findViewById(R.id.right_header_date);
      tv1.setText(AppUtils.formatCalendar(calendar1));
    }

    // The working copy now holds the third day, so this registration covers the right column,
    // which registers nothing inside its own block.
    getViewModel().getDaySlots(calendar.getTime()).addListener(
        new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(this, 15));
    // This local replaces the listener field only within this method; the adapters above already
    // received the field.
    ScrollListener listener = new ScrollListener();
    leftList.addOnScrollListener(listener);
    centerList.addOnScrollListener(listener);
    rightList.addOnScrollListener(listener);
    return root;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Adapters call the listener on selection, so any host that does not implement it is rejected
    // at attach time.
    if (activity instanceof DateSelectionFragment.OnDateSelectionListener) {
      listener = (DateSelectionFragment.OnDateSelectionListener) activity;
    } else {
      throw new RuntimeException(activity.toString()
          + " must implement OnListFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      long timeInMillis = getArguments().getLong("start_date", 0);
      if (timeInMillis != 0) {
        calendar.setTimeInMillis(timeInMillis);
      }

      // Runs whether or not an argument date was given, so even the default current time is passed
      // through AppUtils.startOfDay.
      calendar = AppUtils.startOfDay(calendar);

      TreeMap daySlotMap = (TreeMap) getArguments().getSerializable("day_slot_map");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  /**
   * Holds no fields, so one instance can serve all three lists; the dragging state is checked but
   * causes no action.
   */
  public static final class ScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
        // dragging needs no further handling
      }
    }
  }

  /**
   * Casts without a check, so onCreateView throws ClassCastException unless the host is a
   * ThreeDaysDiscountActivity.
   */
  public final SlotScheduler getViewModel() {
    return ((ThreeDaysDiscountActivity) getActivity()).discountHelper;
  }
}
