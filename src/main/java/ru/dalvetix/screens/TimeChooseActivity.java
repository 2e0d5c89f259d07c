/*
 * Shows a list of quarter-hour time slots and returns the chosen time to the caller. onCreate
 * reads slot indices and limits from the extras and sets the title and action bar for the
 * ChooseType. It then filters the slots, converts them to hours and hands them to TimeSlotAdapter.
 * A tapped slot comes back through onTimeSelected, which finishes with that time. In FixedTime
 * mode the custom OK button returns the adapter's selectedTimes instead. Without extras the screen
 * finishes at once; without free slots it shows a no-internet alert and builds no list.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.applidium.headerlistview.HeaderListView;

import utils.AppUtils;
import util.CustomTypefaceSpan;

import java.util.ArrayList;

import app.salon.ui.TimeSlotAdapter;

import ru.dalvetix.client.R;

public class TimeChooseActivity extends BaseOfflineActivity implements TimeSlotAdapter.TimeSlotListener, View.OnClickListener {

    /**
     * Constants travel as ordinals, in time_choose_type on the way in and in type_end on the way
     * out, so their order is shared with callers.
     */
    public enum ChooseType {
        StartSlot, EndSlot, FixedTime
    }

    public HeaderListView listView;
    public float startTime;
    public float endTime;
    public float duration;
    public ArrayList<Integer> freeSlots;
    public TimeSlotAdapter adapter;
    public ChooseType chooseType;
    public boolean workSlot = false;
    public ArrayList<Float> fixedTimes = new ArrayList<>();

    /**
     * When true, every free slot is shown as it is, with no per-type filtering below.
     */
    public boolean slotsPreSorted = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_choose);

        ensureAppStarted();

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        listView = (HeaderListView) findViewById(R.id.choose_time_list);
        listView.getListView().setDivider(new ColorDrawable(getResources().getColor(
                R.color.transparent)));
        float dividerHeight = getResources().getDimension(R.dimen.time_choose_list_divider)
                / getResources().getDisplayMetrics().density;
        listView.getListView().setDividerHeight(AppUtils.scaleDimension(dividerHeight, TimeChooseActivity.this));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startTime = extras.getFloat("start_time", 0.0f);
            endTime = extras.getFloat("end_time", 0.0f);
            freeSlots = extras.getIntegerArrayList("free_slots");
            duration = extras.getFloat("duration", 0.0f);
            workSlot = extras.getBoolean("type_work_slot", false);
            fixedTimes = (ArrayList) extras.getSerializable("fixed_time");
            slotsPreSorted = extras.getBoolean("slots_pre_sorted", false);
            // An absent type means FixedTime; an index outside the three constants throws.
            chooseType = ChooseType.values()[extras.getInt("time_choose_type", ChooseType.FixedTime.ordinal())];
            CharSequence title;

            switch (chooseType) {
                case EndSlot:
                    title = new SpannableString(getResources().getString(workSlot ? R.string.time_choose_workslot_end : R.string.time_choose_end));
                    ((SpannableString) title).setSpan(new CustomTypefaceSpan(this), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case StartSlot:
                    title = new SpannableString(getResources().getString(workSlot ? R.string.time_choose_workslot_start : R.string.time_choose_start));
                    ((SpannableString) title).setSpan(new CustomTypefaceSpan(this), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case FixedTime:
                    // FixedTime shows a hint and swaps the home and title for the custom OK and
                    // Cancel buttons that onClick handles.
                    findViewById(R.id.fixed_time_choose_hint).setVisibility(View.VISIBLE);
                    title = new SpannableString(getResources().getString(R.string.choose_fixed_time));
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(false);
                    View customView = getLayoutInflater().inflate(R.layout.action_bar_edit_layout, null);
                    actionBar.setCustomView(customView);
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(false);

                    ((Button) customView.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this);
                    ((Button) customView.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this);
                    break;
                default:
                    title = new SpannableString("");
            }

            actionBar.setTitle(title);

            ArrayList<Float> appendSlots = new ArrayList<>();
            if (freeSlots != null) {
                adapter = new TimeSlotAdapter(this);
                adapter.slotMode = chooseType;
                adapter.listener = this;

                // Only the presence of this extra is checked, not its value.
                if (getIntent().hasExtra("TimeChooseActivity.EXTRA_HIDE_DAYOFF")) {
                    adapter.visible = false;
                }

                // day-off item
                if (workSlot) {
                    // -1 marks the day-off entry; onTimeSelected sets day_off for any negative
                    // time.
                    appendSlots.add(-1f);
                }

                // Number of quarter-hour slots a visit takes, e.g. a duration of 1.0 hours gives
                // 4.
                int slotCount = (int) (duration / 0.25f);
                // verify free slots
                float lastSlot = freeSlots.size() > 0 ? freeSlots.get(freeSlots.size() - 1) * 0.25f : 0f;
                for (Integer slotI : freeSlots) {
                    float slot = slotI * 0.25f;
                    if (!slotsPreSorted) {
                        switch (chooseType) {
                            case StartSlot:

                                // A start slot fits if the visit ends no later than the end of the
                                // last free slot. With free slots 36 to 43 (9.0 to 10.75) and a
                                // duration of 1.0, slot 40 (10.0) ends at 11.0 = 10.75 + 0.25 and
                                // is kept, while slot 41 ends at 11.25 and is dropped. A work slot
                                // skips this test but still needs the free-run check below.
                                boolean slotsFit = workSlot || slot + duration - (lastSlot + 0.25f) < 0.01f;
                                if (slotsFit) {
                                    boolean slotsAllFree = true;
                                    // Every index from slotI to slotI + slotCount − 1 must be
                                    // free, e.g. 40 to 43 for a 1-hour visit.
                                    for (int k = slotI; k < slotI + slotCount; k++) {
                                        if (!freeSlots.contains(k)) {
                                            slotsAllFree = false;
                                        }
                                    }
                                    if (!slotsAllFree) {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                                break;
                            case FixedTime:
                                // FixedTime keeps slots from startTime up to, but not including,
                                // endTime.
                                if (!(slot >= startTime && slot < endTime)) {
                                    continue;
                                }
                                break;
                            case EndSlot:
                                // EndSlot keeps the slot at startTime, any later slot for a work
                                // slot, or a later slot that continues the run just added. With
                                // startTime 10.0 and slots 40, 41 and 43, slots 40 and 41 are
                                // kept, and 43 (10.75) is dropped because the last value added is
                                // 10.5.
                                if (!(slot == startTime || (slot >= startTime && workSlot) || (slot > startTime && appendSlots.size() != 0 && Math.abs(appendSlots.get(appendSlots.size() - 1) - slot) <= 0.01f))) {
                                    continue;
                                }
                                // The value offered is the end of the slot, e.g. 40 shows as
                                // 10.25, and the next slot's chain check compares against this
                                // value.
                                slot += 0.25f;
                                break;
                            default:
                                continue;
                        }
                    }
                    appendSlots.add(slot);
                }

                // Fixed times passed in are preselected; otherwise any selection is cleared.
                if (fixedTimes != null) {
                    adapter.selectedTimes = fixedTimes;
                } else {
                    adapter.selectedTimes.clear();
                }

                adapter.notifyDataSetChanged();
                adapter.setSlots(appendSlots);
                listView.setAdapter(adapter);
            } else {
                AppUtils.showAlert(this, getResources().getString(R.string.warning_title), getResources().getString(R.string.error_message_error_no_internet));
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onTimeSelected(final float time) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("time", time);
        // Negative times, such as the -1 day-off entry, are also flagged as a day off.
        if (time < 0f) {
            resultIntent.putExtra("day_off", true);
        }
        resultIntent.putExtra("type_end", chooseType.ordinal());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home finishes without setting a result, so the caller gets RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.action_bar_button_cancel:
                finish();
                break;
            case R.id.action_bar_button_ok:
                // With no adapter, because no free slots came in, OK does nothing and the screen
                // stays open.
                if(adapter == null) {
                    return;
                }
                Intent resultIntent = new Intent();
                // Returns the adapter's list of marked times rather than a single time.
                resultIntent.putExtra("fixed_time_result", adapter.selectedTimes);
                resultIntent.putExtra("type_end", chooseType.ordinal());
                setResult(RESULT_OK, resultIntent);

                finish();
                break;
            default:
                break;
        }
    }
}
