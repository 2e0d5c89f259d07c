/*
 * Builds the week in onCreateView and fills it in onResume. onCreateView makes seven columns, each
 * headed by its weekday and day of month, and keeps the week start and the columns in fields.
 * onResume asks the repository for the sessions from that start to the end of the seventh day,
 * clears every column down to its header, and adds one row per active session that falls in the
 * week. onResume relies on those fields, so it needs onCreateView to have run first.
 */
package app.ui4;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import repository.EventRepository;
import ru.dalvetix.model.Event;
import utils.AppUtils;

/**
 * One page of the week calendar: seven columns from the week start given as "date_millis", each
 * with its day and the sessions of that day in time order.
 */
public class WeekFragment extends Fragment {
    Calendar weekStart;
    LinearLayout[] days;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Calendar start = Calendar.getInstance();
        // With no arguments, or no "date_millis" among them, the page shows the week from now.
        start.setTimeInMillis(getArguments() != null ? getArguments().getLong("date_millis", System.currentTimeMillis()) : System.currentTimeMillis());
        final Calendar weekStart = AppUtils.startOfDay(start);
        final LinearLayout week = new LinearLayout(inflater.getContext());
        week.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout[] days = new LinearLayout[7];
        for (int i = 0; i < 7; i++) {
            Calendar day = (Calendar) weekStart.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            days[i] = new LinearLayout(inflater.getContext());
            days[i].setOrientation(LinearLayout.VERTICAL);
            TextView header = new TextView(inflater.getContext());
            header.setGravity(Gravity.CENTER);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setText(AppUtils.formatWeekDay(day.getTime()) + "\n" + day.get(Calendar.DAY_OF_MONTH));
            days[i].addView(header);
            // Width 0 with weight 1 gives each of the seven columns an equal share of the row.
            week.addView(days[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // These fields are set only here; onResume reads them to query the week and to place the
        // rows.
        this.weekStart = weekStart;
        this.days = days;
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(week);
        return scroll;
    }

    /** The week is read again each time the page shows, so a session saved on another screen is on it. */
    @Override
    public void onResume() {
        super.onResume();
        // The end is the start plus seven days less one millisecond: a start of Monday 00:00 gives
        // Sunday 23:59:59.999, so the next week's first instant is left out.
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DAY_OF_MONTH, 7);
        weekEnd.add(Calendar.MILLISECOND, -1);
        EventRepository.getInstance().fetchEvents(weekStart, weekEnd, app.connectivity.ConnectivityMonitor.instance.isOnlineAvailable(), new EventRepository.EventsCallback() {
            @Override
            public void onEventsLoaded(List<Event> events) {
                // The answer can arrive after the fragment has left its activity, and the rows
                // need that activity as their context.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<Event> sorted = new ArrayList<>(events);
                // Rows are appended, so sorting by start time first puts each column in time
                // order.
                Collections.sort(sorted, (a, b) -> a.getStartDate().compareTo(b.getStartDate()));
                for (LinearLayout day : days) {
                    // Index 0 is the header; everything after it goes, so a reload does not repeat
                    // rows. A column holding only its header loses nothing.
                    day.removeViews(1, day.getChildCount() - 1);
                }
                for (Event event : sorted) {
                    // The day offset from the week start picks the column: 0 is the first day, 6
                    // the last.
                    int index = AppUtils.daysBetween(weekStart.getTime(), event.date);
                    // as on the day: a moved, canceled or rejected session leaves its time free
                    if (index < 0 || index > 6 || !event.isActive()) {
                        continue;
                    }
                    TextView row = new TextView(getActivity());
                    row.setTextSize(11f);
                    // The contact's name follows the time only when the session has a contact.
                    row.setText(AppUtils.formatTime(event.getStartDate()) + (event.contact != null ? " " + event.contact.name : ""));
                    days[index].addView(row);
                }
            }
        });
    }
}
