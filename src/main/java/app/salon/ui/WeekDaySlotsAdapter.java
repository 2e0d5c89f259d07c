/*
 * Shows the working hours of a typical week as seven rows, Monday first, each with start, end,
 * fixed-time and break views built from that day's slots in WorkSlots. Row positions go through
 * dayIndex to Calendar day numbers to read WorkSlots, and each clickable view carries a
 * PositionTag so onClick can find its row. Clicks work only while online. Time edits open
 * TimeChooseActivity with the candidate slots and use the Calendar day as request code; break
 * edits open BreakTimeActivity with the day's slot list. Times are quarter-hour slot counts,
 * multiplied by 0.25 to get hours.
 */
package app.salon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.connectivity.ConnectivityMonitor;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import ru.dalvetix.client.R;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.TimeChooseActivity;
import ru.dalvetix.screens.work_time_break.BreakTimeActivity;

/**
 * адаптер для работы с массивом времени работы в типовую неделю в заданном представлении
 */
public final class WeekDaySlotsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * класс холдера для представления для дня недели
     */
    public final class DayViewHolder {
        public TextView endTimeText;
        public TextView fixedTimeText;
        public LinearLayout startLayout;
        public TextView startTimeText;
        public LinearLayout endLayout;
        public LinearLayout fixedLayout;
        public TextView dayNameText;
        public TextView breakTimeText;

        /**
         * The holder is created once per inflated row, so the adapter registers as click listener
         * on the four views only once. The PositionTag set on each bind tells which row they
         * belong to.
         */
        public DayViewHolder(View v) {
            startTimeText = (TextView) v.findViewById(R.id.start_time);
            endTimeText = (TextView) v.findViewById(R.id.end_time);
            dayNameText = (TextView) v.findViewById(R.id.tv_name_week_day);
            fixedTimeText = (TextView) v.findViewById(R.id.fixed_time);
            breakTimeText = (TextView) v.findViewById(R.id.break_time);
            startLayout = (LinearLayout) v.findViewById(R.id.ll_start_time);
            endLayout = (LinearLayout) v.findViewById(R.id.ll_end_time);
            fixedLayout = (LinearLayout) v.findViewById(R.id.ll_fixed_time);
            startLayout.setOnClickListener(WeekDaySlotsAdapter.this);
            endLayout.setOnClickListener(WeekDaySlotsAdapter.this);
            fixedLayout.setOnClickListener(WeekDaySlotsAdapter.this);
            breakTimeText.setOnClickListener(WeekDaySlotsAdapter.this);
        }
    }

    /**
     * Set as the tag of clickable views so onClick knows the row position that was bound last.
     */
    public final class PositionTag {
        public int position;

        public PositionTag(int pos) {
            position = pos;
        }

    }

    /**
     * мапинг индекса к локализованной строке с названием дня недели
     */
    public final static int[] dayNameResIds = new int[]{
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday,
            R.string.sunday
    };

    /**
     * мапинг индекса дня недели, используемого приложением (нумерация с нуля, воскресенье последнее), к значению дня недели Calendar
     */
    public static final int[] dayOfWeekValues = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * The constructor sets this to true; getView uses it to decide whether the fixed-time view
     * gets a tag.
     */
    public boolean canEdit = false;
    /**
     * Read by getView: mode 3 hides the start and end views, and mode 2 hides the fixed-time view.
     */
    public int mode = 0;
    public LayoutInflater inflater;
    public Context context;
    public WorkSlots workSlots;

    @Override
    public void onClick(View v) {
        // Every edit is blocked while offline, before any tag or slot is read.
        if(!ConnectivityMonitor.instance.isOnlineState()) {
            AppUtils.showMessage(context, R.string.available_online_only);
            return;
        }

        int[] s;
        PositionTag positionTag = (PositionTag) v.getTag();
        // The row position is turned into a Calendar day number before the day's slots are read;
        // the same position indexes dayOfWeekValues for the request code.
        ArrayList<WeekDay> weekParams =  workSlots.getDaySlots(dayIndex(positionTag.position));
        WorkSlots.BreakDetector detector = new WorkSlots.BreakDetector(weekParams);

        switch (v.getId()) {
            case R.id.ll_start_time:
                // Passes the first interval's end as the limit, which openTimeChooser applies only
                // when the type's ordinal is 0.
                openTimeChooser(TimeChooseActivity.ChooseType.StartSlot, detector.getFirstInterval().start, dayOfWeekValues[positionTag.position], detector.getFirstInterval().end);
                break;
            case R.id.ll_end_time:
                // The last interval's start is passed as the preset start, and no limit is given.
                openTimeChooser(TimeChooseActivity.ChooseType.EndSlot, detector.getLastInterval().start, dayOfWeekValues[positionTag.position], 0);
                break;
            case R.id.ll_fixed_time:
                s = detector.getIntervalBounds();
                // s holds the day's outer bounds, with s[0] passed as the start and s[1] as the
                // end.
                openTimeChooser(TimeChooseActivity.ChooseType.FixedTime, s[0], dayOfWeekValues[positionTag.position], s[1]);
                break;
            case R.id.break_time:
                Activity activity = (Activity) context;
                int dayIndex = dayIndex(positionTag.position);
                ArrayList<WeekDay> week_day = workSlots.getDaySlots(dayIndex(positionTag.position));
                Intent breakTime = new Intent(activity, BreakTimeActivity.class);
                breakTime.putExtra("BreakTimeActivity.EXTRA_WEEK_DAY_INDEX", dayIndex);
                breakTime.putParcelableArrayListExtra("BreakTimeActivity.EXTRA_WEEK_DAY", week_day);
                // Uses a fixed request code that differs from the Calendar day values 1 to 7 used
                // by openTimeChooser.
                activity.startActivityForResult(breakTime, 4294);
                break;
        }

    }

    public WeekDaySlotsAdapter(Context context, WorkSlots slots, int mode) {
        this.mode = mode;
        this.context = context;
        workSlots = slots;
        inflater = LayoutInflater.from(context);
        // canEdit is always true for adapters made by this constructor.
        canEdit = true;
    }


    /**
     * Builds the list of selectable slots and sends it with the chooser type's ordinal and any
     * preset times in hours. The day argument becomes the request code, so the result can be
     * matched to a weekday.
     */
    public void openTimeChooser(TimeChooseActivity.ChooseType type, int start, int day, int breakStart) {
        Intent timeChooser = new Intent(context, TimeChooseActivity.class);
        timeChooser.putExtra("type_work_slot", true);
        timeChooser.putExtra("time_choose_type", type.ordinal());

        int startSlot=0;
        int endSlot;
        endSlot = 96; // число слотов по 15 минут в сутках

        int ordinal = type.ordinal();
        // Ordinal 0 offers slots from 0 up to but not including breakStart; breakStart 48 gives
        // slots 0 to 47, and breakStart 0 means no limit, giving all 96.
        if (ordinal == 0) {
            startSlot = 0;
            endSlot = breakStart;
            if (breakStart == 0) {
                endSlot = 96;
            }
        } else if (ordinal != 1) {
            // Ordinal 2 presets both start and end, so slots 36 and 72 are sent as 9.0 and 18.0
            // hours; ordinal 1 presets only the start. For every ordinal except 0, the offered
            // list is the whole day, 0 to 95.
            if (ordinal == 2) {
                timeChooser.putExtra("start_time", ((float) start * 0.25f));
                timeChooser.putExtra("end_time", ((float) breakStart * 0.25f));
            }
        } else {
            timeChooser.putExtra("start_time", ((float) start * 0.25f));
        }

        ArrayList<Integer> slots2Choose = new ArrayList(endSlot - startSlot);
        for(int i=startSlot; i<endSlot; i++) {
            slots2Choose.add(i);
        }

        timeChooser.putExtra("free_slots", slots2Choose);

        ((Activity) context).startActivityForResult(timeChooser, day);
    }

    @Override
    public int getCount() {
        // Seven rows, one per weekday, whenever there is a WorkSlots to show.
        return workSlots == null ? 0 : 7;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the first slot of that row's weekday, looked up by Calendar day number.
        return workSlots.getFirstSlotOfDay(dayIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DayViewHolder holder = null;

        // A view without a tag is inflated again, so only views created here are reused.
        if (view != null && view.getTag() != null) {
            holder = (DayViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.operation_time_item, parent, false);
            holder = new DayViewHolder(view);
            view.setTag(holder);
        }

        WorkSlots.BreakDetector breakDetector = new WorkSlots.BreakDetector(workSlots.getDaySlots(dayIndex(position)));
        final int[] timeInterval = breakDetector.getIntervalBounds();
        final float startTime = (float) timeInterval[0] * 0.25f;
        final float endTime  = (float) timeInterval[1] * 0.25f;

        // A day whose end is not after its start, or whose start is negative, is shown as a day
        // off with the break view hidden.
        if(endTime <= startTime || startTime < 0) {
            holder.startTimeText.setText(R.string.day_off);
            holder.endTimeText.setText(R.string.day_off);
            holder.breakTimeText.setText(R.string.non_working_time_title);
            holder.breakTimeText.setVisibility(View.GONE);
        } else {
            holder.breakTimeText.setVisibility(View.GONE);
            holder.breakTimeText.setVisibility(View.VISIBLE);
            holder.startTimeText.setText(AppUtils.formatTime(startTime));
            holder.endTimeText.setText(AppUtils.formatTime(endTime));
            // Only the day's first break is shown; when there is none, the generic title is shown
            // instead.
            WeekDay b = breakDetector.getFirstBreak();
            if(b != null) {
                holder.breakTimeText.setText(view.getContext().getString(R.string.non_working_time_period, AppUtils.formatTime((float) b.start*0.25f), AppUtils.formatTime((float) b.end*0.25f)));
            } else {
                holder.breakTimeText.setText(R.string.non_working_time_title);
            }
        }

        // dayNameResIds is Monday-first like the row positions, so it is indexed by position, not
        // by dayIndex.
        holder.dayNameText.setText(dayNameResIds[position]);
        holder.fixedLayout.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        // Tags are replaced on every bind because a recycled row may now show a different
        // position.
        holder.startLayout.setTag(new PositionTag(position));
        holder.endLayout.setTag(new PositionTag(position));
        if(canEdit) holder.fixedLayout.setTag(new PositionTag(position));
        holder.breakTimeText.setTag(new PositionTag(position));
        holder.startLayout.setVisibility(mode != 3 ? View.VISIBLE : View.GONE);
        holder.endLayout.setVisibility(mode != 3 ? View.VISIBLE : View.GONE);
        // This last call overrides the canEdit-based visibility set above, so the fixed-time view
        // is hidden only in mode 2.
        holder.fixedLayout.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Maps a Monday-first row position to Calendar numbering, where Sunday is 1 and Monday 2: 0 →
     * 2 (Monday), 5 → 7 (Saturday), 6 → 8 − 7 = 1 (Sunday).
     */
    public int dayIndex(int v) {
        int i = v + 2;
        if(i > 7) i = i - 7;
        return i;
    }


}
