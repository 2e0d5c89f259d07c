/*
 * Builds a seven-line text of the current master's working hours, Monday to Sunday, and hands it
 * to the system share chooser. The activity has no layout and finishes within the same onCreate,
 * whether or not it shared anything.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import utils.AppUtils;

/**
 * Shares the master's weekly working hours as text through the system chooser.
 */
public class ShareScheduleActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Master master = GlobalData.getInstance().getCurrentMaster();
        // Without a master or its work slots, nothing is shared and the screen just closes.
        if (master != null && master.workSlots != null) {
            StringBuilder text = new StringBuilder();
            Calendar day = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                // Monday first: 2..7, then 1 (Sunday).
                int weekday = i < 6 ? i + 2 : Calendar.SUNDAY;
                // Moving the calendar within its current week gives a date whose formatted name is
                // that weekday.
                day.set(Calendar.DAY_OF_WEEK, weekday);
                text.append(AppUtils.capitalize(AppUtils.formatDayName(day.getTime()))).append(": ");
                ArrayList<WeekDay> intervals = master.workSlots.getDaySlots(weekday);
                boolean working = false;
                for (WeekDay interval : intervals) {
                    // Empty or inverted intervals are skipped. Start and end are scaled by 0.25,
                    // so 36 and 72 are formatted as 9.0 and 18.0.
                    if (interval.end > interval.start) {
                        text.append(working ? ", " : "").append(AppUtils.formatTime(interval.start * 0.25f))
                                .append("–").append(AppUtils.formatTime(interval.end * 0.25f));
                        working = true;
                    }
                }
                // A day with no usable interval reads as a day off.
                if (!working) {
                    text.append(getString(R.string.dayoff));
                }
                text.append('\n');
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(send, getString(R.string.share_schedule)));
        }
        finish();
    }
}
