/*
 * Fills a LinearLayout with one row per weekday from the master's weekly workSlots, starting at
 * the locale's first day of the week. Each row shows the short day name, the working hours or a
 * day-off label, and the first break if there is one. A click on a row opens that day through
 * BreakClickListener; a click on the day name goes to a ClickHandler, with the weekday number
 * stored as the view's tag. buildRows empties the container first, so MasterFixedSlotsCallback can
 * call it again after a save.
 */
package app.schedule2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import app.ref.DayOffFlag;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.clients.ClickHandler;

import base.BaseAdapter2;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

import app.databinding.DayRowHolder;

import androidx.viewbinding.ViewBindings;

public final class WeekScheduleAdapter extends BaseAdapter2
{
    public final LinearLayout container;
    public final Activity host;
    /**
     * Holds one binding per row, in display order, rebuilt along with the views.
     */
    public final ArrayList<DayRowHolder> rows;

    /**
     * Set from outside this class and run by MasterFixedSlotsCallback after the rows are rebuilt;
     * when it is null, nothing runs.
     */
    public Runnable onReloadListener;


    public WeekScheduleAdapter(LinearLayout container, Activity host)
    {
        super();

        this.container = container;
        this.host = host;

        rows = new ArrayList<>(7);

        buildRows();
    }

    public final void buildRows()
    {
        final Calendar cal = AppLocale.instance.newCalendar();

        cal.getFirstDayOfWeek();

        // Moves the calendar back or forward within the current week to the locale's first day,
        // such as Monday, so the loop starts there.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        LayoutInflater inflater = LayoutInflater.from(host);
        WorkSlots workSlots = GlobalData.getInstance().getMaster().workSlots;

        // Both are cleared so that calling buildRows again does not add a second set of rows.
        container.removeAllViews();
        rows.clear();

        do {

            View rowLayout = inflater.inflate(R.layout.item_db_schedule_regular, container, false);
            // Each required child view is checked by hand; a missing one throws a
            // NullPointerException naming the resource.
            TextView breakTimeView = ((TextView) ViewBindings.findChildViewById(rowLayout, R.id.break_time));
            if (breakTimeView==null) {
                String resourceName = rowLayout.getResources().getResourceName(R.id.break_time);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            TextView dayNameView = ((TextView) ViewBindings.findChildViewById(rowLayout, R.id.day_name));
            if (dayNameView==null) {
                String resourceName = rowLayout.getResources().getResourceName(R.id.day_name);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            TextView timeView = ((TextView) ViewBindings.findChildViewById(rowLayout, com.facebook.R.id.time));
            if (timeView==null) {
                String resourceName = rowLayout.getResources().getResourceName(com.facebook.R.id.time);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            DayRowHolder holder = new DayRowHolder(((RelativeLayout)rowLayout), breakTimeView, dayNameView, timeView);

            String dayName = "";

            // set day name
            {
                Date target = cal.getTime();
                // "EE" gives the short weekday name in the app's locale, and AppUtils.capitalize
                // is applied to it.
                dayName = AppUtils.capitalize(new SimpleDateFormat("EE", AppLocale.instance.getLocale()).format(target));

                dayNameView.setText(dayName);
            }

            // current day of week
            int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            WorkSlots.BreakDetector d = new WorkSlots.BreakDetector(workSlots.getDaySlots(currentDayOfWeek));

            // The bounds are counted in quarters of an hour: {36, 72} becomes 36 / 4 = 9.0 and 72
            // / 4 = 18.0, that is 9:00 to 18:00. Dividing by the float 4.0f keeps fractions, so 38
            // gives 9.5.
            int[] thm15 = d.getIntervalBounds();

            // bounds are counted in quarters of an hour
            float dayStartHourf = thm15[0] * 1 / 4.0f;
            float dayEndHourf = thm15[1] * 1 / 4.0f;

            DayOffFlag isDayoff = new DayOffFlag();


            // A day counts as a day off when it ends at or before its start, or when its start is
            // negative; for example, bounds {0, 0} give 0.0 <= 0.0, so the day is off.
            if (dayEndHourf  <= dayStartHourf || dayStartHourf<0)
            {
                // day off
                dayNameView.setEnabled(false);
                breakTimeView.setVisibility(View.GONE);
                timeView.setText(R.string.day_off);
                timeView.setTextColor(-4932401);

                isDayoff.value = true;
            }
            else // work day
            {
                dayNameView.setEnabled(true);
                // The break line stays hidden unless the day has a first break.
                breakTimeView.setVisibility(View.GONE);
                timeView.setText(AppUtils.formatHours(dayStartHourf) + " - " + AppUtils.formatHours(dayEndHourf));

                WeekDay breakInterval = d.getFirstBreak();

                if (breakInterval!=null)
                {
                    breakTimeView.setVisibility(View.VISIBLE);

                    String breakStart = AppUtils.formatHours(breakInterval.start * 1 / 4.0f);
                    String breakEnd = AppUtils.formatHours(breakInterval.end * 1 / 4.0f);

                    breakTimeView.setText(breakStart + " - " + breakEnd);
                }



            }

            // The weekday number is stored as the tag of the day name view, next to the
            // ClickHandler set on it.
            dayNameView.setTag(Integer.valueOf(cal.get(Calendar.DAY_OF_WEEK)));

            dayNameView.setOnClickListener(new ClickHandler(this, 17));

            container.addView(rowLayout);
            rows.add(holder);

            // Each row's listener captures its own BreakDetector and flag from this pass, so later
            // changes to the slots only show after buildRows runs again.
            rowLayout.setOnClickListener(new BreakClickListener(d, isDayoff, cal.get(Calendar.DAY_OF_WEEK), this));


            // Adding one to DAY_OF_WEEK moves to the next calendar day, even across a month end.
            // The loop stops when it gets back to the first day of the week: with Monday first,
            // adding one after the Sunday row gives Monday, so exactly seven rows are built.
            cal.add(Calendar.DAY_OF_WEEK, 1);

            if (cal.get(Calendar.DAY_OF_WEEK) == cal.getFirstDayOfWeek())
                break;

        } while (true);
    }
}
