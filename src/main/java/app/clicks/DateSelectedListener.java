package app.clicks;

import android.content.Intent;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import config.AppConfig;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the picked date as a local broadcast with action "evtdchngd" and day, month and year
 * extras.
 */
public final class DateSelectedListener implements CalendarPickerView.OnDateSelectedListener {
    public final CalendarMonthFragment fragment;
    @Override
    public final void onDateSelected(Date date) {
        AppConfig appConfig = AppConfig.instance;
        CalendarPickerView calendarPickerView = this.fragment.calendarView;
        Objects.requireNonNull(appConfig);
        fragment.logAnalyticsEvent("Vibor_dati", "Выбор даты");
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
        int i = instance.get(1);
        // MONTH is zero-based, so January goes out as 0 and December as 11.
        int i2 = instance.get(2);
        int i3 = instance.get(5);
        Intent intent = new Intent("evtdchngd");
        intent.putExtra("day", i3);
        intent.putExtra("month", i2);
        intent.putExtra("year", i);
        LocalBroadcastManager.getInstance(this.fragment.getActivity()).sendBroadcast(intent);
    }
    /**
     * Deselection is ignored.
     */
    @Override
    public final void onDateUnselected(Date date) {
    }
    public DateSelectedListener(CalendarMonthFragment calendarMonthFragment) {
        this.fragment = calendarMonthFragment;
    }
}
