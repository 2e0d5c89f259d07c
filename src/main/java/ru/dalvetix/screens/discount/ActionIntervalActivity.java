/*
 * Lets the user pick a start and an end date-time and returns both as epoch milliseconds. One
 * click listener opens a DatePickerFragment and records in pickingEnd which field is being edited.
 * onDateSelected then writes that field and refreshes both texts through updateTimeTexts. The save
 * menu item returns the pair only when both are set.
 */
package ru.dalvetix.screens.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.dialogs2.DatePickerFragment;
import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class ActionIntervalActivity extends BaseOfflineActivity implements DatePickerFragment.DateSelectedListener {

	public View startContainer;
	public View endContainer;

	public TextView startText;
	public TextView endText;

	/**
	 * Set by the click listener before the picker opens and read in onDateSelected, so a picked
	 * value goes to endDate when true and to startDate otherwise.
	 */
	public boolean pickingEnd = false;

	/**
	 * The row containers and their text views map onto the same two branches, so a tap anywhere on
	 * a row opens the picker for that field. A field with no value yet seeds the picker with the
	 * current time.
	 */
	public View.OnClickListener timeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Calendar cal = Calendar.getInstance();
			Date date;
			switch (view.getId()) {
				case R.id.ll_start_time:
				case R.id.start_time:
					pickingEnd = false;

					date = startDate;
					if (date == null) {
						date = new Date();
					}
					cal.setTime(date);
					break;

				case R.id.ll_end_time:
				case R.id.end_time:
					pickingEnd = true;

					date = endDate;
					if (date == null) {
						date = new Date();
					}
					cal.setTime(date);
					break;

				default:
					return;
			}

			DatePickerFragment.newInstance(cal, false).show(getSupportFragmentManager(), "picker");
		}
	};

	public Date startDate;
	public Date endDate;

	/**
	 * A null date shows an empty text, so a field that was never set reads blank.
	 */
	public final void updateTimeTexts() {
		if (startDate != null) {
			startText.setText(AppUtils.formatDateTime(startDate));
		} else {
			startText.setText("");
		}

		if (endDate != null) {
			endText.setText(AppUtils.formatDateTime(endDate));
		} else {
			endText.setText("");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ensureAppStarted();

		setupActionBar(getString(R.string.action_period_slots_time_selection));

		setContentView(R.layout.activity_action_interval);


		startContainer = findViewById(R.id.ll_start_time);
		endContainer = findViewById(R.id.ll_end_time);

		startText = (TextView) findViewById(R.id.start_time);
		endText = (TextView) findViewById(R.id.end_time);
		startText.setOnClickListener(timeClickListener);
		endText.setOnClickListener(timeClickListener);

		startContainer.setOnClickListener(timeClickListener);
		endContainer.setOnClickListener(timeClickListener);

		Intent i = getIntent();
		// Both extras must be present; with only one of them, both fields stay null and the screen
		// opens empty.
		if (i.hasExtra("ActionIntervalActivity.EXTRA_END") && i.hasExtra("ActionIntervalActivity.EXTRA_START")) {
			startDate = new Date(i.getLongExtra("ActionIntervalActivity.EXTRA_START", 0L));
			endDate = new Date(i.getLongExtra("ActionIntervalActivity.EXTRA_END", 0L));
		}

		updateTimeTexts();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}


		if (item.getItemId() == R.id.action_save) {
			Intent i = new Intent();
			// With either date unset, save neither sets a result nor finishes, so the screen stays
			// open.
			if (startDate != null && endDate != null) {
				i.putExtra("ActionIntervalActivity.EXTRA_START", startDate.getTime());
				i.putExtra("ActionIntervalActivity.EXTRA_END", endDate.getTime());

				setResult(RESULT_OK, i);
				finish();
			}
		}


		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onDateSelected(Calendar date) {
		if (this.pickingEnd) {
			endDate = date.getTime();
		} else {
			startDate = date.getTime();
		}

		updateTimeTexts();
	}
}
