/*
 * Shows a calendar fragment for picking a day. It passes the fragment the contact, event and
 * duration from the launching intent, with past days disabled. While the screen is resumed, a
 * receiver listens on the local broadcast manager for a day-change action. When that action
 * arrives, the chosen date is stored in GlobalData. Then either CustomerApi is asked for free
 * slots of the given duration, when a contact id is set, or the screen finishes with RESULT_OK.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.callbacks.CustomerApi;
import app.ui4.CalendarFragment2;
import app.ui5.MonthResultCallback;

import java.util.Calendar;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

/**
 * Отображает календарь для выбора дня
 */
public class MonthActivity extends BaseOfflineActivity {
	
	public FragmentManager fragmentManager = getSupportFragmentManager();
	
	public CalendarFragment2 monthFragment;
	public int contactId = -1;
	public float duration = 0f;
	public int eventId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureAppStarted();
		setContentView(R.layout.activity_month);
		
		// The "contactId" extra wins and defaults to -1. Without it, "contact_id" is read with a
		// default of 0, so an intent carrying neither key leaves contactId at 0, not -1.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("contactId")) {
			contactId = getIntent().getIntExtra("contactId", -1);
		} else {
			contactId = getIntent().getIntExtra("contact_id", 0);
		}
		
		// Duration is read only when the key is present; otherwise it stays 0f.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("duration")) {
			duration = getIntent().getFloatExtra("duration", 0);
		}
		eventId = getIntent().getIntExtra("event_id", -1);
		
		// getActionBar can return null, for example under a theme without an action bar, so the
		// bar is configured only when one exists.
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowTitleEnabled(true);
		}

		monthFragment = new CalendarFragment2();
		// Передаем данные в новый фрагмент
		Bundle params = new Bundle();
		// These four arguments are all the fragment receives. The ids keep their -1 or 0 defaults
		// when the intent lacked them.
		params.putBoolean("disable_past", true);
		params.putInt("contact_id", contactId);
		params.putInt("event_id", eventId);
		params.putFloat("duration", duration);
		monthFragment.setArguments(params);
		androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
		// Replace puts a freshly built fragment into the container each time onCreate runs.
		t.replace(R.id.activity_month_container, monthFragment, null);
		t.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation just finishes this screen instead of starting a parent activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is active only while the screen
		// is in the foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dayChangedReceiver);
	}
	
	public BroadcastReceiver dayChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			// Only the action registered in onResume is handled; other actions are ignored.
			if (action.equalsIgnoreCase("evtdchngd")) {
				Calendar selectedDate = Calendar.getInstance();
				// Missing extras fall back to today's fields. The month follows Calendar.MONTH and
				// is zero-based, so 0 means January.
				int day = intent.getIntExtra("day", selectedDate.get(Calendar.DAY_OF_MONTH));
				int month = intent.getIntExtra("month", selectedDate.get(Calendar.MONTH));
				int year = intent.getIntExtra("year", selectedDate.get(Calendar.YEAR));
				
				// A fresh instance is used, and set(year, month, day) leaves its current time of
				// day in place.
				selectedDate = Calendar.getInstance();
				selectedDate.set(year, month, day);
				
				GlobalData.getInstance().setSelectedDate(selectedDate);
				
				// -1 can come only from the "contactId" extra path, because the "contact_id"
				// fallback yields 0.
				if (MonthActivity.this.contactId != -1) {
					// The date is read back from GlobalData, and the response goes to
					// MonthResultCallback, which holds this activity.
					CustomerApi.getInstance().getFreeSlotsByDuration(
						MonthActivity.this.contactId, MonthActivity.this.eventId,
						GlobalData.getInstance().getSelectedDate(), MonthActivity.this.duration,
						null, new MonthResultCallback(MonthActivity.this)
					);
				} else {
					// The result intent carries no data; the chosen date is available only through
					// GlobalData.
					MonthActivity.this.setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Re-registered on every resume because onPause unregisters it.
		IntentFilter intentFilter = new IntentFilter("evtdchngd");
		LocalBroadcastManager.getInstance(this).registerReceiver(dayChangedReceiver, intentFilter);
	}
}
