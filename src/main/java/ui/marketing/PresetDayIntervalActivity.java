/*
 * Lets the user pick a signed day offset and one of 24 time slots for a marketing timing bundle.
 * onCreate turns the bundle's first and second durations into day offsets from a reference date,
 * each capped at 182 days, and builds one label per offset. It maps the stored signed sixth value
 * to a picker index. Saving turns the picked index back into an absolute value plus an after flag
 * and returns the bundle with RESULT_OK.
 */
package ui.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import app.parcel.ParcelBundle;
import utils.AppUtils;
import util.DurationValue;

import java.util.Calendar;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public final class PresetDayIntervalActivity extends BaseOfflineActivity {

    public static final String EXTRA_PERIOD = "BeforeDaysSelectionActivity.EXTRA_PERIOD";

    public static final int DEFAULT_INDEX = 0;

    public ParcelBundle period;
    public NumberPicker daysPicker;
    public NumberPicker hoursPicker;

    // days
    public int minDays; // days relative to the reference date (=0); negative means before, positive - after
    public int maxDays; // days relative to the reference date (=0); negative means before, positive - after
    public int dayCount;
    public int selectedIndex;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getString(R.string.marketing_time);
        setupActionBar(title);
        setContentView(R.layout.activity_preset_day_interval_selection);

        period = getIntent().getParcelableExtra(EXTRA_PERIOD);

        daysPicker = (NumberPicker) findView(R.id.picker_days);
        hoursPicker = (NumberPicker) findView(R.id.picker_hours);

        // fixed reference date in June 2020
        Calendar now = AppUtils.normalize(Calendar.getInstance());
        // Calendar months are zero-based, so 5 selects June.
        now.set(Calendar.YEAR, 2020);
        now.set(Calendar.MONTH, 5);

        Calendar min = period.first.applyTo(now);
        Calendar max = period.second.applyTo(now);
        // min is taken to lie before the reference date, so the gap is negated: a min 10 days
        // earlier gives minDays = -10, and anything beyond 182 days becomes -182.
        minDays = Math.max(-daysBetween(min, now), -182);
        maxDays = Math.min(daysBetween(now, max), 182);
        dayCount = maxDays - minDays;
        // Clamps the stored signed offset into [minDays, maxDays] and shifts it to a zero-based
        // index; with minDays = -10 and maxDays = 5, a value of -3 gives index 7, and a value of
        // 20 gives 15, the last index.
        selectedIndex = Math.min(maxDays, Math.max(minDays, period.sixth.getSignedValue())) - minDays;
        String[] disDays = new String[dayCount + 1];
        for (int i = 0; i <= dayCount; i++) {
            int day = minDays + i;
            if (day < 0) {
                disDays[i] = AppUtils.formatQuantity(this, R.string.marketing_time_before_days, Math.abs(day));
            } else if (day > 0) {
                disDays[i] = AppUtils.formatQuantity(this, R.string.marketing_time_after_days, Math.abs(day));
            } else {
                disDays[i] = getString(R.string.marketing_time_in_time);
            }
        }
        if (minDays == 0 && maxDays == 0) {
            findView(R.id.layout_days).setVisibility(View.GONE);
        } else {
            daysPicker.setMinValue(0);
            daysPicker.setMaxValue(dayCount);
            daysPicker.setValue(selectedIndex);
            daysPicker.setDisplayedValues(disDays);
        }

        String[] disHours = new String[24];
        for (int i = 0; i < 24; i++) {
            // Each label shows formatTime(i * 4), but the picker stores only the index, so the
            // saved fifth value is 0..23.
            disHours[i] = getString(R.string.marketing_time_before_time_exact, AppUtils.formatTime(i * 4));
        }
        int hours = period.fifth.value;
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue(hours);
        hoursPicker.setDisplayedValues(disHours);
    }

    public static int daysBetween(Calendar dateEarly, Calendar dateLate) {
        dateEarly = AppUtils.startOfDay(dateEarly);
        dateLate = AppUtils.startOfDay(dateLate);
        // Both dates are moved to the start of the day and the millisecond gap is rounded, so a
        // 23- or 25-hour day still counts as one.
        return (int)Math.round((dateLate.getTimeInMillis() - dateEarly.getTimeInMillis()) / (1000d * 60d * 60d * 24d));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_save:
                DurationValue beforeDays = period.sixth;
                // Turns the index back into a signed offset: with minDays = -10, index 7 gives -3,
                // saved as value 3 with after false; an offset of 0 counts as after.
                int offset = daysPicker.getValue() + minDays;
                beforeDays.value = Math.abs(offset);
                beforeDays.after = (offset >= 0);
                period.fifth.value = hoursPicker.getValue();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PERIOD, period);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
