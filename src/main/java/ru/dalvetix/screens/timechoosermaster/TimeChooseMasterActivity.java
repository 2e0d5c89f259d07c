/*
 * Lets the user pick a start or end time in quarter-hour slots for a contact and event on a given
 * date, and returns the chosen time to the caller. onCreate reads the extras, sets the title and,
 * when online, asks CustomerApi for free slots through MasterTimeCallback; offline, it fills
 * occupiedSlots itself and calls loadSlots. loadSlots turns occupiedSlots into two adapters, one
 * with every end time after the start and one with only the free times, and an action-bar toggle
 * swaps between them. A selected slot finishes the activity with the time in the result intent.
 */
package ru.dalvetix.screens.timechoosermaster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import app.salon.ui.TimeSlotAdapter;
import app.timechoose.MasterTimeCallback;

import com.applidium.headerlistview.HeaderListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.TimeChooseActivity;

import utils.AppUtils;
import util.CustomTypefaceSpan;

public class TimeChooseMasterActivity extends BaseOfflineActivity implements TimeSlotAdapter.TimeSlotListener,
        View.OnClickListener{

    /**
     * Serves as the float default for start time and duration and as the index argument passed to
     * getFreeSlotsForPeriod.
     */
    public static final int DEFAULT_INDEX = 0;

    public int contactId;
    public float startTime;
    public float duration;
    public int eventId;
    public Date date;
    public boolean showAllSlots = false;

    /**
     * Quarter-hour slot indices, where index 36 is 9:00; while null, loadSlots shows a no-internet
     * alert instead of building adapters.
     */
    public ArrayList<Integer> occupiedSlots;
    public TimeSlotAdapter freeSlotsAdapter;
    public TimeSlotAdapter allSlotsAdapter; // для выбора времени конца работы
    public HeaderListView headerListView;

    public TextView showAllSlotsView;
    public TextView showFreeSlotsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_choose);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            final ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_action_slots_toggle, null);
            final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            actionBarView.setLayoutParams(layoutParams);

            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayShowCustomEnabled(true);

            showAllSlotsView = (TextView) actionBarView.findViewById(R.id.show_all_slots);
            showFreeSlotsView = (TextView) actionBarView.findViewById(R.id.show_free_slots);
            showFreeSlotsView.setVisibility(View.GONE);

            View.OnClickListener viewOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSlotsView();
                }
            };

            showFreeSlotsView.setOnClickListener(viewOnClickListener);
            showAllSlotsView.setOnClickListener(viewOnClickListener);
        }

        headerListView = (HeaderListView) findViewById(R.id.choose_time_list);
        // The divider dimension is divided by density to get dp and then passed back through
        // dpToPx for the divider height.
        headerListView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        float dimension = getResources().getDimension(R.dimen.time_choose_list_divider)
                / getResources().getDisplayMetrics().density;
        headerListView.getListView().setDividerHeight(AppUtils.dpToPx(dimension, this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing start time and duration default to 0, and missing contact and event ids
            // default to -1.
            startTime = bundle.getFloat("start_time", DEFAULT_INDEX);
            duration = bundle.getFloat("duration", DEFAULT_INDEX);
            contactId = bundle.getInt("contact_id", -1);
            eventId = bundle.getInt("event_id", -1);
            date = (Date) bundle.getSerializable("date");

            CharSequence text;

            // Start mode picks one of two titles by whether a "time_choose_type" extra is present,
            // whatever its value; end mode always uses time_choose_end.
            if (isStartChoice()) {
                if (!bundle.containsKey("time_choose_type")) {
                    text = new SpannableString(getResources().getString(R.string.time_choose_start));
                } else {
                    text = new SpannableString(getResources().getString(R.string.time_choose_start_non_working));
                }
            } else {
                text = new SpannableString(getResources().getString(R.string.time_choose_end));
            }

            ((Spannable) text).setSpan(new CustomTypefaceSpan(this), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(text);

            if (ConnectivityMonitor.instance.isOnlineState()) {
                findViewById(com.facebook.R.id.progress_bar).setVisibility(View.VISIBLE);
                if(isStartChoice()) {
                    CustomerApi.getInstance().getFreeSlotsForPeriod(contactId, DEFAULT_INDEX, eventId, date, date, duration, null,
                            new MasterTimeCallback(TimeChooseMasterActivity.this));
                } else {
                    // For the end, the day's free slots one by one: the end runs over the free
                    // slots that follow the start.
                    Objects.requireNonNull(SalonApp.instance);
                    CustomerApi.getInstance().getFreeSlotsForPeriod(contactId, DEFAULT_INDEX, eventId, date, date, 0.25f, null,
                            new MasterTimeCallback(TimeChooseMasterActivity.this));
                }
            } else { //дальше путь, если запущ в оффлайн
                // Offline, every quarter slot from the start up to but not including midnight
                // counts as available, so start 22.0 gives indices 88 to 95.
                occupiedSlots = new ArrayList<>();
                int startTimeIndex = toSlotIndex(startTime);
                int endTimeIndex = toSlotIndex(24f);

                for (int slotIndex = startTimeIndex; slotIndex < endTimeIndex; slotIndex++) {
                    occupiedSlots.add(slotIndex);
                    headerListView.setAdapter(freeSlotsAdapter);
                }

                loadSlots();

                headerListView.setAdapter(freeSlotsAdapter);
            }
        } else {
            // Without extras there is nothing to choose for, so the screen closes.
            finish();
        }

        ensureAppStarted();
    }


    public void loadSlots(){
        if (occupiedSlots != null) {
            ArrayList<Float> allSlots = new ArrayList<>();
            int startTimeIndex = toSlotIndex(startTime);
            int endTimeIndex = toSlotIndex(24f);
            // адаптер для окончания работы, з-я
            for (int slotIndex = startTimeIndex + 1; slotIndex <= endTimeIndex; slotIndex++) {
                allSlots.add(slotIndex * 0.25F);
            }
            allSlotsAdapter = new TimeSlotAdapter(this);
            // Both adapters use EndSlot mode, and selections come back to onTimeSelected through
            // listener.
            allSlotsAdapter.slotMode = TimeChooseActivity.ChooseType.EndSlot;
            allSlotsAdapter.listener = this;
            allSlotsAdapter.setSlots(allSlots);

            final ArrayList<Float> filtered = new ArrayList<>();
            freeSlotsAdapter = new TimeSlotAdapter(this);
            freeSlotsAdapter.slotMode = allSlotsAdapter.slotMode;
            freeSlotsAdapter.listener = this;
            if (!isStartChoice()) {
                if (occupiedSlots.size() > 0) {
                    int maxOccupied = occupiedSlots.get(occupiedSlots.size() - 1);
                    final float lastOccupied = maxOccupied * 0.25F;
                }

                // In end mode, the start's slot and the slots that follow it without a gap each
                // become an end time one quarter later. Slots before the start are skipped, and the
                // first gap ends the list. With start 9.0, slots 35,36,37,39 give 9.25 and 9.5.
                for (int slot : occupiedSlots) {
                    final float time = slot * 0.25F;

                    if (time != startTime) {
                        if (!(time > startTime)) {
                            continue;
                        }
                        if (filtered.size() == 0 || Math.abs(filtered.get(filtered.size() - 1) - time) > 0.01F) {
                            break;
                        }
                    }

                    filtered.add(time + 0.25F);
                }
            } else {
                // In start mode each slot index becomes its time unchanged, so index 38 gives 9.5.
                for (int slot : occupiedSlots) {
                    filtered.add(slot * 0.25F);
                }
            }

            freeSlotsAdapter.setSlots(filtered);
        }else{
            AppUtils.showAlert(this, getResources().getString(R.string.warning_title),
                    getResources().getString(R.string.error_message_error_no_internet));
        }
    }

    /**
     * Start mode depends only on whether the "choose_start" extra is present, not on its value.
     */
    public boolean isStartChoice() {
        return getIntent().hasExtra("choose_start");
    }

    /**
     * Truncates toward zero, so 9.6 gives 38 and 24.0 gives 96.
     */
    public int toSlotIndex(float time) {
        return ((int) (time / 0.25F));
    }

    /**
     * Shows the link for the other mode and swaps the list between all end times and free times.
     */
    public void toggleSlotsView() {
        showAllSlots = !showAllSlots;

        showAllSlotsView.setVisibility(showAllSlots ? View.GONE : View.VISIBLE);
        showFreeSlotsView.setVisibility(!showAllSlots ? View.GONE : View.VISIBLE);
        headerListView.setAdapter(showAllSlots ? allSlotsAdapter : freeSlotsAdapter);
    }

    @Override
    public void onTimeSelected(float time) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("time", time);

        if (time < 0) {
            returnIntent.putExtra("day_off", true);
        }

        returnIntent.putExtra("type_end", TimeChooseActivity.ChooseType.EndSlot);
        setResult(Activity.RESULT_OK, returnIntent);

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_button_cancel) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
