/*
 * Lets the user pick one or several dates, from today to one year ahead, in a calendar and returns
 * them as a list under EXTRA_DATES_LIST. The starting list comes from the intent and is held in a
 * ListStateProperty registered under KEY_DATES before super.onCreate runs. onStart selects every
 * held date in the calendar. In single-choice mode any tap returns that date at once. In
 * multi-choice mode taps add or remove dates, and the Save menu item or the optional extra button
 * return the list.
 */
package ru.dalvetix.screens.common.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.squareup.timessquare.CalendarPickerView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.click3.DebouncedClickListener;
import config.AppConfig;
import keys.KeyBuilder;

import ru.dalvetix.client.R;

import activities.BaseActivity;

import app.state.ListStateProperty;

public class DateSelectionActivity extends BaseActivity {

	/**
	 * All extra and state keys are built by KeyBuilder.buildClassKey from this class plus a
	 * suffix. Callers must use these constants, not the bare suffixes.
	 */
	public static final String EXTRA_DATES_LIST = KeyBuilder.buildClassKey(DateSelectionActivity.class, new StringBuilder(), ".EXTRA_DATES_LIST");

	public static final String EXTRA_SINGLE_CHOICE = KeyBuilder.buildClassKey(DateSelectionActivity.class, new StringBuilder(), ".EXTRA_SINGLECHOICE");

	public static final String EXTRA_ANY_DATE = KeyBuilder.buildClassKey(DateSelectionActivity.class, new StringBuilder(), ".EXTRA_ANY_DATE");

	public static final String KEY_DATES = KeyBuilder.buildClassKey(DateSelectionActivity.class, new StringBuilder(), ".KEY_DATES");
	public ListStateProperty selectionHolder;
	public CalendarPickerView calendarView;

	/**
	 * Keeps the list free of duplicates: adding a date already present, or removing one that is
	 * absent, returns early without notifying AppConfig. Date.equals compares milliseconds, so the
	 * same day at two different times counts as two dates.
	 */
	public final void updateSelection(Date date, boolean add) {
		if (add) {
			if (getSelectedDates().contains(date)) return;
			getSelectedDates().add(date);
		} else {
			if (!getSelectedDates().contains(date)) return;
			getSelectedDates().remove(date);
		}
		AppConfig.instance.onChangeSelectionDateAdaptive();
	}

	public final ArrayList<Date> getSelectedDates() {
		// Unchecked cast, so the held value must be an ArrayList of Date, as passed in
		// EXTRA_DATES_LIST.
		return (ArrayList<Date>) selectionHolder.value;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// getExtras() must be non-null, so the caller has to pass extras. A missing
		// EXTRA_DATES_LIST gives a null list, which is handled below.
		selectionHolder = new ListStateProperty(stateRegistry, KEY_DATES, (ArrayList<Date>) getIntent().getExtras().getSerializable(EXTRA_DATES_LIST));
		registerStateProperty(selectionHolder);
		super.onCreate(savedInstanceState);

		// Without a list there is nothing to edit. finish() inside onCreate skips onStart, so its
		// loop never sees the null list, and the return stops the view setup below.
		if (selectionHolder.value == null) {
			finish();
			return;
		}

		Button anyButton = findViewById(R.id.any_button);
		// The button is shown only when the caller requests it. Its handler returns the current
		// selection exactly as Save does.
		anyButton.setVisibility(getIntent().getBooleanExtra(EXTRA_ANY_DATE, false) ? View.VISIBLE : View.GONE);
		DebouncedClickListener.setLoggedClickListener(this, anyButton, view -> {
			AppConfig.instance.onChangeSelectionDateAdaptive();
			Intent result = new Intent();
			result.putExtra(EXTRA_DATES_LIST, getSelectedDates());
			setResult(RESULT_OK, result);
			finish();
		});

		calendarView = findViewById(R.id.calendar);
		getSupportActionBar().setTitle(getString(isSingleChoice() ? R.string.control_holidays_choose_single : R.string.control_holidays_choose));

		// The selectable range runs from the current moment to the same moment one year later.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar today = Calendar.getInstance();
		// 1 = single selection, 2 = multiple selection
		calendarView.init(today.getTime(), nextYear.getTime(), Locale.getDefault()).inMode(isSingleChoice() ? 1 : 2);
		calendarView.scrollToToday();
		// The library flag leaves past days enabled; the loop at the end of onCreate marks them
		// instead.
		calendarView.setDisablePastDays(false);
		calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				// In single mode a selection returns that date immediately.
				if (isSingleChoice()) {
					selectSingleDate(date);
				} else {
					updateSelection(date, true);
				}
			}

			@Override
			public void onDateUnselected(Date date) {
				// In single mode, unselecting also picks the date: tapping the already selected
				// date returns it instead of clearing the choice.
				if (isSingleChoice()) {
					selectSingleDate(date);
				} else {
					updateSelection(date, false);
				}
			}
		});

		calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the start of a finger drag is reported; fling and idle transitions are
				// ignored.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					AppConfig.instance.onChangeSelectionDateScroll(calendarView);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Disable every cell before today
		Calendar todayStart = AppUtils.startOfDay(Calendar.getInstance());
		// The comparison is with the start of today, not the current time, so a cell dated earlier
		// today is not counted as past.
		Date todayStartDate = todayStart.getTime();
		for (List<List<com.squareup.timessquare.MonthCellDescriptor>> layoutCells : calendarView.getRawCells()) {
			for (List<com.squareup.timessquare.MonthCellDescriptor> weekCells : layoutCells) {
				for (com.squareup.timessquare.MonthCellDescriptor dateCell : weekCells) {
					if (dateCell.date.compareTo(todayStartDate) < 0) {
						dateCell.hasSlots = false;
					}
				}
			}
		}
	}

	/**
	 * Replaces any earlier choice with this single date and returns at once; single mode has no
	 * separate confirm step.
	 */
	public final void selectSingleDate(Date date) {
		getSelectedDates().clear();
		getSelectedDates().add(date);
		Intent result = new Intent();
		result.putExtra(EXTRA_DATES_LIST, getSelectedDates());
		setResult(RESULT_OK, result);
		finish();
	}

	public final boolean isSingleChoice() {
		// Read from the intent on every call. When the extra is absent it defaults to
		// multi-choice.
		return getIntent().getBooleanExtra(EXTRA_SINGLE_CHOICE, false);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Only multi mode needs the Save action, because single mode returns on tap.
		if (!isSingleChoice()) {
			getMenuInflater().inflate(R.menu.edit_session, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// Back sets no result here, so the caller receives the default canceled result.
			onBackPressed();
		} else if (itemId == R.id.action_save) {
			AppConfig.instance.onChangeSelectionDateAdaptive();
			Intent result = new Intent();
			result.putExtra(EXTRA_DATES_LIST, getSelectedDates());
			setResult(RESULT_OK, result);
			finish();
		}
		// Returns true for every item, so unmatched items never reach super.
		return true;
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_date_chooser;
	}

	/**
	 * Each stored date is passed to calendarView.selectDate on every start, including after state restore.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		for (Date date : getSelectedDates()) {
			calendarView.selectDate(date);
		}
	}
}
