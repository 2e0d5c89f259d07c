/*
 * Lets the user pick an appointment time on pages of three days and returns it to the caller.
 * onCreate reads the contact, event, duration and services from the intent and gathers each
 * service's discounts for hasDiscount. It then builds a pager whose pages start three days apart
 * and opens it on the date held in GlobalData. A time can come from a fragment callback, from
 * confirming an occupied slot or from another screen's result, and each path ends in
 * finishWithTime. finishWithTime stores the date in GlobalData and returns it with the time in
 * hours. The month screen, opened from the menu, only moves the pager to the date it left in
 * GlobalData.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.screens.ContactPresenter;
import app.screens.SlotLoader2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSlot;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;

import app.slots.ThreeDaysFragment2;

public class ThreeDaysActivity extends BaseOfflineActivity implements ThreeDaysFragment.OnListFragmentInteractionListener, ThreeDaysFragment2.SlotListener {

	public ThreeDaysPagerAdapter pagerAdapter;
	public ViewPager pager;

	public int contactId = 0;
	public float duration = 0f;
	private Date centerDate = new Date();
	public SlotLoader2 presenter;
	public ContactPresenter contactPresenter;

	public ArrayList<EventService> services = new ArrayList<>();
	public ArrayList<Discount> discounts = new ArrayList<>();
	public int eventId = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three_days);
		// Missing contact_id and event_id extras become -1, not the field default 0; a missing
		// duration becomes 0.
		contactId = getIntent().getIntExtra("contact_id", -1);
		duration = getIntent().getFloatExtra("duration", 0.0f);
		eventId = getIntent().getIntExtra("event_id", -1);
		// An absent services extra is replaced by an empty list, so the discount loop below runs
		// over nothing.
		services = (ArrayList<EventService>) getIntent().getSerializableExtra("services");
		if (services == null) {
			services = new ArrayList<>();
		}

		discounts.clear();
		AppUtils.forEach(services, service -> {
			discounts.addAll(service.discounts);
		});

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		presenter = new SlotLoader2(this, contactId, eventId, duration);
		contactPresenter = new ContactPresenter(this, contactId);

		pager = (ViewPager) findViewById(R.id.container);

		FragmentManager fm = getSupportFragmentManager();

		ViewPager pager = this.pager;
		pagerAdapter = new ThreeDaysPagerAdapter(fm, pager);
		new DayFragmentPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(pagerAdapter);

		Date startDate = GlobalData.getInstance().getSelectedDate();
		// The first page shown is the one that holds the date last selected in GlobalData.
		pagerAdapter.scrollToDate(startDate);

		ensureAppStarted();
	}

	public static final int DEFAULT_SHIFT = 0;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing, so the handling of request codes 1 and 2 runs only for
		// other result codes.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == 1) {
			Date startDate = GlobalData.getInstance().getSelectedDate();
			pagerAdapter.scrollToDate(startDate);
		}
		if (requestCode == 2) {
			Date dateToShow = GlobalData.getInstance().getSelectedDate();
			float time = data.getFloatExtra("time", 0);
			// The time comes back in hours and is turned into quarter-hour units for
			// finishWithTime, e.g. 10.5 / 0.25 = 42, which finishWithTime turns back into 10.5;
			// the cast drops any fraction.
			finishWithTime(dateToShow, (int) (time / 0.25f));
		}
	}

	public ThreeDaysActivity() {
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		if (id == R.id.action_month) {
			Intent intent = new Intent(this, MonthActivity.class);
			intent.putExtra("contact_id", contactId);
			intent.putExtra("duration", duration);
			intent.putExtra("event_id", eventId);
			// Request code 1 is the one onActivityResult answers by scrolling the pager to the
			// date the month screen stored.
			startActivityForResult(intent, 1);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true at the first collected discount that applies to the date and quarter-hour time;
	 * with no discounts gathered it is always false.
	 */
	public final boolean hasDiscount(Date date, int time) {
		for (Discount discount : discounts) {
			if(discount.appliesTo(date, time)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onSlotSelected(Date date, MasterSlot masterSlot) {
		// A slot the customer already occupies needs confirmation: OK goes on with the same slot,
		// and Cancel only closes the dialog and leaves this screen open.
		if (masterSlot.consumer_occupied) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			alertDialog.setTitle(R.string.title_activity_three_days);
			alertDialog.setMessage(R.string.create_event_customer_occupied);
			alertDialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					finishWithTime(date, masterSlot.slot);
				}
			});
			alertDialog.setNegativeButton(R.string.cancel, new DismissClickListener());
			alertDialog.show();
		} else {
			finishWithTime(date, masterSlot.slot);
		}
	}

	@Override
	public final void onSlotSelected(Date date, Integer time) {
		finishWithTime(date, time);
	}

	/**
	 * time is in quarter-hour units, e.g. 38 becomes 9.5 in the "time" extra, and the date goes
	 * out as epoch milliseconds in date_result. The date is also stored in GlobalData.
	 */
	public final void finishWithTime(Date dateToShow, Integer time) {
		logAnalyticsEvent("Vibor_vremeni", "Выбор времени");
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(dateToShow);
		GlobalData.getInstance().setSelectedDate(startDate);
		Intent output = new Intent();
		output.putExtra("date_result", dateToShow.getTime());
		output.putExtra("time", 0.25f * time);
		setResult(RESULT_OK, output);
		finish();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_three_days, menu);
		return true;
	}

	/**
	 * Pages of three days counted from baseDate, the moment the adapter is built. Page 0 is that
	 * date, and the last page ends before the schedule end.
	 */
	public final class ThreeDaysPagerAdapter extends FragmentPagerAdapter {

		public int pageCount;
		public int basePage;
		public Date baseDate = new Date();

		public ViewPager pager;

		public ThreeDaysPagerAdapter(FragmentManager fm, ViewPager pager) {
			super(fm);

			this.pager = pager;

			Calendar today = Calendar.getInstance();
			Calendar start = Calendar.getInstance();

			start.setTime(AppUtils.getScheduleEndDate());
			int diff = AppUtils.daysBetween(today, start);

			pageCount = diff / 3;
			basePage = Math.round(0.33333334f * pageCount);

			today.setTime(new Date());
			// The final values come from the current moment: pageCount is the number of days to
			// the schedule end divided by 3 and rounded down, e.g. 31 days gives 10 pages and
			// under 3 days gives none. basePage is 0, so page p starts 3·p days after baseDate.
			diff = AppUtils.daysBetween(today, start);
			pageCount = diff / 3;
			basePage = 0;
		}

		@Override
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Fragment getItem(int position) {
			Calendar displayDate = Calendar.getInstance();
			displayDate.setTime(baseDate);
			// Page p starts 3·(p − basePage) days after baseDate, e.g. page 4 starts 12 days
			// later.
			displayDate.add(Calendar.DAY_OF_MONTH, (position - basePage) * 3);
			Date dateStart = displayDate.getTime();
			Fragment fragment = new ThreeDaysFragment();
			Bundle args = new Bundle();
			args.putLong("start_date", dateStart.getTime());
			args.putInt("shift", 0);
			args.putInt("contact_id", contactId);
			args.putFloat("duration", duration);
			fragment.setArguments(args);
			return fragment;
		}

		public final void scrollToDate(Date startDate) {
			int dayOffset = AppUtils.daysBetween(AppUtils.toCalendar(this.baseDate), AppUtils.toCalendar(startDate));
			// The page is the day offset divided by 3, e.g. a date 7 days after baseDate opens
			// page 2, which covers days 6 to 8.
			pager.setCurrentItem((this.basePage * 3 + dayOffset) / 3);
		}

	}

	/**
	 * Three-day pages of ThreeDaysFragment2 spanning the schedule from start to end. basePage sits
	 * about a third of the way in and shows baseDate, so the earlier pages reach back before it.
	 */
	public final class DayFragmentPagerAdapter extends FragmentPagerAdapter {

		public int pageCount;
		public int basePage;
		public Date baseDate = new Date();

		public DayFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

			Calendar from = Calendar.getInstance();
			Calendar to = Calendar.getInstance();

			from.setTime(AppUtils.getScheduleStartDate());
			to.setTime(AppUtils.getScheduleEndDate());
			int diff = AppUtils.daysBetween(from, to);

			pageCount = diff / 3;
			// E.g. a 90-day schedule gives 30 pages and round(0.33333334 × 30) = 10, so page 0
			// starts 30 days before baseDate.
			basePage = Math.round(0.33333334f * pageCount);
		}

		@Override
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Fragment getItem(int position) {
			Calendar displayDate = Calendar.getInstance();
			displayDate.setTime(baseDate);
			displayDate.add(Calendar.DAY_OF_MONTH, (position - basePage) * 3);
			Date dateStart = displayDate.getTime();
			Fragment fragment = new ThreeDaysFragment2();
			Bundle args = new Bundle();
			args.putLong("start_date", dateStart.getTime());
			args.putInt("shift", 0);
			args.putInt("contact_id", contactId);
			args.putFloat("duration", duration);
			fragment.setArguments(args);
			return fragment;
		}

	}

}
