/*
 * Handles a date picked in the calendar: logs an analytics event through the fragment, stores the
 * date as a Calendar in GlobalData, and sends its day, month and year as extras of a local
 * broadcast. Unselecting a date does nothing.
 */
package app.ui.calendar;

import android.content.Intent;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import ru.dalvetix.model.GlobalData;

import config.AppConfig;

/**
 * Обработчик события выбора даты.
 */
public final class DateSelectedListener implements CalendarPickerView.OnDateSelectedListener {
    public final MonthDiscountFragment fragment;

    /**
     * Конструктор класса.
     * @param fragment ссылка на фрагмент
     */
    public DateSelectedListener(MonthDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Date date) {
        Objects.requireNonNull(AppConfig.instance);
        fragment.logAnalyticsEvent("Vibor_dati", "Выбор даты");

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        GlobalData.getInstance().setSelectedDate(cal);

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a date in March sends month 2.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        Intent intent = new Intent("evtdchngd");

        intent.putExtra("day", day);
        intent.putExtra("month", month);
        intent.putExtra("year", year);

        // getActivity must be non-null here, so the fragment has to be attached when a date is
        // picked.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
    }
    @Override
    public void onDateUnselected(Date date) {

    }
}
