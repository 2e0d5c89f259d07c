/*
 * Shows a pager of three-day client slot pages from today up to AppUtils' max date, holding a
 * DaySlotMap that the caller may pass in and gets back on save. The map arrives and leaves under
 * the same extraDaySlotsMapKey, so a caller can round-trip it. The month action opens
 * MonthActivity and, on return, the pager jumps to the date in GlobalData; a result with request
 * code 2 instead finishes with that date and a time reduced to a multiple of 0.25. Both slot
 * callbacks are empty.
 */
package ru.dalvetix.screens.discount;

import android.app.ActionBar;
import android.content.Intent;
import android.database.DataSetObservable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import keys.KeyBuilder;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.slots.ThreeDaysFragment2;
import app.ui.calendar.ThreeDaysClientFragment;
import app.screens.ContactSubscription;
import app.screens.SlotLoader;

import ru.dalvetix.client.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.MonthActivity;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

public class ThreeDaysSelectionActivity extends BaseOfflineActivity
		implements ThreeDaysFragment.OnListFragmentInteractionListener, ThreeDaysFragment2.SlotListener {

	public SlotLoader slotPresenter;
	public ContactSubscription slotListener;

	public ViewPager pager;
	public SlotDatePagerAdapter pagerAdapter;
	public DaySlotMap daySlotMap;

	/**
	 * Built by KeyBuilder from this class and a suffix, and used both to read the incoming map and
	 * to return it on save.
	 */
	public static final String extraDaySlotsMapKey = KeyBuilder.build(ThreeDaysSelectionActivity.class, new StringBuilder(), ".EXTRA_DAY_SLOTS_MAP");

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three_days);
		ensureAppStarted();
		// The extra's Map is wrapped in a new DaySlotMap; without the extra the screen starts from
		// an empty map.
		if (getIntent().hasExtra(extraDaySlotsMapKey))
			daySlotMap = new DaySlotMap((Map) getIntent().getSerializableExtra(extraDaySlotsMapKey));
		else
			daySlotMap = new DaySlotMap();
		final ActionBar supportActionBar = getActionBar();
		// getActionBar can return null when the theme provides no action bar, so the up and title
		// settings are guarded.
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowTitleEnabled(true);
		}
		slotPresenter = new SlotLoader(this);
		slotListener = new ContactSubscription(this, 0);

		pager = (ViewPager) findViewById(R.id.container);
		pagerAdapter = new SlotDatePagerAdapter(getSupportFragmentManager(), pager);
		FragmentManager fragmentManager = getSupportFragmentManager();
		new DataSetObservable();
		new ArrayList<>();
		new ArrayList<>();
		final Date startDate = new Date();
		Calendar startC = Calendar.getInstance();
		Calendar endC = Calendar.getInstance();
		startC.setTime(AppUtils.getMinDate());
		endC.setTime(AppUtils.getMaxDate());
		startC.setTime(new Date());
		final int pageCount = AppUtils.daysBetween(startC, endC) / 3;
		pager.setAdapter(pagerAdapter);
		// Opens on the date held in GlobalData rather than always at today.
		Date date = GlobalData.getInstance().getSelectedDate();
		pagerAdapter.scrollToDate(date);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_three_days_discount, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_month:
				// The month screen is opened with contact id 0, event id 0 and a 0.25 duration,
				// the same contact and duration each pager page receives.
				Intent monthIntent = new Intent(this, MonthActivity.class);
				monthIntent.putExtra("contact_id", 0);
				monthIntent.putExtra("duration", 0.25F);
				monthIntent.putExtra("event_id", 0);
				startActivityForResult(monthIntent, 1);
				return true;
			case R.id.action_save:
				Intent intent = new Intent();
				// Save returns the current map under the same key it was read from.
				intent.putExtra(extraDaySlotsMapKey, daySlotMap);
				setResult(RESULT_OK, intent);
				finish();
				return true;
			case android.R.id.home:
				// Up is routed through onBackPressed so it acts like the back key, and no result
				// is set here on that path.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		// Cancelled results are ignored, whatever their request code.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
			case 1:
				Date date = GlobalData.getInstance().getSelectedDate();
				pagerAdapter.scrollToDate(date);
				break;
			case 2:
				date = GlobalData.getInstance().getSelectedDate();
				// The float time is divided by 0.25, truncated, then scaled back: 9.6 gives 38.4,
				// then 38, then 9.5, so only multiples of 0.25 are returned. A missing extra gives
				// 0.
				float durationF = data.getFloatExtra("time", 0);
				Integer duration = (int) (durationF / 0.25F);
				logAnalyticsEvent("Vibor_vremeni", "Выбор времени");

				Calendar cal = Calendar.getInstance();
				// The returned day comes from the shared selected date, not from the result data.
				cal.setTime(date);
				GlobalData.getInstance().setSelectedDate(cal);

				Intent intent = new Intent();
				intent.putExtra("date_result", date.getTime());
				float timeD = duration * 0.25F;
				intent.putExtra("time", timeD);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public final void onSlotSelected(Date date, Integer slot) {
	}

	@Override
	public final void onSlotSelected(Date date, MasterSlot slot) {
	}

	/**
	 * Each page covers three days, counted from startDate, which is the moment the adapter is
	 * created.
	 */
	public final class SlotDatePagerAdapter
			extends FragmentStatePagerAdapter {

		public ViewPager viewPager;
		public Date startDate = new Date();
		public int pageCount;
		public int offset;

		public SlotDatePagerAdapter(FragmentManager supportFragmentManager, ViewPager pager) {
			super(supportFragmentManager);
			viewPager = pager;
			Calendar startC = Calendar.getInstance();
			Calendar endC = Calendar.getInstance();
			endC.setTime(AppUtils.getMaxDate());
			pageCount = AppUtils.daysBetween(startC, endC) / 3;
			offset = Math.round(pageCount * 0.33333334f);
			// Only these last assignments count: pageCount is the day distance from now to
			// AppUtils' max date divided by 3, and offset is 0. For 31 days that gives 10 pages,
			// and the last day gets no page because the division drops the remainder.
			startC.setTime(new Date());
			pageCount = AppUtils.daysBetween(startC, endC) / 3;
			offset = 0;
		}

		@Override
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Fragment getItem(int position) {
			// With offset 0, page n starts 3 × n days after startDate, so page 4 starts 12 days
			// later. The arguments fix contact 0, shift 0 and a 0.25 duration.
			final int daysOffset = (position - offset) * 3;
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			cal.add(Calendar.DAY_OF_MONTH, daysOffset);
			Date date = cal.getTime();
			Fragment fragment = new ThreeDaysClientFragment();
			Bundle args = new Bundle();
			args.putLong("start_date", date.getTime());
			args.putInt("shift", 0);
			args.putInt("contact_id", 0);
			args.putFloat("duration", 0.25F);
			fragment.setArguments(args);
			return fragment;
		}

		public final void scrollToDate(final Date date) {
			final int daysOffset = AppUtils.daysBetween(
					AppUtils.toDayCalendar(startDate), AppUtils.toDayCalendar(date));
			// Inverse of getItem: (offset × 3 + days) / 3, so with offset 0 a date 10 days ahead
			// lands on page 3.
			final int page = (offset * 3
					+ daysOffset)
					/ 3;
			viewPager.setCurrentItem(page);
		}

	}

}
