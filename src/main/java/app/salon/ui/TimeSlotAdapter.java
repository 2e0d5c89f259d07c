/*
 * Lays out bookable time slots, given in hours, as sectioned rows of up to four buttons for a
 * time-choosing screen. setSlots must be called first. It stores the slot list and derives the
 * section titles and row counts that numberOfSections, numberOfRows and getSectionHeaderView read,
 * while getRowView rescans slotTimes to find each section's slice. Clicks either report a single
 * time to the listener or, in FixedTime mode, toggle times in selectedTimes. Times in bookedTimes
 * are shown selected and refuse clicks with a hint.
 */
package app.salon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.TimeChooseActivity;
import utils.AppUtils;

public final class TimeSlotAdapter extends i2.SectionAdapter implements View.OnClickListener {
    public Context context = null;
    public LayoutInflater inflater = null;
    /**
     * One entry per non-empty section, giving the number of four-button rows it needs; parallel to
     * sectionTitles.
     */
    public ArrayList<Integer> sectionItemCounts = new ArrayList<>();
    public ArrayList<Float> slotTimes = new ArrayList<>();
    public ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * FixedTime turns clicks into multi-select toggling; any other mode reports each click to
     * listener.
     */
    public TimeChooseActivity.ChooseType slotMode = TimeChooseActivity.ChooseType.StartSlot;
    /**
     * Times toggled on in FixedTime mode; getRowView reads them to check buttons and onClick
     * changes them.
     */
    public ArrayList<Float> selectedTimes = new ArrayList<>();
    /**
     * Times drawn as selected; clicking one only shows a hint.
     */
    public ArrayList<Float> bookedTimes = new ArrayList<>();
    public TimeSlotAdapter.TimeSlotListener listener;
    /**
     * Only consulted for the day-off row, which is hidden when false.
     */
    public boolean visible = true;

    public TimeSlotAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Shows slots, times in hours (a negative time is the day-off entry), grouped into the day-off
     * row, then morning [0,13), noonday [13,19) and evening from 19, each section four times a row.
     * Empty sections are left out.
     */
    public void setSlots(ArrayList<Float> slots) {
        slotTimes = slots;
        sectionItemCounts.clear();
        sectionTitles.clear();
        int dayOff = 0, morning = 0, noonday = 0, evening = 0;
        for (Float time : slots) {
            if (time < 0) {
                dayOff++;
            } else if (time < 13) {
                morning++;
            } else if (time < 19) {
                noonday++;
            } else {
                evening++;
            }
        }
        if (dayOff > 0) {
            sectionTitles.add(context.getString(R.string.day_off));
            // The day-off section is always a single row, however many negative times appear.
            sectionItemCounts.add(1);
        }
        int[] counts = {morning, noonday, evening};
        int[] titles = {R.string.morning, R.string.noonday, R.string.evening};
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                sectionTitles.add(context.getString(titles[i]));
                // Ceiling division: 5 morning slots need (5+3)/4 = 2 rows, while 4 need 1.
                sectionItemCounts.add((counts[i] + 3) / 4);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onSectionCollapsed() {

    }

    @Override
    public void onSectionExpanded() {

    }

    @Override
    public Object getRowItem(int section, int row) {
        // Sums the slot counts of all earlier sections, then adds row*4. For slot counts [3,2],
        // section 1, row 1 gives 3+4=7.
        int index = 0;
        // Buckets mirror setSlots: day-off, morning, noonday, evening.
        int[] slotCounts = new int[4];
        for (Float time : slotTimes) {
            slotCounts[time < 0 ? 0 : time < 13 ? 1 : time < 19 ? 2 : 3]++;
        }

        // Only non-empty buckets count as sections, so section numbers line up with the order
        // built in setSlots.
        for (int category = 0, index1 = 0; category < slotCounts.length && index1 < section; ++category) {
            if (slotCounts[category] > 0) {
                index += slotCounts[category];
                ++index1;
            }
        }

        return index + row * 4;
    }

    @Override
    public View getSectionHeaderView(int section) {
        // A fresh header view is inflated on every call, with no parent.
        View v = inflater.inflate(context.getResources().getLayout(R.layout.list_item_time_choose_header), null);
        TextView textItem = (TextView) v.findViewById(com.facebook.R.id.text);
        textItem.setText(sectionTitles.get(section));

        return v;
    }

    @Override
    public int numberOfSections() {
        return sectionItemCounts.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Out-of-range sections report no rows instead of throwing.
        if (section >= sectionItemCounts.size()) {
            return 0;
        }
        return sectionItemCounts.get(section);
    }

    @Override
    public View getRowView(int section, int row, final ViewGroup parent) {
        int startIndex;
        int lastIndex;
        // A new row view is inflated on every call, so selected, checked and visibility states
        // start from the layout's defaults and are never reset here.
        View v = inflater.inflate(context.getResources().getLayout(R.layout.list_item_time), null);

        // The section is identified by comparing its title with the localized strings, so the
        // titles must stay distinct from each other and from day_off.
        if (sectionTitles.get(section).equals(context.getString(R.string.morning))) {
            // startIndex is the first morning slot and lastIndex the first slot at 13 or later
            // after it; the slice covers the whole morning only when slotTimes is in ascending
            // order.
            startIndex = 0;
            for (int index = 0; index < slotTimes.size(); ++index) {
                if (slotTimes.get(index) >= 0 && slotTimes.get(index) < 13) {
                    startIndex = index;
                    break;
                }
            }

            lastIndex = slotTimes.size();
            for (int index = startIndex; index < slotTimes.size(); ++index) {
                if (slotTimes.get(index) >= 13) {
                    lastIndex = index;
                    break;
                }
            }
        } else if (sectionTitles.get(section).equals(context.getString(R.string.noonday))) {
            startIndex = 0;
            for (int index = 0; index < slotTimes.size(); ++index) {
                if (slotTimes.get(index) >= 13 && slotTimes.get(index) < 19) {
                    startIndex = index;
                    break;
                }
            }

            lastIndex = slotTimes.size();
            for (int index = startIndex; index < slotTimes.size(); ++index) {
                if (slotTimes.get(index) >= 19) {
                    lastIndex = index;
                    break;
                }
            }
        } else if (sectionTitles.get(section).equals(context.getString(R.string.evening))) {
            // Evening runs from the first slot at 19 or later to the end of the list.
            startIndex = 0;
            for (int index = 0; index < slotTimes.size(); ++index) {
                if (slotTimes.get(index) >= 19) {
                    startIndex = index;
                    break;
                }
            }
            lastIndex = slotTimes.size();
        } else {
            // Day-off row: one button tagged -1.0f, which onClick handles like any other time; in
            // FixedTime mode every button in the row is hidden.
            final TextView buttonTime1 = (TextView) v.findViewById(R.id.time1);
            buttonTime1.setText(R.string.day_off);
            buttonTime1.setTag(-1.0f);
            buttonTime1.setOnClickListener(this);
            TextView buttonTime2 = (TextView) v.findViewById(R.id.time2);
            buttonTime2.setVisibility(View.GONE);
            TextView buttonTime3 = (TextView) v.findViewById(R.id.time3);
            buttonTime3.setVisibility(View.INVISIBLE);
            TextView buttonTime4 = (TextView) v.findViewById(R.id.time4);
            buttonTime4.setVisibility(View.INVISIBLE);
            if (slotMode == TimeChooseActivity.ChooseType.FixedTime) {
                buttonTime1.setVisibility(View.GONE);
                buttonTime3.setVisibility(View.GONE);
                buttonTime4.setVisibility(View.GONE);
            }
            // Only this row honours visible.
            v.setVisibility(!visible ? View.GONE : View.VISIBLE);

            return v;
        }

        // Example: slots [9, 9.5, 10, 10.5, 11, 14] give morning startIndex 0 and lastIndex 5. Row
        // 1 starts at 4 and is clipped to 5, so only 11 is shown and buttons 2 to 4 go invisible.
        int startSlotsIndex = startIndex + row * 4;
        ArrayList<Float> timeSlots = new ArrayList<>();
        lastIndex = startSlotsIndex + 4 > lastIndex ? lastIndex : startSlotsIndex + 4;
        for (int i = startSlotsIndex; i < lastIndex; ++i) {
            timeSlots.add(slotTimes.get(i));
        }
        final TextView buttonTime1 = (TextView) v.findViewById(R.id.time1);
        if (timeSlots.size() > 0) {
            Float slotTime = timeSlots.get(0);
            // A booked time is marked selected and never checked; checking also needs FixedTime
            // mode and a CheckedTextView button.
            if (bookedTimes.contains(slotTime)) {
                buttonTime1.setSelected(true);
            } else if (selectedTimes.contains(slotTime) && buttonTime1 instanceof CheckedTextView && slotMode == TimeChooseActivity.ChooseType.FixedTime) {
                ((CheckedTextView) buttonTime1).setChecked(true);
            }
            buttonTime1.setText(AppUtils.formatTime(slotTime));
            // onClick reads this Float tag back as the slot time.
            buttonTime1.setTag(slotTime);
            buttonTime1.setOnClickListener(this);
        } else {
            // INVISIBLE, unlike GONE, keeps the missing button's space in the row.
            buttonTime1.setVisibility(View.INVISIBLE);
        }
        TextView buttonTime2 = (TextView) v.findViewById(R.id.time2);
        if (timeSlots.size() > 1) {
            Float slotTime = timeSlots.get(1);
            if (bookedTimes.contains(slotTime)) {
                buttonTime2.setSelected(true);
            } else if (selectedTimes.contains(slotTime) && buttonTime2 instanceof CheckedTextView && slotMode == TimeChooseActivity.ChooseType.FixedTime) {
                ((CheckedTextView) buttonTime2).setChecked(true);
            }
            buttonTime2.setText(AppUtils.formatTime(slotTime));
            buttonTime2.setTag(slotTime);
            buttonTime2.setOnClickListener(this);
        } else {
            buttonTime2.setVisibility(View.INVISIBLE);
        }
        TextView buttonTime3 = (TextView) v.findViewById(R.id.time3);
        if (timeSlots.size() > 2) {
            Float slotTime = timeSlots.get(2);
            if (bookedTimes.contains(slotTime)) {
                buttonTime3.setSelected(true);
            } else if (selectedTimes.contains(slotTime) && buttonTime3 instanceof CheckedTextView && slotMode == TimeChooseActivity.ChooseType.FixedTime) {
                ((CheckedTextView) buttonTime3).setChecked(true);
            }
            buttonTime3.setText(AppUtils.formatTime(slotTime));
            buttonTime3.setTag(slotTime);
            buttonTime3.setOnClickListener(this);
        } else {
            buttonTime3.setVisibility(View.INVISIBLE);
        }
        TextView buttonTime4 = (TextView) v.findViewById(R.id.time4);
        if (timeSlots.size() > 3) {
            Float slotTime = timeSlots.get(3);
            if (bookedTimes.contains(slotTime)) {
                buttonTime4.setSelected(true);
            } else if (selectedTimes.contains(slotTime) && buttonTime4 instanceof CheckedTextView && slotMode == TimeChooseActivity.ChooseType.FixedTime) {
                ((CheckedTextView) buttonTime4).setChecked(true);
            }
            buttonTime4.setText(AppUtils.formatTime(slotTime));
            buttonTime4.setTag(slotTime);
            buttonTime4.setOnClickListener(this);
        } else {
            buttonTime4.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        // Section 0 never gets a header, whichever section it is.
        return section != 0;
    }

    @Override
    public void onClick(View v) {
        // Booked slots carry the selected state, so a click on one stops here with a hint.
        if (v.isSelected()) {
            Toast.makeText(context, R.string.fixed_time_disabled_hint, Toast.LENGTH_LONG).show();
            return;
        }

        // The tag is always a Float set in getRowView(). The day-off button carries -1.0f.
        float slotVal = (float) v.getTag();

        // listener must be set before any click arrives outside FixedTime mode.
        if (slotMode != TimeChooseActivity.ChooseType.FixedTime) {
            listener.onTimeSelected(slotVal);
        } else {
            // In FixedTime mode the clicked button must be a CheckedTextView for these casts.
            if (selectedTimes.contains(slotVal))  {
                ((CheckedTextView) v).setChecked(false);
                // The Float cast makes this remove the matching value through remove(Object),
                // never an element at an index.
                selectedTimes.remove((Float) slotVal);
            } else {
                ((CheckedTextView) v).setChecked(true);
                selectedTimes.add(slotVal);
            }
        }
    }

    /**
     * Receives the chosen time in hours, or -1.0f for the day-off button.
     */
    public interface TimeSlotListener {
        void onTimeSelected(float time);
    }
}
