/*
 * Shows three consecutive days as side-by-side columns of time slots, each a RecyclerView with a
 * TimeSlotAdapter that shares the host activity's DaySlotMap and the attached listener. onAttach
 * takes the listener from the activity, and onCreate reads the start date and a day shift from the
 * arguments. onCreateView builds the three lists from the still-empty slot lists. onResume fills
 * the header dates, then gets one SlotResult per day from the activity's SlotLoader, starting a
 * fetch or filling offline slots when nothing is loaded yet. It attaches callbacks that rebuild
 * each column's adapter once that day's slots arrive.
 */
package app.ui.calendar;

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
import app.ui4.BaseScreenFragment;
import app.connectivity.ConnectivityMonitor;
import utils.AppUtils;
import slots.PublicSlotsCallback;
import app.screens.SlotLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import ru.dalvetix.client.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.discount.ThreeDaysSelectionActivity;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

/**
 * Three days for customer.
 */
public class ThreeDaysClientFragment extends BaseScreenFragment {
  public RecyclerView leftList;
  public RecyclerView centerList;
  public RecyclerView rightList;

  /**
   * Start date of the left column: the "start_date" argument when one was given, otherwise the
   * moment the fragment was created; it is always cloned before days are added, so it never moves.
   */
  public Calendar calendar = Calendar.getInstance();
  public TimeSlotAdapter leftAdapter;
  public TimeSlotAdapter centerAdapter;
  public TimeSlotAdapter rightAdapter;
  /**
   * Set in onAttach, cleared in onDetach, and handed to every adapter this fragment builds.
   */
  public ThreeDaysFragment.OnListFragmentInteractionListener listener;
  /**
   * Days added to the start date in onResume, always 0 to 2: a shift of 7 gives 7 % 3 = 1, and a
   * shift of -4 gives abs(-1) = 1.
   */
  public int offsetDays = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_three_days_client, container, false);
    {
      Calendar calendar = (Calendar) this.calendar.clone();

      // Casts without a check, so a host that is not a ThreeDaysSelectionActivity throws
      // ClassCastException here.
      DaySlotMap daySlotMap = ((ThreeDaysSelectionActivity) getActivity())
          .daySlotMap;

      leftList = rootView.findViewById(R.id.left_list);

      leftList.setLayoutManager(new LinearLayoutManager(getActivity(),
          LinearLayoutManager.VERTICAL, false));

      // leftSlots is still the empty list from its field initializer, so the adapter shows its
      // single placeholder row with the progress bar until onResume's callback replaces it.
      leftAdapter = new TimeSlotAdapter(calendar.getTime(), leftSlots, daySlotMap,
                  listener);

      leftList.setAdapter(leftAdapter);
      // Asks the parent views not to intercept touch events, so a gesture that starts inside the
      // column stays with this list.
      leftList.requestDisallowInterceptTouchEvent(true);
      // Moves the clone to the next day so the center column gets the following date; the right
      // column gets one more day after that.
      calendar.add(Calendar.DATE, 1);

      centerList = rootView.findViewById(R.id.center_list);
      centerList.setLayoutManager(new LinearLayoutManager(getActivity(),
          LinearLayoutManager.VERTICAL, false));

      centerAdapter = new TimeSlotAdapter(calendar.getTime(), centerSlots, daySlotMap,
              listener);

      centerList.setAdapter(centerAdapter);
      centerList.requestDisallowInterceptTouchEvent(true);
      calendar.add(Calendar.DATE, 1);

      rightList = rootView.findViewById(R.id.right_list);
      rightList.setLayoutManager(new LinearLayoutManager(getActivity(),
          LinearLayoutManager.VERTICAL, false));
      rightAdapter = new TimeSlotAdapter(calendar.getTime(), rightSlots, daySlotMap,
              listener);
      rightList.setAdapter(rightAdapter);
      rightList.requestDisallowInterceptTouchEvent(true);
    }
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The listener must come from the activity itself; any other host fails here during attach,
    // before any view is created.
    if (activity instanceof ThreeDaysFragment.OnListFragmentInteractionListener) {
      listener = (ThreeDaysFragment.OnListFragmentInteractionListener) activity;
    } else {
      throw new RuntimeException(activity.toString()
          + " must implement OnListFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // A missing argument or a value of 0 leaves the calendar at the current time.
      long timeInMillis = getArguments().getLong("start_date", 0);
      if (timeInMillis != 0) {
        calendar.setTimeInMillis(timeInMillis);
      }

      int contactId = getArguments().getInt("contact_id", 0);
      float progressSlots = getArguments().getFloat("duration", 0);
      int shift = getArguments().getInt("shift", 0);

      offsetDays = Math.abs(shift % 3);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Adapters created after this receive a null listener, and TimeSlotAdapter skips notifying
    // when its listener is null.
    listener = null;
  }

 /**
  * One slot list per column, each replaced wholesale by its callback in onResume rather than
  * edited in place.
  */
 public ArrayList<Integer> leftSlots = new ArrayList<>();
 public ArrayList<Integer> rightSlots = new ArrayList<>();
 public ArrayList<Integer> centerSlots = new ArrayList<>();

  @Override
  public void onResume() {
    super.onResume();

    if (getActivity() instanceof ThreeDaysSelectionActivity) {
      SlotLoader slotLoader = ((ThreeDaysSelectionActivity) getActivity()).slotPresenter;

      // This clone is advanced by offsetDays and is later stepped through the three column dates
      // to build the request.
      Calendar calendar = (Calendar) this.calendar.clone();
      calendar.add(Calendar.DATE, offsetDays);

      View view = getView();

      {
        // A separate clone for the headers, so the stepping below leaves `calendar` at the first
        // column's date for the dates loop.
        Calendar calendar1 = (Calendar) this.calendar.clone();
        calendar1.add(Calendar.DATE, offsetDays);
        TextView textView = view.findViewById(R.id.left_header_date);
        textView.setText(AppUtils.formatDate(calendar1.getTime()));


        textView = view.findViewById(R.id.left_header_day);
        // Short weekday name in the app's locale rather than the device default.
        textView.setText(calendar1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));

        calendar1.add(Calendar.DATE, 1);
        textView = view.findViewById(R.id.center_header_date);
        textView.setText(AppUtils.formatDate(calendar1.getTime()));

        textView = view.findViewById(R.id.center_header_day);
        textView.setText(calendar1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));

        calendar1.add(Calendar.DATE, 1);
        textView = view.findViewById(R.id.right_header_date);
        textView.setText(AppUtils.formatDate(calendar1.getTime()));

        textView = view.findViewById(R.id.right_header_day);
        textView.setText(calendar1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));
      }

      int daysCount = 3;
      {
        // This holds three consecutive dates starting at the first header's date, one per column.
        Date[] dates = new Date[daysCount];

        // Each pass stores the current day and moves one day on; with offsetDays 1 and a Monday
        // start, the array holds Tuesday, Wednesday and Thursday.
        for (int i = 0; i < dates.length; i++) {
          dates[i] = calendar.getTime();
          calendar.add(Calendar.DATE, 1);
        }

        // A TreeMap keeps its entries sorted by date, so its values come out left, center, right
        // in that order.
        TreeMap<Date, SlotLoader.SlotResult> map = new TreeMap<>();
        // This branch runs only when the loader holds no day, pending or cached slots.
        if (slotLoader.daySlots.isEmpty() && slotLoader.pendingSlots.isEmpty()
            && slotLoader.cachedSlots.isEmpty()) {
          map = new TreeMap<>();
          // Another call has already begun loading, so this one only asks the loader for each
          // date's result instead of requesting again.
          if (slotLoader.loadingStarted) {
            for (Date date: dates) {
              map.put(date, slotLoader.getSlotResult(date));
            }
          } else {
            // The flag is set before the request goes out, so a later onResume takes the branch
            // above instead of fetching twice.
            slotLoader.loadingStarted = true;

            for (Date date : dates) {
              Calendar from = Calendar.getInstance();
              from.setTime(date);
              slotLoader.clearTime(from);
              // Keys in this branch are the dates after clearTime, while the other two branches
              // key the map by the raw dates; each entry starts as an empty SlotResult that is
              // filled later.
              map.put(from.getTime(), new SlotLoader.SlotResult());

            }

            // offline: fill the results directly, otherwise request them
            if (!ConnectivityMonitor.instance.isOnlineState()) {
              for (SlotLoader.SlotResult slotResult : map.values()) {
                if (slotResult != null) {
                  SlotLoader.SlotResult.setSlots(slotResult, slotLoader.offlineSlots());
                }
              }
            } else {
              // A single request covers the first through the last date; the callback gets the
              // loader and this map, whose SlotResult objects receive the callbacks added below.
              CustomerApi.getInstance().getPublicSlots(slotLoader.contactId, 0,
                dates[0], dates[dates.length - 1], new PublicSlotsCallback(slotLoader, map));
            }
          }
        } else {
          // The loader already holds data, so each date's result comes straight from
          // getSlotResult.
          for (Date date: dates) {
            map.put(date, slotLoader.getSlotResult(date));
          }
        }

        final DaySlotMap daySlotMap = ((ThreeDaysSelectionActivity) getActivity()).daySlotMap;

        // The three next() calls need exactly three entries; the dates are one day apart, so they
        // are distinct keys.
        final Iterator<SlotLoader.SlotResult> iterator = map.values().iterator();
        // Keys in date order, so each callback takes the date of its own column.
        final Date[] keys = map.keySet().toArray(new Date[0]);

        // Rebuilds the left column with the delivered slots and the first key's date instead of
        // updating the old adapter in place.
        iterator.next().addCallback(new SlotLoader.SlotCallback() {
          @Override
          public void onSlotsReady(ArrayList<Integer> slots) {
            leftSlots = slots;
            if (leftAdapter != null) {
              leftAdapter = new TimeSlotAdapter(keys[0], leftSlots,
                  daySlotMap, listener);
              leftList.setAdapter(leftAdapter);
            }
            // A new adapter starts with loading true, so this turns the spinner into the empty
            // text when no slots came back.
            leftAdapter.loading = false;
          }
        });

        iterator.next().addCallback(new SlotLoader.SlotCallback() {
          @Override
          public void onSlotsReady(ArrayList<Integer> slots) {
            centerSlots = slots;

            if (centerAdapter != null) {
              centerAdapter = new TimeSlotAdapter(keys[1], centerSlots,
                  daySlotMap, listener);
              centerList.setAdapter(centerAdapter);
            }
            // As on the left, this clears the loading state of the adapter that was just rebuilt.
            centerAdapter.loading = false;
          }
        });

        iterator.next().addCallback(new SlotLoader.SlotCallback() {
          @Override
          public void onSlotsReady(ArrayList<Integer> slots) {
            rightSlots = slots;
            if (rightAdapter != null) {
              rightAdapter = new TimeSlotAdapter(keys[2], rightSlots,
                  daySlotMap, listener);
              rightList.setAdapter(rightAdapter);
            }
            // As on the left, this clears the loading state of the adapter that was just rebuilt.
            rightAdapter.loading = false;
          }
        });
      }
    }
  }
}
