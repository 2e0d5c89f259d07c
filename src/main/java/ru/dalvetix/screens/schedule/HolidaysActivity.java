package ru.dalvetix.screens.schedule;

import android.os.Bundle;

import app.ui.base.ToolbarActivity;
import dayoffs.DayoffCalendar;
import holidays.FlexScheduleFragment;
import holidays.HolidaysFragment;
import holidays.ScheduleCache;
import ru.dalvetix.client.R;
import schedule.CalendarLoader;

/**
 * Days off of the master: a calendar where picked days are holidays. With EXTRA_FLEX it shows the
 * flexible schedule calendar instead, where a day opens its own working hours.
 */
public class HolidaysActivity extends ToolbarActivity {
    public static final String EXTRA_FLEX = "HolidaysActivity.EXTRA_FLEX";

    public CalendarLoader calendarLoader;
    public final ScheduleCache scheduleCache = new ScheduleCache();
    public final DayoffCalendar dayoffCalendar = new DayoffCalendar();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_holidays;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.control_holidays_choose));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragments_container, getIntent().getBooleanExtra(EXTRA_FLEX, false)
                            ? new FlexScheduleFragment() : new HolidaysFragment())
                    .commit();
        }
    }
}
