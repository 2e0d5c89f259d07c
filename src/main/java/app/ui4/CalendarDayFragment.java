/*
 * Shows one day per page in a ViewPager that stays in step with a horizontal date strip and with
 * the app-wide selected day held by GlobalData. The pager has 5000 pages, and page 2500 stands for
 * selectedDate, so page p is selectedDate plus (p - 2500) days; dayCalendarAt computes this for
 * the adapter and for both listeners. Paging, picks on the date strip and onResume all read or
 * write GlobalData. When a target day falls outside the page range, a new adapter is built around
 * that day and the pager jumps back to page 2500.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;

import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.slots3.DateHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import employee2.EmployeeSelector;
import holidays.DayMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.HorizontalDatePicker;
import utils.AppUtils;

public class CalendarDayFragment extends NetworkAwareActivity {
	public static final int INIT_MARKER;
	/**
	 * Base day of the pager, mapped to page 2500. It is read from GlobalData at construction and
	 * again in onCreate, replaced whenever the pager is rebuilt, and set to null in onDestroy.
	 */
	public Calendar selectedDate;
	/**
	 * Replaced rather than reused whenever the base day changes, because its pages are computed
	 * from selectedDate.
	 */
	public DayPagerAdapter pagerAdapter;
	public DayMenuController activityResultHelper;
	public View actionBarView;
	public HorizontalDatePicker datePicker;
	public ViewPager daysPager;
	/**
	 * Created lazily by whichever of onCreateOptionsMenu or onOptionsItemSelected runs first.
	 */
	public EmployeeSelector menuHelper;
	public View newSessionButton;

static {
	INIT_MARKER = 0;
}

public CalendarDayFragment() {
	this.selectedDate = GlobalData.getInstance().getSelectedDay();
}

@Override
public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);
	inflater.inflate(R.menu.main, menu);
	this.setupTodayIcon(menu);
	if(this.menuHelper == null) {
		this.menuHelper = new EmployeeSelector(this, true);
	}

	this.menuHelper.checkInitialized();
	this.updateActionBar();
}

public void onEventMainThread(DateHolder dateHolder) {
	this.scrollToDate(dateHolder.date);
}

@Override
public final boolean onOptionsItemSelected(MenuItem item) {
	Intent intent;
	if(item.getItemId() == R.id.action_today) {
		Calendar todayDate = GlobalData.getInstance().getSelectedDay();
		Calendar currentDate = androidx.lifecycle.AppLocale.instance.newCalendar();
		int todayDayOfMonth = currentDate.get(5);
		int todayMonth = currentDate.get(2);
		int todayYear = currentDate.get(1);
		// Compares day of month, month and year (Calendar fields 5, 2 and 1) of the app-wide
		// selected day with the current date. The broadcast goes out only when they differ,
		// carrying the zero-based month as Calendar returns it; either way the item counts as
		// handled.
		if(todayDate.get(5) != todayDayOfMonth || todayDate.get(2) != todayMonth || todayDate.get(1) != todayYear) {
			intent = new Intent("evtdchngd");
			intent.putExtra("day", todayDayOfMonth);
			intent.putExtra("month", todayMonth);
			intent.putExtra("year", todayYear);
			LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
		}

		return true;
	} else {
		if(item.getItemId() == R.id.action_switch_account) {
			this.ensureInitialized();
		}

		if(this.menuHelper == null) {
			this.menuHelper = new EmployeeSelector(this, true);
		}

		// Every item other than today is passed to menuHelper first and then still reaches the
		// superclass handler.
		this.menuHelper.handleMenuItem(item);
		return super.onOptionsItemSelected(item);
	}
}

@Override
public final void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// When o4.c.b().c returns a DateHolder, the pager moves to its date as soon as the view
	// exists.
	DateHolder dateHolder = o4.c.b().c(DateHolder.class);
	if(dateHolder != null) {
		this.scrollToDate(dateHolder.date);
	}
}

// Looks up to ten days ahead of the pager's base date for the first day not before the given date.
public final void scrollToDate(Date date) {
	int pos;
	Calendar calendar;
	// pos runs from 2500 to 2509, and the test compares full milliseconds, so the time of day in
	// selectedDate matters. Example: a date 2 days and 1 hour after the base fails at 2500, 2501
	// and 2502 and stops at 2503. When no day matches, pos ends at 2510.
	for(pos = 2500; pos - 2500 < 10; ++pos) {
		calendar = (Calendar) this.selectedDate.clone();
		calendar.add(6, pos - 2500);
		if(calendar.getTimeInMillis() >= date.getTime()) {
			break;
		}
	}

	// The jump is also skipped when no view exists, because daysPager is null before onCreateView
	// and after onDestroyView.
	if(pos - 2500 < 10 && this.daysPager != null) {
		this.daysPager.setCurrentItem(pos, false);
	}
}

public static Calendar dayCalendarAt(CalendarDayFragment calendarDayFragment, int position) {
	// Works on a clone so the base day is never changed. Field 6 is DAY_OF_YEAR, and Calendar
	// rolls the year over as needed; position 2497 gives three days before selectedDate. The
	// method needs selectedDate to be non-null, so it only works between onCreate and onDestroy.
	Calendar calendar = (Calendar) calendarDayFragment.selectedDate.clone();
	calendar.add(6, position - 2500);
	return calendar;
}

@Override
public final void onConnectivityChanged(ConnectivityMonitor.NetworkState status) {
	status.ordinal();
}

@Override
public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only the lower 16 bits of the request code are passed on to the helper.
	this.activityResultHelper.onEditResult(requestCode & '\uffff', resultCode, data);
}

@Override
public final void onAttach(Activity activity) {
	super.onAttach(activity);
	// The same object is handed to o4.c.b().n in onDetach, so each attach is paired with one
	// detach call.
	o4.c.b().k(this);
}

@Override
public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Read again here so the base day matches GlobalData at creation time.
	this.selectedDate = GlobalData.getInstance().getSelectedDay();
	// The child fragment manager makes the day pages belong to this fragment.
	this.pagerAdapter = new DayPagerAdapter(this.getChildFragmentManager());
	this.activityResultHelper = new DayMenuController(this);
}

@Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_calendar_day, container, false);
	// Inflated without a parent; updateActionBar later installs it as the custom action bar view.
	this.actionBarView = inflater.inflate(R.layout.action_bar_calendar_layout, null);
	this.datePicker = (HorizontalDatePicker) view.findViewById(R.id.date_picker);
	this.datePicker.setOnDateChangedListener(new CalendarView.OnDateChangeListener() {
		@Override
		public final void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
			Calendar calendar = androidx.lifecycle.AppLocale.instance.newCalendar();
			calendar.set(year, month, dayOfMonth);
			// Day offset from the base plus 2500. A pick 10 days after selectedDate gives page
			// 2510 and a smooth scroll; a pick 3000 days after gives 5500, which is outside 0 to
			// 4999, so the pager is rebuilt around the picked day.
			int position = AppUtils.daysBetween(CalendarDayFragment.this.selectedDate, calendar) + 2500;
			GlobalData.getInstance().setSelectedDate(calendar);
			if(position >= 0 && position < 5000) {
				CalendarDayFragment.this.daysPager.setCurrentItem(position, true);
			} else {
				CalendarDayFragment.this.pagerAdapter = CalendarDayFragment.this.new DayPagerAdapter(CalendarDayFragment.this.getChildFragmentManager());
				// selectedDate has to change before setAdapter, because the adapter computes each
				// page from it only when the pager asks for that page.
				CalendarDayFragment.this.selectedDate = calendar;
				CalendarDayFragment.this.daysPager.setAdapter(CalendarDayFragment.this.pagerAdapter);
				CalendarDayFragment.this.daysPager.setCurrentItem(2500, false);
			}
		}
	});
	this.datePicker.setOnDateClickListener(new DatePickerFragmentListener(this));

	this.daysPager = (ViewPager) view.findViewById(R.id.days_pager);
	this.daysPager.setAdapter(this.pagerAdapter);
	// The pager starts on the middle page, which is the base day itself.
	this.daysPager.setCurrentItem(2500, false);
	this.daysPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public final void onPageScrolled(int page, float f, int offsetPixels) {
			// Past the halfway point of a swipe, the strip shows the incoming page's date. The
			// text alpha is 1 at either end of the swipe and 0 at the midpoint; for example, f =
			// 0.25 gives |0.25 - 0.5| * 2 = 0.5.
			int position = f > 0.5F ? page + 1 : page;
			Calendar calendar = dayCalendarAt(CalendarDayFragment.this, position);
			float textAlpha = Math.abs(Math.abs(f) - 0.5F) * 2.0F;
			CalendarDayFragment.this.datePicker.setTextAlpha(textAlpha);
			CalendarDayFragment.this.datePicker.setDate(calendar.getTime());
		}

		@Override
		public final void onPageSelected(int page) {
			Calendar selectedCalendar = dayCalendarAt(CalendarDayFragment.this, page);
			GlobalData globalData = GlobalData.getInstance();
			// A settled page becomes the app-wide selected day.
			globalData.setSelectedDate(selectedCalendar);
			CalendarDayFragment.this.datePicker.setDate(selectedCalendar.getTime());
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
		}
	});

	this.newSessionButton = this.actionBarView.findViewById(R.id.new_session_button);
	this.newSessionButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CalendarDayFragment.this.getActivity(), SessionActivity.class);
			// The "new" extra set to true opens SessionActivity for a new session.
			intent.putExtra("new", true);
			CalendarDayFragment.this.startActivity(intent);
		}
	});

	return view;
}

@Override
public final void onDestroy() {
	super.onDestroy();
	this.selectedDate = null;
	this.pagerAdapter = null;
}

@Override
public final void onDestroyView() {
	super.onDestroyView();
	// Views are dropped here, but the base day and adapter last until onDestroy, so a recreated
	// view reattaches the same adapter in onCreateView.
	this.actionBarView = null;
	this.daysPager = null;
	this.datePicker = null;
}

@Override
public final void onDetach() {
	o4.c.b().n(this);
	super.onDetach();
}

@Override
public final void onResume() {
	super.onResume();
	this.updateActionBar();
	Calendar appSelectedDate = GlobalData.getInstance().getSelectedDay();
	// Example: if GlobalData was moved 4 days past the base elsewhere, this gives 2504, which is
	// in range, so the adapter stays and only the strip is updated. The pager itself is not moved
	// in that case.
	int position = 2500 + AppUtils.daysBetween(this.selectedDate, appSelectedDate);
	if(position >= 0 && position < 5000) {
		;
	} else {
		this.pagerAdapter = new CalendarDayFragment.DayPagerAdapter(this.getChildFragmentManager());
		this.selectedDate = appSelectedDate;
		// Out of range, the pager is rebuilt around the app-wide day, in the same order as for a
		// pick on the date strip.
		this.daysPager.setAdapter(this.pagerAdapter);
		this.daysPager.setCurrentItem(2500, false);
	}
  // Uses datePicker and daysPager, so onResume relies on the view already existing.
  this.datePicker.setDate(appSelectedDate.getTime());
 }

public final void updateActionBar() {
	// Returns silently when there is no activity or no action bar.
	if(this.getActivity() != null && this.getActivity().getActionBar() != null) {
		ActionBar actionBar = this.getActivity().getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.title_calendar);
		// Gravity 21 is Gravity.RIGHT (5) combined with Gravity.CENTER_VERTICAL (16).
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, 21);
		actionBar.setDisplayShowCustomEnabled(true);
		if(this.actionBarView != null) {
			actionBar.setCustomView(this.actionBarView, params);
			((TextView) this.actionBarView.findViewById(R.id.tv_month)).setVisibility(View.GONE);
		}
	}
}

/**
 * A non-static inner class, so getItem reads the outer selectedDate at the moment each page is
 * created.
 */
public final class DayPagerAdapter extends FragmentStatePagerAdapter {
	public DayPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public final int getCount() {
		// Pages 0 to 4999 cover 2500 days before the base day and 2499 after it.
		return 5000;
	}

	@Override
	public final Fragment getItem(int position) {
		Calendar calendar = dayCalendarAt(CalendarDayFragment.this, position);
		Fragment fragment = new DayFragment();
		Bundle args = new Bundle();
		// The day reaches DayFragment as epoch milliseconds under date_millis.
		args.putLong("date_millis", calendar.getTimeInMillis());
		fragment.setArguments(args);
		return fragment;
	}
}

/** Taps on the shown day of the date strip (DatePickerClickListener) reach this fragment. */
public static final class DatePickerFragmentListener implements HorizontalDatePicker.DateClickListener {
	public final CalendarDayFragment fragment;

	public DatePickerFragmentListener(CalendarDayFragment fragment) {
		this.fragment = fragment;
	}
}
}
