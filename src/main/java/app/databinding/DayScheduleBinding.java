package app.databinding;

import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of activity_db_day_schedule_settings: the work-day and break switches with their times,
 * the morning, noon and evening slot rows, and the save button.
 */
public final class DayScheduleBinding {
    public final Switch breakSwitch;
    public final TextView breakSwitchText;
    public final TextView customBreakTime;
    public final TextView customScheduleTitle;
    public final TextView customWorkTime;
    public final RecyclerView eveningSlots;
    public final TextView eveningTitle;
    public final RecyclerView morningSlots;
    public final TextView morningTitle;
    public final RecyclerView noonSlots;
    public final TextView noonTitle;
    public final FrameLayout rootLayout;
    public final TextView saveButton;
    public final Switch workDaySwitch;
    public final TextView workDaySwitchText;

    public DayScheduleBinding(Switch breakSwitch, TextView breakSwitchText, TextView customBreakTime,
                              TextView customScheduleTitle, TextView customWorkTime, RecyclerView eveningSlots,
                              TextView eveningTitle, RecyclerView morningSlots, TextView morningTitle,
                              RecyclerView noonSlots, TextView noonTitle, FrameLayout rootLayout, TextView saveButton,
                              Switch workDaySwitch, TextView workDaySwitchText) {
        this.breakSwitch = breakSwitch;
        this.breakSwitchText = breakSwitchText;
        this.customBreakTime = customBreakTime;
        this.customScheduleTitle = customScheduleTitle;
        this.customWorkTime = customWorkTime;
        this.eveningSlots = eveningSlots;
        this.eveningTitle = eveningTitle;
        this.morningSlots = morningSlots;
        this.morningTitle = morningTitle;
        this.noonSlots = noonSlots;
        this.noonTitle = noonTitle;
        this.rootLayout = rootLayout;
        this.saveButton = saveButton;
        this.workDaySwitch = workDaySwitch;
        this.workDaySwitchText = workDaySwitchText;
    }
}
