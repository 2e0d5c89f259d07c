/*
 * Screen for picking a day and a quarter-hour slot, built as a ViewPager whose pages are
 * DateSelectionFragment instances covering three days each, starting at the date held in
 * GlobalData. onCreate reads the booking ids and services from the intent, builds the service-id
 * list and the combined active discounts used by hasFreeSlot, and creates a SlotsLoader. A pick
 * ends in returnResult, which returns the date in milliseconds and the time in hours. The month
 * screen is opened with request code 1, and its answer scrolls the pager, while request code 2
 * returns a time directly.
 */
package ru.dalvetix.screens.dateselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import calendar.ServiceIdMapper;
import app.screens.ContactSubscription;
import app.ui5.BaseActivity;
import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;

public class ThreeDaysCustomerActivity extends BaseActivity implements DateSelectionFragment.OnDateSelectionListener {

    public ViewPager pager;
    public DatePagerAdapter pagerAdapter;

    /**
     * These defaults are overwritten in onCreate, where a missing extra yields -1 except for
     * duration.
     */
    public int contactId = 0;
    public int masterId = 0;
    public ArrayList<Integer> serviceIds;
    public float duration = 0.0F;
    public int eventId = 0;
    public ArrayList<Service> services;
    /**
     * The union of the active discounts of all services, without repeats, checked by hasFreeSlot.
     */
    public ArrayList<Discount> discounts;

    public SlotsLoader slotsLoader;

    @Override
    public final void onSlotPicked(Date date, Integer shift) {
        returnResult(date, shift);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactId = getIntent().getIntExtra("contact_id", -1);
        masterId = getIntent().getIntExtra("master_id", -1);
        duration = getIntent().getFloatExtra("duration", 0.0F);
        eventId = getIntent().getIntExtra("event_id", -1);

        // The loops below require this extra to be present and non-null.
        services =  getIntent().getParcelableArrayListExtra("services");
        serviceIds = AppUtils.map(services, ServiceIdMapper.INSTANCE);
        discounts = new ArrayList<>();
        for(Service service: services) {
            for(Discount discount: service.getActiveDiscounts()) {
                // contains relies on Discount.equals and scans the list, so a discount shared by
                // two services is added once.
                if(!discounts.contains(discount))
                    discounts.add(discount);
            }
        }
        new ArrayList<>();
        slotsLoader = new SlotsLoader(this, masterId, contactId, eventId, duration, serviceIds);

        ContactSubscription contactSub = new ContactSubscription(this, contactId);

        pager = (ViewPager) findViewById(R.id.container);
        pagerAdapter = new DatePagerAdapter(getSupportFragmentManager(), pager);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public final void onPageSelected(int position) {

            }
            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });

        Date start_date = GlobalData.getInstance().getSelectedDate();

        // The pager opens on the page holding the date last stored in GlobalData.
        pagerAdapter.scrollToDate(start_date);
        Intent intent = getIntent();
        // The banner shows when the caller passed isScheduleNotActual; a blocked contact below can
        // also show it.
        findViewById(R.id.schedule_not_actual).setVisibility(intent.getBooleanExtra(EXTRA_IS_SCHEDULE_NOT_ACTUAL, false) ? View.VISIBLE : View.GONE);
        // Only positive ids are looked up, so -1 and 0 skip the blocked check.
        if (contactId > 0) {
            Contact contact = EventRepository.findContact(contactId);
            if (contact != null) {
                // A blocked contact forces the banner visible with the blocked text at 16sp,
                // whatever the extra said.
                if (contact.is_blocked_by_master) {
                    TextView scheduleNotActualTV = (TextView) findViewById(R.id.schedule_not_actual);
                    scheduleNotActualTV.setVisibility(View.VISIBLE);
                    scheduleNotActualTV.setText(R.string.session_edit_blocked_by_master);
                    scheduleNotActualTV.setTextSize(16);
                }
            }
        }
        getSupportActionBar().setTitle(R.string.date_selection_title);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_three_days_customer;
    }

    private static final String EXTRA_IS_SCHEDULE_NOT_ACTUAL = "ThreeDaysCustomerActivity.EXTRA_IS_SCHEDULE_NOT_ACTUAL";

    /**
     * The extras written here use the same keys that onCreate reads, and the answer comes back to
     * the caller under requestCode.
     */
    public static void start(
        Activity activity,
        int masterId,
        int contactId,
        int eventId,
        float duration,
        ArrayList<Service> services, boolean isScheduleNotActual, int requestCode) {
        Intent serviceIntent;
        serviceIntent = new Intent(activity, ThreeDaysCustomerActivity.class);
        serviceIntent.putExtra("event_id", eventId);
        serviceIntent.putExtra("contact_id", contactId);
        serviceIntent.putExtra("master_id", masterId);
        serviceIntent.putExtra("duration", duration);
        serviceIntent.putExtra("services", services);
        serviceIntent.putExtra(EXTRA_IS_SCHEDULE_NOT_ACTUAL, isScheduleNotActual);
        activity.startActivityForResult(serviceIntent, requestCode);
    }

    /**
     * Example: shift 38 returns "time" 9.5, and "date_result" holds the date's milliseconds. The
     * date is also stored in GlobalData for screens that read it there.
     */
    public final void returnResult(Date date, Integer shift) {
        Calendar calendar;
        calendar = Calendar.getInstance();;
        calendar.setTime(date);
        GlobalData.getInstance().setSelectedDate(calendar);

        Intent resultIntent;
        resultIntent = new Intent();
        resultIntent.putExtra("date_result", date.getTime());
        // a shift is a quarter of an hour
        resultIntent.putExtra("time", 0.25F * shift.intValue());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen leaves this screen unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Code 1 is the month screen, which stores the chosen day in GlobalData and returns an
            // empty intent. The pager only scrolls to that day.
            case 1:
                Date date = GlobalData.getInstance().getSelectedDate();
                pagerAdapter.scrollToDate(date);
                break;
            case 2:
                date = GlobalData.getInstance().getSelectedDate();
                float hours = data.getFloatExtra("time", 0.0F);
                // Hours convert back to quarter-hour shifts, for example 9.5 / 0.25 = 38. This
                // branch needs a non-null data intent.
                returnResult(date, (int) (hours / 0.25F));
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_three_days_customer, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_month) {
            Intent intent = new Intent(this, MonthCustomerActivity.class);
            intent.putExtra("contact_id", contactId);
            intent.putExtra("master_id", masterId);
            intent.putExtra("duration", duration);
            intent.putExtra("event_id", eventId);
            // The month screen gets plain Integer service ids, matching its
            // getIntegerArrayListExtra("services").
            intent.putExtra("services", serviceIds);

            startActivityForResult(intent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // each page shows three days
    public final class DatePagerAdapter extends FragmentStatePagerAdapter  {

        /**
         * Set to the moment the adapter is built, time of day included; page offsets count from
         * it.
         */
        public Date startDate = new Date();
        public int pageCount;
        public int anchorPage;

        public ViewPager pager;

        public DatePagerAdapter(FragmentManager fm, ViewPager pager) {
            super(fm);

            this.pager = pager;

            Calendar firstDay = Calendar.getInstance();

            Calendar end_date = Calendar.getInstance();
            end_date.setTime(AppUtils.getLastScheduleDate());

            int diff = AppUtils.daysBetween(firstDay, end_date);
            pageCount = diff / 3;
            anchorPage = Math.round(pageCount * .33333333f);

            // pageCount and anchorPage are recomputed from the current moment and replace the
            // values above; anchorPage ends at 0, so page 0 starts at startDate.
            firstDay.setTime(new Date());

            int mockDiff = AppUtils.daysBetween(firstDay, end_date);

            // Integer division drops leftover days: 91 days until the last schedule date give 30
            // pages.
            pageCount = mockDiff / 3;
            anchorPage = 0;

        }

        @Override
        public final int getCount() {
            return pageCount;
        }

        public final void scrollToDate(Date date) {
            int diff = AppUtils.daysBetween(AppUtils.toCalendar(startDate), AppUtils.toCalendar(date));
            // With anchorPage 0, a date 7 days after startDate gives (0 + 7) / 3 = page 2, which
            // covers days 6 to 8.
            pager.setCurrentItem((anchorPage * 3 + diff) / 3);
        }

        @Override
        public final Fragment getItem(int position) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // Each page starts 3 days after the previous one, so page 2 starts 6 days after
            // startDate.
            calendar.add(Calendar.DATE, 3 * (position - anchorPage));
            Date start_date = calendar.getTime();
            Fragment fragment = new DateSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("start_date", start_date.getTime());
            // Every page starts at shift 0 and carries the contact and duration, but not the
            // master, event or services.
            bundle.putInt("shift", 0);
            bundle.putInt("contact_id", contactId);
            bundle.putFloat("duration", duration);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public final boolean hasFreeSlot(Date date, int shift) {
        boolean hasFreeSlot = false;
        for(Discount discount: discounts) {
            if(discount.isApplicable(date, shift)) {
                hasFreeSlot = true;
                break;
            }
        }
        return hasFreeSlot;
    }
}
