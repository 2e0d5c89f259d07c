/*
 * Edits a service's duration, kept in hours as a float, with an hours picker from 0 to 8 and a
 * minutes picker in quarter-hour rows. Save hands both pickers to ServiceClickListener kind 0,
 * which joins them back into hours.
 */
package app.registration.service;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import ru.dalvetix.client.R;

import config.AppConfig;

public class ServiceDurationFragment extends ServiceEditFragment {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        final NumberPicker hours = (NumberPicker) view.findViewById(R.id.custom_time_picker_hours);

        // Nine labels match the 0 to 8 range, since NumberPicker needs a displayed value for each
        // step of its range.
        String[] hourValues = new String[9];
        for (int i = 0; i < 9; i++) {
            hourValues[i] = getString(R.string.hour_template, i);
        }

        hours.setMinValue(0);
        hours.setMaxValue(8);

        hours.setDisplayedValues(hourValues);
        hours.setValue((int) Math.floor(service.duration));


        final NumberPicker minutes = (NumberPicker) view.findViewById(R.id.custom_time_picker_minutes);

        String[] minuteValues = new String[]{
                getString(R.string.minutes_template, 0),
                getString(R.string.minutes_template, 15),
                getString(R.string.minutes_template, 30),
                getString(R.string.minutes_template, 45)
        };

        minutes.setMaxValue(3);
        minutes.setMinValue(0);
        minutes.setDisplayedValues(minuteValues);

        // The fraction becomes a quarter row: 2.75 gives 2 hours and 0.75 / 0.25 = row 3, the 45
        // label; other fractions round to the nearest quarter.
        float min = service.duration - (int) Math.floor(service.duration);

        AppConfig.Companion companion = AppConfig.Companion;
        minutes.setValue(Math.round(min / 0.25F));

        view.findViewById(R.id.save).setOnClickListener(new ServiceClickListener(this, hours, minutes, 0));
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_duration;
    }
}
