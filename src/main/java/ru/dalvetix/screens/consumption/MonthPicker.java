/*
 * Shows a calendar that runs from two years before today to two years after, and returns the date
 * the user taps through the activity result. launch starts the screen for a result and may pass a
 * starting date under extraDate. onCreate builds the calendar and either selects that date or
 * scrolls to today. It then installs a listener that writes the tapped date back under the same
 * extraDate key and closes the screen.
 */
package ru.dalvetix.screens.consumption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.AppLocale;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

import app.ui4.ScrollNoOpListener;
import holidays.AllDatesSelectableFilter;
import holidays.InvalidDateListener;
import keys.KeyBuilder;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * Показывает календарь и возвращает выбранную дату
 */
public class MonthPicker extends BaseOfflineActivity {
	//region FIELDS
	public static String extraDate				= KeyBuilder.build(MonthPicker.class, ".EXTRA_DATE");
	/**
	 * Read only with hasExtra, so its mere presence disables past days whatever value it holds;
	 * launch never sets it.
	 */
	public static String extraDisablePast		= KeyBuilder.build(MonthPicker.class, ".EXTRA_DISABLE_PAST");
	public static String EXTRA_PICK_DAY		= KeyBuilder.build(MonthPicker.class, ".EXTRA_PICK_DAY");

	public CalendarPickerView calendarView;
	//endregion

	public static void launch(Activity from, Date date, int requestCode) {
		Intent intent = new Intent(from, MonthPicker.class);
		// A null date leaves the extra out, so onCreate scrolls to today instead of preselecting a
		// day.
		if (date != null)
			intent.putExtra(extraDate, date);

		from.startActivityForResult(intent, requestCode);
	}

	//region LIFECYCLE
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ensureAppStarted();

		setContentView(R.layout.fragment_holidays);
		calendarView = findViewById(R.id.calendar);

		setupActionBar(getString(R.string.consumption_date_picker_header));

		// Диапазон выбора: два года назад и два года вперёд
		final Calendar endMonth = Calendar.getInstance();
		endMonth.add(Calendar.YEAR, 2);
		final Calendar startMonth = Calendar.getInstance();
		startMonth.add(Calendar.YEAR, -2);
		// The range is measured from the moment of creation, so reopening the screen later shifts
		// both ends by the same amount.
		calendarView.init(startMonth.getTime(), endMonth.getTime(), AppLocale.instance.getLocale()).inMode(1);

		Date date = null;
		if (getIntent().hasExtra(extraDate))
			date = (Date)getIntent().getSerializableExtra(extraDate);
		if (date != null) {
			calendarView.selectDate(date);
		} else {
			calendarView.scrollToToday();
		}
		// Past days are disabled only after the initial date has been selected.
		calendarView.setDisablePastDays(getIntent().hasExtra(extraDisablePast));
		calendarView.setDateSelectableFilter(new AllDatesSelectableFilter());
		calendarView.setOnInvalidDateSelectedListener(new InvalidDateListener());

		calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

			@Override
			public void onDateSelected(Date date) {
				setResult(date);
			}

			@Override
			public void onDateUnselected(Date date) {
				// Unselecting a day reports that day as the result too, so any tap on the calendar
				// ends the screen.
				setResult(date);
			}

			// Both callbacks end here, so the first tap finishes the activity with RESULT_OK and
			// the tapped date under extraDate.
			public void setResult(Date date) {
				Intent intent = new Intent();
				intent.putExtra(extraDate, date);

				MonthPicker.this.setResult(RESULT_OK, intent);
				finish();
			}
		});


		calendarView.setOnScrollListener(new ScrollNoOpListener());
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Home acts like Back. Unless a date was already delivered, the caller gets the default
		// RESULT_CANCELED. Every item returns true, so none reaches the superclass handler.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}
	//endregion
}
