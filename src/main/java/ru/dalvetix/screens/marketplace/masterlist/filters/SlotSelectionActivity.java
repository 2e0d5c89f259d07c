/*
 * Shows the quarter-hour time slots of a day in sections and returns the selected slot indices to
 * the caller. onCreate reads the selected slots and a today flag from the intent and builds the
 * ascending list of hours to show. It then counts hours per section, derives section titles and
 * row counts, and hands all of it to a TimeSlotAdapter in FixedTime mode. The adapter's slotCounts
 * and headerTitles must end up with matching length and order, because the adapter reads both by
 * the same group position. Save returns selectedSlots under slotsExtra.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.applidium.headerlistview.HeaderListView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.ListIterator;

import app.ui5.BaseActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.TimeChooseActivity;

public class SlotSelectionActivity extends BaseActivity implements TimeSlotAdapter.SlotListener {
    /**
     * Selected slots as quarter-hour indices, where slot n is n * 0.25 hours; for example, slot 41
     * is 10:15.
     */
    public ArrayList<Integer> selectedSlots;
    public HeaderListView timeList;
    public TimeSlotAdapter slotAdapter;

    /**
     * SerializableExtra, ArrayList<Integer>
     */
    public static final String slotsExtra = SlotSelectionActivity.class.getName() + ".EXTRA_SLOTS";

    /**
     * BooleanExtra
     */
    public static final String todayExtra = SlotSelectionActivity.class.getName() + ".EXTRA_TODAY";

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                Intent data = new Intent();
                // Sends back selectedSlots as it stands at save time, under the same key it was
                // read from.
                data.putExtra(slotsExtra, selectedSlots);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        // Every menu item is consumed by returning true, including ones not handled above.
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_time_choose;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedSlots = (ArrayList<Integer>) getIntent().getSerializableExtra(slotsExtra);

        // Without the slot list there is nothing to show, so the screen closes. Returning here
        // keeps the rest of setup from running on null.
        if (selectedSlots == null) {
            finish();
            return;
        }

        timeList = (HeaderListView) findViewById(R.id.choose_time_list);
        timeList.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // The divider dimension comes back in pixels. Dividing by density gives dp, which
        // AppUtils.dpToPx then converts for the divider height.
        float dividerHeightDp = getResources().getDimension(R.dimen.time_choose_list_divider)
                / getResources().getDisplayMetrics().density;
        timeList.getListView().setDividerHeight(AppUtils.dpToPx(dividerHeightDp, this));

        getSupportActionBar().setTitle(getString(R.string.filter_select_time));

        ArrayList<Float> slotHours = new ArrayList<Float>();
        // In today mode, the list holds only slots still ahead of now, plus every slot from the
        // earliest selected one on. For other days, all 96 quarter-hours are listed.
        if (getIntent().getBooleanExtra(todayExtra, false)) {

            if (!selectedSlots.isEmpty()) {
                // Keep every slot from the earliest selected one up to the end of the day
                int startTime = hoursToSlots(24f);
                for (Integer selectedSlot : selectedSlots) {
                    if (selectedSlot < startTime) {
                        startTime = selectedSlot;
                    }
                }

                // hoursToSlots(24f) is 96. Example: selected slots [30, 50] give startTime 30, so
                // hours 7.5 through 23.75 are added, which keeps an earlier selection visible.
                for (int slot = startTime; slot < hoursToSlots(24f); slot++) {
                    slotHours.add(slot * 0.25f);
                }
            }

            Date now = new Date();
            // Add only time slots that are not already past
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(now);
            // Each quarter-hour i becomes a clock time on today's date. For i = 41, hours is
            // 10.25, so the hour is set to 10 and the minute to round(0.25 * 60) = 15.
            for (int i = 0; i < hoursToSlots(24f); i++) {
                float hours = i * 0.25f;
                AppUtils.clearTime(nowCal);
                nowCal.set(Calendar.HOUR_OF_DAY, (int) hours);
                nowCal.set(Calendar.MINUTE, Math.round((hours - (nowCal.get(Calendar.HOUR_OF_DAY))) * 60));

                // A slot is kept when now is at or before its time and its hour is not already
                // listed. At 10:07, the 10:00 slot is skipped and 10:15 is added.
                if (now.compareTo(nowCal.getTime()) <= 0 && !slotHours.contains(hours)) {
                    slotHours.add(hours);
                }
            }
            // Sorting merges both sources into one ascending list. The adapter's section scans
            // rely on that order.
            Collections.sort(slotHours);
        } else {
            for (int i = 0; i < hoursToSlots(24f); i++) {
                slotHours.add(i * 0.25f);
            }
        }

        slotAdapter = new TimeSlotAdapter(this);
        slotAdapter.mode = TimeChooseActivity.ChooseType.FixedTime;
        slotAdapter.listener = this;
        slotAdapter.slotHours = slotHours;

        // Four buckets by hour: index 0 for negative hours, 1 for before 13, 2 for 13 up to 19,
        // and 3 for 19 and later.
        slotAdapter.slotCounts.clear();
        slotAdapter.slotCounts.add(0);
        slotAdapter.slotCounts.add(0);
        slotAdapter.slotCounts.add(0);
        slotAdapter.slotCounts.add(0);

        for (float slotHour : slotAdapter.slotHours) {
            if (slotHour < 0)
                slotAdapter.slotCounts.set(0, slotAdapter.slotCounts.get(0) + 1);
            else if (slotHour < 13)
                slotAdapter.slotCounts.set(1, slotAdapter.slotCounts.get(1) + 1);
            else if (slotHour < 19)
                slotAdapter.slotCounts.set(2, slotAdapter.slotCounts.get(2) + 1);
            else if (slotHour >= 19)
                slotAdapter.slotCounts.set(3, slotAdapter.slotCounts.get(3) + 1);
        }

        // Titles are added in bucket order and only for non-empty buckets. Once empty counts are
        // removed below, headerTitles and slotCounts line up index for index, which getChildView
        // and getHeaderView depend on.
        if (slotAdapter.slotCounts.get(0) != 0)
            slotAdapter.headerTitles.add("");
        if (slotAdapter.slotCounts.get(1) != 0)
            slotAdapter.headerTitles.add("УТРО");
        if (slotAdapter.slotCounts.get(2) != 0)
            slotAdapter.headerTitles.add("ДЕНЬ");
        if (slotAdapter.slotCounts.get(3) != 0)
            slotAdapter.headerTitles.add("ВЕЧЕР");

        {
            // Turn slot counts into row counts, four slots per row
            for (int i = slotAdapter.slotCounts.size() - 1; i >= 0; i--) {
                if (slotAdapter.slotCounts.get(i) != 0) {
                    // Rounds up. A full day gives 52, 24 and 20 slots, hence 13, 6 and 5 rows. Ten
                    // slots would give 3 rows, with the last row holding two.
                    int rows = slotAdapter.slotCounts.get(i) / 4;
                    if (slotAdapter.slotCounts.get(i) % 4 > 0)
                        rows++;
                    slotAdapter.slotCounts.set(i, rows);
                }
            }

            {
                final ListIterator<Integer> slotCountsIter = slotAdapter.slotCounts.listIterator();
                while (slotCountsIter.hasNext()) {
                    final Integer slotCount = slotCountsIter.next();
                    // Empty buckets are dropped so that group positions match headerTitles. Using
                    // the iterator's remove avoids changing the list inside a for-each.
                    if (slotCount == 0)
                        slotCountsIter.remove();
                }
            }
        }

        slotAdapter.notifyDataSetChanged();

        ArrayList<Float> allSelected = new ArrayList<Float>();
        // Uses the same slot * 0.25f product as slotHours, so the adapter's float contains check
        // finds equal values.
        for (Integer slot : selectedSlots) {
            allSelected.add(slot * 0.25f);
        }

        slotAdapter.selectedHours = allSelected;
        slotAdapter.notifyDataSetChanged();
        timeList.setAdapter(slotAdapter);

        if (!getIntent().getBooleanExtra(todayExtra, false)) {
            // Other days open scrolled to list position 11 instead of the top, while today's list
            // is already trimmed.
            timeList.getListView().setSelection(11);
        }

        timeList.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Counts whole quarter-hours in a span, truncating: 24f gives 96, and 0.3f gives 1.
     */
    public final int hoursToSlots(float hours) {
        return (int) (hours / 0.25f);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
