/*
 * Lets the user pick a day count and an hour for a marketing timing bundle passed in under
 * EXTRA_PERIOD. onCreate reads the bundle's first and second values as the day range, its sixth as
 * the current day count and its fifth as the hour, and uses them to configure two pickers. Saving
 * writes the picked values back into the same bundle and returns it with RESULT_OK. The home
 * button finishes without setting a result.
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
import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public final class BeforeDaysSelectionActivity extends BaseOfflineActivity {

    /**
     * PresetDayIntervalActivity declares the same string, so a caller can pass and read back the
     * bundle under one extra name on either screen.
     */
    public static final String EXTRA_PERIOD = "BeforeDaysSelectionActivity.EXTRA_PERIOD";

    public static final int DEFAULT_OFFSET = 0;

    public ParcelBundle period;
    public NumberPicker daysPicker;
    public NumberPicker hoursPicker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getString(R.string.marketing_time);
        setupActionBar(title);
        setContentView(R.layout.activity_before_days_selection);

        period = getIntent().getParcelableExtra(EXTRA_PERIOD);

        daysPicker = (NumberPicker) findView(R.id.picker_days);
        hoursPicker = (NumberPicker) findView(R.id.picker_hours);

        int minDays = period.first.getValue();
        int maxDays = period.second.getValue();
        int days = period.sixth.getValue();
        // A zero-to-zero range hides the whole day row and leaves the day picker unconfigured, but
        // on save its current value is still copied into the sixth entry.
        if (minDays == 0 && maxDays == 0) {
            findView(R.id.layout_days).setVisibility(View.GONE);
        } else {
            daysPicker.setMinValue(minDays);
            daysPicker.setMaxValue(maxDays);
            daysPicker.setValue(days);
        }

        int hours = period.fifth.value;
        // There are twenty-four labels, one per hour, so displayed index i is hour i, and the
        // 0..23 picker range must match the array length.
        String[] disHours = new String[]{"00:00", "1:00", "2:00", "3:00", "4:00", "5:00", "6:00", "7:00",
                "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
                "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue(hours);
        hoursPicker.setDisplayedValues(disHours);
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
                period.sixth.value = daysPicker.getValue();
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
