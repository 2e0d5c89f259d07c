/*
 * When a date is picked, logs an analytics event and broadcasts the chosen day, month and year
 * in-process with action "evtdchngd". The month is Calendar.MONTH, so it is zero-based: a 5 March
 * date sends day 5, month 2.
 */
package app.clicks;

import android.content.Intent;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import config.AppConfig;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DateSelectedListener implements CalendarPickerView.OnDateSelectedListener {
    public final CalendarMonthFragment fragment;
    @Override
    public final void onDateSelected(Date date) {
        AppConfig appConfig = AppConfig.instance;
        CalendarPickerView calendarPickerView = this.fragment.calendarView;
        Objects.requireNonNull(appConfig);
        fragment.logAnalyticsEvent("Vibor_dati", "Выбор даты");
        Calendar instance = Calendar.getInstance();
        // The fields are read in the device's default time zone and calendar.
        instance.setTime(date);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        Intent intent = new Intent("evtdchngd");
        intent.putExtra("day", day);
        intent.putExtra("month", month);
        intent.putExtra("year", year);
        // getActivity() must be non-null here, so the broadcast only works while the fragment is
        // attached.
        LocalBroadcastManager.getInstance(this.fragment.getActivity()).sendBroadcast(intent);
    }
    /**
     * Unselecting a date sends nothing.
     */
    @Override
    public final void onDateUnselected(Date date) {
    }
    public DateSelectedListener(CalendarMonthFragment calendarMonthFragment) {
        this.fragment = calendarMonthFragment;
    }
}
