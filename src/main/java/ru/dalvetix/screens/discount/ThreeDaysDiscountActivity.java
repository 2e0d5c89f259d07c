/*
 * Lets a customer pick a time slot for a discount from a pager of three-day pages that runs from
 * today to the discount's end date. The master id, discount id and end date arrive as intent
 * extras written by start, and the month action forwards them unchanged to MonthDiscountActivity.
 * At startup and when the month screen returns, the pager jumps to the date held in GlobalData.
 * Picking a slot stores that date in GlobalData and finishes with the date, a time derived from
 * the slot and the discount id.
 */
package ru.dalvetix.screens.discount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import app.ui5.BaseActivity;
import repository.EventRepository;
import app.slots2.SlotScheduler;
import app.ui.calendar.ThreeDaysCustomerFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.dateselection.DateSelectionFragment;

public class ThreeDaysDiscountActivity extends BaseActivity implements DateSelectionFragment.OnDateSelectionListener {

	public ViewPager pager;
	public DatePagerAdapter pagerAdapter;
	public SlotScheduler discountHelper;
	public int masterId;
	public int discountId;
	/**
	 * Upper bound for the pager; when the extra is absent it becomes the epoch, because the long
	 * extra defaults to 0.
	 */
	public Date discountEndDate;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras leave masterId and discountId at 0, and a 0 master id also skips the
		// blocked-contact check below.
		masterId = getIntent().getIntExtra(ThreeDaysDiscountActivity.EXTRA_MASTER_ID, 0);
		discountId = getIntent().getIntExtra(ThreeDaysDiscountActivity.EXTRA_DISCOUNT_ID, 0);
		discountEndDate = new Date(getIntent().getLongExtra(EXTRA_DISCOUNT_END_DATE, 0));
		discountHelper = new SlotScheduler(this, masterId, discountId);
		pager = (ViewPager) findViewById(R.id.container);
		pagerAdapter = new DatePagerAdapter(getSupportFragmentManager(),
				pager, discountEndDate);
		pager.setAdapter(pagerAdapter);
		Date date = GlobalData.getInstance().getSelectedDate();
		// Opens on the date held in GlobalData rather than always at today.
		pagerAdapter.scrollToDate(date);

		// Only a positive master id has a contact to look up; when that contact is marked
		// is_blocked_by_master, the schedule notice view is shown with the blocked message.
		if (masterId > 0) {
			Contact contact = EventRepository.getContact(masterId);
			if (contact != null && contact.is_blocked_by_master) {
				TextView textView = (TextView) findViewById(R.id.schedule_not_actual);
				textView.setTextSize(16);
				textView.setVisibility(View.VISIBLE);
				textView.setText(R.string.session_edit_blocked_by_master);
			}
		}

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		getToolbar().setTitle(R.string.date_selection_title);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_three_days_customer, menu);
		return true;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_three_days_customer;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_month) {
			Intent intent = new Intent(this, MonthDiscountActivity.class);
			intent.putExtra(EXTRA_MASTER_ID, masterId);
			intent.putExtra(EXTRA_DISCOUNT_ID, discountId);
			// The same three extras are handed on so the month view covers the same master,
			// discount and end date; request code 1 is what onActivityResult matches.
			intent.putExtra(EXTRA_DISCOUNT_END_DATE, discountEndDate.getTime());
			startActivityForResult(intent, 1);
			return true;
		} else return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		// Cancelled returns leave the pager where it was, and request 1 is the only code handled.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		switch (requestCode) {
			case 1:
				// Re-reads the shared selected date so the pager follows any change made to it
				// while the month screen was open.
				Date date = GlobalData.getInstance().getSelectedDate();
				pagerAdapter.scrollToDate(date);
				break;
		}
	}

	@Override
	public final void onSlotPicked(final Date date, final Integer slot) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Stored globally before finishing, so anything that later reads GlobalData sees the
		// picked day.
		GlobalData.getInstance().setSelectedDate(cal);

		Intent intent = new Intent();
		intent.putExtra("date_result", date.getTime());
		// The slot index is scaled by 0.25 for the "time" extra: slot 38 gives 9.5.
		float timeD = slot * 0.25F;
		intent.putExtra("time", timeD);
		// The discount id is re-read from the launch intent, with 0 if absent, and sent back so
		// the caller knows which discount the slot belongs to.
		intent.putExtra(EXTRA_DISCOUNT_ID, getIntent().getIntExtra(EXTRA_DISCOUNT_ID, 0));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public final boolean hasFreeSlot(Date date, int slot) {
		// Every slot is reported free; no availability check is made here.
		return true;
	}

	/**
	 * Each page covers three days, counted from startDate, which is the moment the adapter is
	 * created.
	 */
	public final class DatePagerAdapter
			extends FragmentStatePagerAdapter {

		public ViewPager viewPager;
		public Date startDate = new Date();
		public int pageCount;

		public DatePagerAdapter(FragmentManager supportFragmentManager, ViewPager pager, Date maxAvailableDate) {
			super(supportFragmentManager);
			viewPager = pager;
			Calendar cal = Calendar.getInstance();

			Calendar maxAvailableCal = Calendar.getInstance();
			maxAvailableCal.setTime(maxAvailableDate);
			maxAvailableCal = AppUtils.normalizeDay(maxAvailableCal);
			cal.setTime(new Date());
			// One extra page is added for any leftover days: if daysBetween yields 7, then 8 days
			// are visible, and 8 / 3 gives 2 full pages plus 1 for the remainder of 2, so 3 pages.
			// An end date equal to today gives a single page.
			final int daysVisibleCount = AppUtils.daysBetween(cal, maxAvailableCal) + 1;
			pageCount = daysVisibleCount / 3 + (daysVisibleCount % 3 > 0 ? 1 : 0);

		}

		@Override
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Fragment getItem(int position) {
			// Page n starts 3 × n days after startDate, so page 2 starts 6 days later; the
			// fragment gets that start as epoch millis together with a shift of 0.
			final int daysOffset = (position - 0) * 3;
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			cal.add(Calendar.DAY_OF_MONTH, daysOffset);
			Date date = cal.getTime();
			ThreeDaysCustomerFragment fragment = new ThreeDaysCustomerFragment();
			Bundle args = new Bundle();
			args.putLong("start_date", date.getTime());
			args.putInt("shift", 0);
			fragment.setArguments(args);
			return fragment;
		}

		public final void scrollToDate(final Date date) {
			final int placeholderValue = 0;
			final int daysOffset = AppUtils.daysBetween(
					AppUtils.toDayCalendar(startDate), AppUtils.toDayCalendar(date));
			// The day distance from startDate is divided by 3: a date 7 days ahead gives page 2.
			// Java integer division truncates toward zero, so a date up to two days before
			// startDate also maps to page 0.
			final int page = (placeholderValue + daysOffset) / 3;
			viewPager.setCurrentItem(page);
		}

	}

	/**
	 * These keys are private and shared by start and the month action, so outside callers can set
	 * them only through start.
	 */
	private static final String EXTRA_MASTER_ID = "ThreeDaysDiscountActivity.EXTRA_MASTER_ID";
	private static final String EXTRA_DISCOUNT_ID = "ThreeDaysDiscountActivity.EXTRA_DISCOUNT_ID";
	private static final String EXTRA_DISCOUNT_END_DATE = "ThreeDaysDiscountActivity.EXTRA_DISCOUNT_END_DATE";

	/**
	 * discountEndDate must be non-null, since its getTime is called; the result comes back to the
	 * caller's onActivityResult with the given requestCode.
	 */
	public static void start(Activity activity, int masterId, int discountId,
	                         Date discountEndDate, int requestCode) {
		Intent intent = new Intent(activity, ThreeDaysDiscountActivity.class);
		intent.putExtra(EXTRA_MASTER_ID, masterId);
		intent.putExtra(EXTRA_DISCOUNT_ID, discountId);
		intent.putExtra(EXTRA_DISCOUNT_END_DATE, discountEndDate.getTime());
		activity.startActivityForResult(intent, requestCode);
	}

}
