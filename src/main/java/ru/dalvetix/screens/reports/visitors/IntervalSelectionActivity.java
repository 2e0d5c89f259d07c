/*
 * Lets the user pick a start day and an end day and returns them, as milliseconds, to the screen
 * that called start. Clicking either row or its label records in pickingEnd which bound is being
 * edited and opens a DatePickerFragment. onDateSelected then stores the start of the chosen day in
 * that bound and refreshes both labels. Saving returns RESULT_OK only when both days are set; Up
 * navigation closes the screen without a result.
 */
package ru.dalvetix.screens.reports.visitors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.dialogs2.DatePickerFragment;
import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class IntervalSelectionActivity extends BaseOfflineActivity implements DatePickerFragment.DateSelectedListener {
    public static final int NONE = 0;

    public static final String EXTRA_START = "IntervalSelectionActivity.EXTRA_START";
    public static final String EXTRA_END = "IntervalSelectionActivity.EXTRA_END";
    public static final String EXTRA_TITLE = "IntervalSelectionActivity.EXTRA_TITLE";

    public View startRow;
    public View endRow;
    public TextView startView;
    public TextView endView;
    public Date startDate;
    public Date endDate;
    /**
     * Set by the click listener before the picker opens and read when the date comes back, so it
     * decides which bound the chosen day replaces.
     */
    public boolean pickingEnd = false;

    public final IntervalSelectionActivity.DateFieldClickListener clickListener = new IntervalSelectionActivity.DateFieldClickListener();

    /**
     * Only start is null-checked, so a non-null start requires a non-null end. Request code 1453
     * is matched in DalveNoActivity.onActivityResult.
     */
    public static void start(Activity activity, String title, Date start, Date end) {
        Intent intent = new Intent(activity, IntervalSelectionActivity.class);
        if (start != null) {
            intent.putExtra(EXTRA_START, start.getTime());
            intent.putExtra(EXTRA_END, end.getTime());
        }
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, 1453);
    }

    /**
     * A missing bound shows as empty text.
     */
    public void refreshLabels() {
        if (startDate != null) {
            startView.setText(AppUtils.formatDate(startDate));
        } else {
            startView.setText("");
        }
        if (endDate != null) {
            endView.setText(AppUtils.formatDate(endDate));
        } else {
            endView.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();
        setupActionBar(getIntent().getStringExtra(EXTRA_TITLE));
        this.setContentView(R.layout.activity_action_interval);

        findViewById(R.id.interval_caption).setVisibility(View.GONE);

        startRow = findViewById(R.id.ll_start_time);
        endRow = findViewById(R.id.ll_end_time);
        startView = (TextView) findViewById(R.id.start_time);
        endView = (TextView) findViewById(R.id.end_time);

        startView.setOnClickListener(clickListener);
        endView.setOnClickListener(clickListener);
        startRow.setOnClickListener(clickListener);
        endRow.setOnClickListener(clickListener);

        Intent intent = getIntent();
        // Both extras must be present to prefill the fields; start() writes them together, so a
        // caller with no start gets two empty fields.
        if (intent.hasExtra(EXTRA_END) && intent.hasExtra(EXTRA_START)) {
            startDate = new Date(intent.getLongExtra(EXTRA_START, 0));
            endDate = new Date(intent.getLongExtra(EXTRA_END, 0));
        }

        refreshLabels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by Up sets no result, so the caller receives RESULT_CANCELED and DalveNoActivity
        // keeps its current segment.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_save) {
            Intent intent = new Intent();
            // Saving with a bound missing neither sets a result nor closes the screen.
            if (startDate != null && endDate != null) {
                intent.putExtra(EXTRA_START, startDate.getTime());
                intent.putExtra(EXTRA_END, endDate.getTime());
                setResult(android.app.Activity.RESULT_OK, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the two rows and the two labels; the row id and label id of each bound lead to the
     * same branch.
     */
    private final class DateFieldClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Date date;
            Calendar calendar = Calendar.getInstance();
            switch (view.getId()) {
                case R.id.ll_start_time:
                case R.id.start_time:
                    pickingEnd = false;
                    date = startDate;
                    // An unset bound opens the picker on today.
                    if (date == null) {
                        date = new Date();
                    }
                    break;
                case R.id.end_time:
                case R.id.ll_end_time:
                    pickingEnd = true;
                    date = endDate;
                    if (date == null) {
                        date = new Date();
                    }
                    break;
                default:
                    return;
            }
            calendar.setTime(date);
            DatePickerFragment.newInstance(calendar, false).show(getSupportFragmentManager(), "picker");
        }
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // Keeps only the start of the chosen day, as given by AppUtils.startOfDay, whichever bound
        // is being picked.
        Date date = AppUtils.startOfDay(calendar).getTime();
        if (pickingEnd) {
            endDate = date;
        } else {
            startDate = date;
        }
        refreshLabels();
    }
}
