/*
 * Edits a time setting in one of two modes, switched by the time and slots tabs: a start and end
 * date-time interval, or a DaySlotMap of per-day slots chosen on ThreeDaysSelectionActivity.
 * Intent extras seed both modes. showMode toggles the tabs and redraws the texts and the slot list
 * from the fields. Date picks go through onDateSelected, which keeps the start no later than the
 * end; slot picks come back through onActivityResult and replace the interval. Save returns only
 * the data of the selected tab.
 */
package ru.dalvetix.screens.discount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialogs2.DatePickerFragment;
import app.ui.listeners.ItemClickListener;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dalvetix.client.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.BaseOfflineActivity;

public class ActionTimeActivity extends BaseOfflineActivity implements DatePickerFragment.DateSelectedListener {


    public static final int DEFAULT_FLAG = 0;

    public View timeTab;
    public View slotsTab;

    public TextView slotsHint;
    public ListView slotsList;

    public View startContainer;
    public View endContainer;

    public TextView startText;
    public TextView endText;

    /**
     * Set before the picker opens and read in onDateSelected to choose which bound the picked
     * value replaces.
     */
    public boolean pickingEnd = false;

    /**
     * The segment buttons only switch tabs and return. The start and end rows fall through to a
     * picker that newFutureInstance limits to future dates, seeded with the stored value or else
     * the current time. The slots hint opens the slot selection screen.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Calendar cal = Calendar.getInstance();
            Date date;

            switch (view.getId()) {
                case R.id.btn_segment_time:
                    showMode(false);
                    return;
                case R.id.btn_segment_slots:
                    showMode(true);
                    return;

                case R.id.ll_start_time:
                case R.id.start_time:
                    pickingEnd = false;

                    date = startDate;
                    if (date != null) {
                        cal.setTime(date);
                    }

                    break;

                case R.id.ll_end_time:
                case R.id.end_time:
                    pickingEnd = true;

                    date = endDate;
                    if (date != null) {
                        cal.setTime(date);
                    }

                    break;


                // Passes the current slots so the next screen can start from them; the request
                // code 7528 must match the check in onActivityResult.
                case R.id.action_slots:
                    Intent intent = new Intent(ActionTimeActivity.this, ThreeDaysSelectionActivity.class);
                    if (slots != null) {
                        intent.putExtra(ThreeDaysSelectionActivity.extraDaySlotsMapKey, slots);
                    }
                    startActivityForResult(intent, 7528);
                    return;


                default:
                    return;
            }


            DatePickerFragment.newFutureInstance(cal).show(getSupportFragmentManager(), "picker");
        }
    };

    public Date startDate;
    public Date endDate;

    public DaySlotMap slots;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;


            // The result depends on the selected tab. The time tab needs both dates and returns
            // them as Serializable Date extras; the slots tab needs a non-null map and returns it
            // under EXTRA_SLOTS. A missing value shows a toast and keeps the screen open. showMode
            // always selects exactly one tab, so at most one branch finishes.
            case R.id.action_save:
                Intent i = new Intent();
                if (startDate != null && endDate != null && timeTab.isSelected()) {
                    i.putExtra("ActionTimeActivity.EXTRA_START_TIME", startDate);
                    i.putExtra("ActionTimeActivity.EXTRA_END_TIME", endDate);

                    setResult(RESULT_OK, i);
                    finish();
                } else if (timeTab.isSelected()) {
                    AppUtils.showToast(this, R.string.action_interval_empty);
                }

                if (slots != null && slotsTab.isSelected()) {
                    i.putExtra("ActionTimeActivity.EXTRA_SLOTS", slots);
                    setResult(RESULT_OK, i);
                    finish();
                } else if (slotsTab.isSelected()) {
                    AppUtils.showToast(this, R.string.action_slots_empty);
                }

                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the slot hint and list in slot mode, and the two date rows otherwise.
     */
    public final void showMode(boolean slotMode) {
        timeTab.setSelected(!slotMode);
        slotsTab.setSelected(slotMode);

        slotsHint.setVisibility(slotMode ? View.VISIBLE : View.GONE);
        slotsList.setVisibility(slotMode ? View.VISIBLE : View.GONE);

        startContainer.setVisibility(slotMode ? View.GONE : View.VISIBLE);
        endContainer.setVisibility(slotMode ? View.GONE : View.VISIBLE);


        // The hint text and adapter are replaced only for a non-empty map; with null or empty
        // slots the list keeps the adapter it already had.
        if (slots != null && !slots.isEmpty()) {
            slotsHint.setText(getString(R.string.action_period_slots));

            SlotListAdapter slotListAdapter = new SlotListAdapter(slots);
            slotsList.setAdapter(slotListAdapter);
        }


        // The texts are refreshed on every call, so showMode also serves as the redraw after a
        // date pick.
        if (startDate != null) {
            startText.setText(AppUtils.formatDateTime(startDate));
        } else {
            startText.setText("");
        }

        if (endDate != null) {
            endText.setText(AppUtils.formatDateTime(endDate));
        } else {
            endText.setText("");
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The returned map is wrapped in a new DaySlotMap and stored even when empty. Only a
            // non-empty map clears the interval and moves to the slots tab, so taking slots
            // discards any picked dates. An empty result leaves the current tab and dates as they
            // were.
            if (requestCode == 7528) {
                Map key = (Map) data.getSerializableExtra(ThreeDaysSelectionActivity.extraDaySlotsMapKey);

                DaySlotMap value = new DaySlotMap(key);
                slots = value;
                if (!value.isEmpty()) {

                    //сбрасываем интервал на отсутствие значения
                    startDate = null;
                    endDate = null;

                    //переключаемся на вкладку слотов
                    showMode(true);

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getString(R.string.action_interval_switch_text));

        ensureAppStarted();

        // Missing extras leave both dates null.
        startDate = (Date) getIntent().getSerializableExtra("ActionTimeActivity.EXTRA_START_TIME");
        endDate = (Date) getIntent().getSerializableExtra("ActionTimeActivity.EXTRA_END_TIME");

        if (getIntent().hasExtra("ActionTimeActivity.EXTRA_SLOTS")) {
            slots = new DaySlotMap((HashMap) getIntent().getSerializableExtra("ActionTimeActivity.EXTRA_SLOTS"));
        }

        setContentView(R.layout.activity_action_time);

        slotsHint = (TextView) findViewById(R.id.action_slots);
        slotsList = (ListView) findViewById(R.id.slots_list);


        timeTab = findView(R.id.btn_segment_time);
        slotsTab = findView(R.id.btn_segment_slots);

        slotsHint.setOnClickListener(clickListener);
        slotsList.setOnItemClickListener(new ItemClickListener(this, 1));

        timeTab.setOnClickListener(clickListener);
        slotsTab.setOnClickListener(clickListener);

        startContainer = findViewById(R.id.ll_start_time);
        endContainer = findViewById(R.id.ll_end_time);

        startText = (TextView) findViewById(R.id.start_time);
        endText = (TextView) findViewById(R.id.end_time);

        startText.setOnClickListener(clickListener);
        endText.setOnClickListener(clickListener);

        startContainer.setOnClickListener(clickListener);
        endContainer.setOnClickListener(clickListener);

        // Must run after every view is bound, since it touches each of them. It opens on the slots
        // tab whenever a slot map came in the intent, even an empty one.
        showMode(slots != null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDateSelected(Calendar date) {
        if (this.pickingEnd) {
            endDate = date.getTime();

            if (startDate != null && startDate.compareTo(endDate) > 0) {
                startDate = endDate;
            }
        } else {
            startDate = date.getTime();

            if (endDate != null && endDate.compareTo(startDate) < 0) {
                endDate = startDate;
            }
        }

        showMode(false);
    }

    /**
     * Lists the days of the slot map, one row per key; each row shows the date in bold, followed
     * by that day's slots as hours.
     */
    public static final class SlotListAdapter extends BaseAdapter {

        public ArrayList<Date> dates = new ArrayList<>();

        public DaySlotMap slots;
        public final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        public SlotListAdapter(DaySlotMap slots) {
            super();

            this.slots = slots;
            // The dates are copied in the map's key order when the adapter is built, so the row
            // count comes from this list and not from later changes to the map.
            dates.addAll(slots.keySet());
        }

        @Override
        public final int getCount() {
            return dates.size();
        }

        @Override
        public final Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();

            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(ctx).inflate(R.layout.list_item_date_slot, parent, false);
            }

            Date date = dates.get(position);
            List<Integer> daySlots = slots.get(date);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The span is set after both appends, and its end of length - 1 leaves the trailing
            // space out, so only the formatted date is bold.
            builder.append(AppUtils.formatDate(date))
                    .append(" ")
                    .setSpan(boldSpan, 0, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            builder.append(ctx.getString(R.string.action_period_slots_time)).append(" ");

            // A day with null or empty slots shows only the label, with nothing after it.
            if (daySlots != null && !daySlots.isEmpty()) {

                int index = 0;
                for (int value : daySlots) {
                    // Every slot after the first is preceded by a comma and a space.
                    if (index > 0) {
                        builder.append(", ");
                    }

                    //слот длится четверть часа
                    builder.append(AppUtils.formatHours(value * 0.25F));

                    index ++;
                }
            }


            TextView slotsView = view.findViewById(R.id.action_slots);
            slotsView.setText(builder);


            return view;
        }
    }
}
