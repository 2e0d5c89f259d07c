package testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Finds a day in the month grids that a CalendarPickerView shows. */
public final class CalendarCells {
    private CalendarCells() {
    }

    /** The day's cell in the month grid of a CalendarPickerView, or null when that month isn't shown. */
    public static View dayCell(CalendarPickerView calendar, Calendar day) {
        String month = new SimpleDateFormat("LLLL yyyy", calendar.locale).format(day.getTime());
        for (int i = 0; i < calendar.getChildCount(); i++) {
            ViewGroup monthView = (ViewGroup) calendar.getChildAt(i);
            if (!month.equals(((TextView) monthView.getChildAt(0)).getText().toString())) {
                continue;
            }
            for (int w = 2; w < monthView.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) monthView.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    String text = ((TextView) week.getChildAt(d)).getText().toString();
                    if (text.split("\n")[0].equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                        return week.getChildAt(d);
                    }
                }
            }
        }
        return null;
    }
}
