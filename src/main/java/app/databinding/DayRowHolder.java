package app.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of item_db_schedule_regular: one weekday of the weekly schedule.
 */
public final class DayRowHolder {
    public final RelativeLayout root;
    public final TextView breakTime;
    public final TextView dayName;
    public final TextView time;

    public DayRowHolder(RelativeLayout root, TextView breakTime, TextView dayName, TextView time) {
        this.root = root;
        this.breakTime = breakTime;
        this.dayName = dayName;
        this.time = time;
    }
}
