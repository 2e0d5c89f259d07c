/*
 * Shows a three-day reminder schedule. Today, tomorrow and the day after each get a column of time
 * slots under a date and short weekday header. onCreate builds the lists, marks them as loading
 * and requests the current company's public slots for that range. A successful reply starts a
 * ScheduleLoader fetch for the current client, and ScheduleSlotsCallback merges both results into
 * the three adapters. A failed reply ends loading and shows a toast.
 */
package ru.dalvetix.screens.schedule_reminder;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.ui.ClickHandler;

import app.api.callbacks.CustomerApi;
import app.cache.RequestCache;
import app.master.schedule.DateRangeKey;
import app.master.schedule.ScheduleLoader;
import schedule.TimeSlotAdapter;

public class ScheduleRemindActivity extends BaseOfflineActivity {
    public static final int DEFAULT_MODE = 0;


    /**
     * Set by ScheduleSlotsCallback.success to the client schedules it receives.
     */
    public ArrayList<ScheduleSlots> schedules;
    /**
     * Left, center and right show today, tomorrow and the day after. ScheduleSlotsCallback uses
     * the adapters and posts to leftList, so all six are set before the request below.
     */
    public RecyclerView leftList;
    public RecyclerView centerList;
    public RecyclerView rightList;
    public TimeSlotAdapter leftAdapter;
    public TimeSlotAdapter centerAdapter;
    public TimeSlotAdapter rightAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.schedule_reminder_header));
        setContentView(R.layout.activity_schedule_reminder);
        // ScheduleSlotsCallback.success swaps this for a DispatchClickListener once slots are
        // bound.
        findViewById(R.id.schedule_confirm).setOnClickListener(new ClickHandler(this, 10));

        // from stays at now while to moves one day forward before the center and right columns. It
        // ends two days after from, so the request spans the left column's day to the right
        // column's.
        Calendar to = AppLocale.instance.newCalendar();
        Calendar from = AppLocale.instance.newCalendar();
        leftList = findViewById(R.id.left_list);
        leftList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        leftAdapter = new TimeSlotAdapter(new ArrayList<>(), new ArrayList<>());
        leftList.setAdapter(leftAdapter);
        // Asks the list's parents not to intercept its touch events.
        leftList.requestDisallowInterceptTouchEvent(true);

        to.add(Calendar.DATE,1);
        centerList = findViewById(R.id.center_list);
        centerList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        centerAdapter = new TimeSlotAdapter(new ArrayList<>(), new ArrayList<>());
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);

        to.add(Calendar.DATE,1);
        rightList = findViewById(R.id.right_list);
        rightList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rightAdapter = new TimeSlotAdapter(new ArrayList<>(), new ArrayList<>());
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        // A separate calendar steps one day per header so the labels match the lists' days.
        Calendar day = AppLocale.instance.newCalendar();
        TextView text = findViewById(R.id.left_header_date);
        text.setText(AppUtils.formatDate(day.getTime()));
        text = findViewById(R.id.left_header_day);
        text.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));
        day.add(Calendar.DATE, 1);
        text = findViewById(R.id.center_header_date);
        text.setText(AppUtils.formatDate(day.getTime()));
        text = findViewById(R.id.center_header_day);
        text.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));
        day.add(Calendar.DATE, 1);
        text = findViewById(R.id.right_header_date);
        text.setText(AppUtils.formatDate(day.getTime()));
        text = findViewById(R.id.right_header_day);
        text.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppLocale.instance.getLocale()));

        // Progress stays on in all three columns until ScheduleSlotsCallback clears it after the
        // second request succeeds, or until the public slot request fails.
        leftAdapter.showProgress = true;
        centerAdapter.showProgress = true;
        rightAdapter.showProgress = true;
        CustomerApi api = CustomerApi.getInstance();
        // Touches AppConfig so that it is initialized.
        AppConfig.AppConfigEntry entry = AppConfig.ENTRY;
        // Both range ends go through AppUtils.startOfDay. The public slot map alone does not fill
        // the columns; it is merged with the client's schedules in ScheduleSlotsCallback.
        api.getPublicSlots(GlobalData.getInstance().getCompany().id, DEFAULT_MODE, AppUtils.startOfDay(from).getTime(), AppUtils.startOfDay(to).getTime(),
                new Callback<Map<Date, ArrayList<Integer>>>() {
                    @Override
                    public final void failure(RetrofitError error) {
                        // The adapters need notifyDataSetChanged for the cleared progress flags to
                        // show.
                        leftAdapter.showProgress = false;
                        centerAdapter.showProgress = false;
                        rightAdapter.showProgress = false;
                        leftAdapter.notifyDataSetChanged();
                        centerAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();
                        AppUtils.showToast(ScheduleRemindActivity.this, R.string.toast_error_slots_loading);
                    }

                    @Override
                    public final void success(Map<Date, ArrayList<Integer>> map, Response response) {
                        ScheduleLoader cache = ScheduleLoader.getInstance();
                        final Date start = from.getTime();
                        final Date end = to.getTime();
                        // The key holds the current client id and from and to as they are after
                        // the request, and the slot map rides along in the callback.
                        cache.fetch(new DateRangeKey(GlobalData.getInstance().getClient().id, start, end), new ScheduleSlotsCallback(ScheduleRemindActivity.this, map));
                    }
                });
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes on home but still returns the base class's result for the item.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
