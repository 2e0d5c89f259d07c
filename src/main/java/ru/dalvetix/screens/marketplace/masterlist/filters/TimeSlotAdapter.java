/*
 * Sectioned list adapter that lays out time slots four to a row under section headers. The caller
 * fills slotHours, slotCounts (rows per section), headerTitles and selectedHours before the list
 * is shown. getChildView uses the header title to find where its section starts and ends in
 * slotHours, then takes the four hours for the requested row. Each visible cell shows a formatted
 * time, carries its hour as a tag and routes clicks to slotClickListener. getSlotIndex maps a
 * group and row to a flat slot offset using the row counts.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.click.ClickDispatcher;
import utils.AppUtils;
import sections.SectionedListAdapter;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.TimeChooseActivity;

public final class TimeSlotAdapter extends SectionedListAdapter {
    public static final int EMPTY_INDEX = 0;
    public LayoutInflater inflater = null;
    public Context context = null;
    /**
     * Holds rows per section, not slots, once SlotSelectionActivity has converted them. Each entry
     * is one group and pairs with headerTitles at the same index.
     */
    public ArrayList<Integer> slotCounts = new ArrayList<Integer>();
    /**
     * Every listed time in hours, ascending, such as 10.25 for 10:15. getChildView slices it at
     * the section boundaries 13 and 19.
     */
    public ArrayList<Float> slotHours = new ArrayList<Float>();
    public SlotListener listener;
    public ArrayList<String> headerTitles = new ArrayList<>();
    public TimeChooseActivity.ChooseType mode = TimeChooseActivity.ChooseType.StartSlot;
    /**
     * Hours whose cells are drawn selected; checked only in FixedTime mode.
     */
    public ArrayList<Float> selectedHours = new ArrayList<Float>();

    public interface SlotListener {
    }

    public TimeSlotAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isGroupSelectable(int groupPosition) {
        // The first group is never selectable, whatever its title.
        return groupPosition != 0;
    }

    @Override
    public Object getSlotIndex(int groupPosition, int childPosition) {
        // Adds four slots per row of the earlier groups and then adds four per child row.
        // With counts [13, 6, 5], group 1 child 2 gives 52 + 8 = 60.
        int index = 0;
        for (int i = 0; i < groupPosition; i++) {
            index += slotCounts.get(i) * 4;
        }
        return (childPosition * 4) + index;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onInvalidated() {
    }

    @Override
    public int getGroupCount() {
        return slotCounts.size();
    }

    @Override
    public int getGroupChildCount(int groupPosition) {
        // Positions past the last group report no rows.
        if (groupPosition >= slotCounts.size()) return 0;
        return slotCounts.get(groupPosition);
    }

    public ClickDispatcher slotClickListener = new ClickDispatcher(this, 24);

    @Override
    public View getChildView(int groupPosition, int childPosition, ViewGroup parent) {
        // A new row is inflated on every call, without a parent, so each cell starts visible and
        // unselected before the code below sets it.
        View view = inflater.inflate(context.getResources().getLayout(R.layout.list_item_time), null);
        int start = 0;
        // start and end bound this section's part of slotHours. end defaults to the list size, so
        // the last section runs to the end.
        int end = slotHours.size();

        // For the full-day list of 96 slots, this gives start 0 and end 52 for the first section,
        // 52 and 76 for the second, and 76 and 96 for the third.
        if (headerTitles.get(groupPosition).equals("УТРО")) {
            for (int i = 0; i < slotHours.size(); i++) {
                if (slotHours.get(i) >= 0 && slotHours.get(i) < 13) {
                    start = i;
                    break;
                }
            }
            for (int i = start; i < slotHours.size(); i++) {
                if (slotHours.get(i) >= 13) {
                    end = i;
                    break;
                }
            }
        } else if (headerTitles.get(groupPosition).equals("ДЕНЬ")) {
            for (int i = start; i < slotHours.size(); i++) {
                if (slotHours.get(i) >= 13 && slotHours.get(i) < 19) {
                    start = i;
                    break;
                }
            }
            for (int i = start; i < slotHours.size(); i++) {
                if (slotHours.get(i) >= 19) {
                    end = i;
                    break;
                }
            }

        } else if (headerTitles.get(groupPosition).equals("ВЕЧЕР")) {
            for (int i = start; i < slotHours.size(); i++) {
                if (slotHours.get(i) >= 19) {
                    start = i;
                    break;
                }
            }
        } else {
            // Any other title, such as the empty one for the negative-hour bucket, gets a single
            // day-off cell tagged -1 hour. In FixedTime mode, that cell and the spare cells are
            // hidden as well.
            TextView freeTxt = (TextView) view.findViewById(R.id.time1);
            freeTxt.setText(R.string.day_off);
            freeTxt.setTag(Float.valueOf(-1.0f));
            freeTxt.setOnClickListener(slotClickListener);
            view.findViewById(R.id.time2).setVisibility(View.GONE);
            view.findViewById(R.id.time3).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.time4).setVisibility(View.INVISIBLE);

            if (mode == TimeChooseActivity.ChooseType.FixedTime) {
                freeTxt.setVisibility(View.GONE);
                view.findViewById(R.id.time3).setVisibility(View.GONE);
                view.findViewById(R.id.time4).setVisibility(View.GONE);
            }
            return view;
        }

        ArrayList<Float> hours = new ArrayList<Float>();
        // Row offset within the section. Child 2 of the second section starts at 2 * 4 + 52 = 60,
        // giving 15:00 to 15:45.
        int realTime = (childPosition * 4) + start;

        for (int i = realTime; i < realTime + 4; i++) {
            // Slots at or beyond end belong to the next section, so a short last row gets fewer
            // than four hours.
            if (i < end) {
                hours.add(this.slotHours.get(i));
            }
        }

        TextView time1 = (TextView) view.findViewById(R.id.time1);
        if (hours.size() > 0) {
            float hour = hours.get(0);
            // Selection is only ever set to true here; the freshly inflated view supplies the
            // unselected state.
            if (selectedHours.contains(hour) && mode == TimeChooseActivity.ChooseType.FixedTime) {
                time1.setSelected(true);
            }
            time1.setText(AppUtils.formatTime(hour));
            // The tag carries the hour to slotClickListener, which receives the click.
            time1.setTag(Float.valueOf(hour));
            time1.setOnClickListener(slotClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row.
            time1.setVisibility(View.INVISIBLE);
        }

        TextView time2 = (TextView) view.findViewById(R.id.time2);
        if (hours.size() > 1) {
            float hour = hours.get(1);
            if (selectedHours.contains(hour) && mode == TimeChooseActivity.ChooseType.FixedTime) {
                time2.setSelected(true);
            }
            time2.setText(AppUtils.formatTime(hour));
            time2.setTag(Float.valueOf(hour));
            time2.setOnClickListener(slotClickListener);
        } else {
            time2.setVisibility(View.INVISIBLE);
        }

        TextView time3 = (TextView) view.findViewById(R.id.time3);
        if (hours.size() > 2) {
            float hour = hours.get(2);
            if (selectedHours.contains(hour) && mode == TimeChooseActivity.ChooseType.FixedTime) {
                time3.setSelected(true);
            }
            time3.setText(AppUtils.formatTime(hour));
            time3.setTag(Float.valueOf(hour));
            time3.setOnClickListener(slotClickListener);
        } else {
            time3.setVisibility(View.INVISIBLE);
        }
        TextView time4 = (TextView) view.findViewById(R.id.time4);
        if (hours.size() > 3) {
            float hour = hours.get(3);
            if (selectedHours.contains(hour) && mode == TimeChooseActivity.ChooseType.FixedTime) {
                time4.setSelected(true);
            }
            time4.setText(AppUtils.formatTime(hour));
            time4.setTag(Float.valueOf(hour));
            time4.setOnClickListener(slotClickListener);
        } else {
            time4.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public View getHeaderView(int groupPosition) {
        View headerView = inflater.inflate(context.getResources().getLayout(R.layout.list_item_time_choose_header), null);
        ((TextView) headerView.findViewById(com.facebook.R.id.text)).setText(headerTitles.get(groupPosition));
        return headerView;
    }
}
