/*
 * Two pickers split a float hour count into whole hours and quarter-hour steps, and save joins
 * them back into one float. Reading and writing go through shownHours and keepHours, so
 * BreaksFragment reuses this sheet for the break after a service by overriding only those two
 * methods.
 */
package sheets;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.service.dialogs.ServiceDialog;
import app.slideup.SlideUpFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

/**
 * Sheet of the service editor for the service's duration: whole hours from 0 to 8 and quarter
 * hours; save writes them back as hours (2 h 45 min is 2.75) and closes the sheet.
 */
public class DurationFragment extends SlideUpFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_duration;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ServiceDialog.Host host = (ServiceDialog.Host) getActivity();
        final Service service = host.getService();
        final NumberPicker hours = (NumberPicker) view.findViewById(R.id.custom_time_picker_hours);
        String[] hourValues = new String[9];
        // Nine labels for the values 0 through 8, matching the picker's range, so index i shows i
        // hours.
        for (int i = 0; i < 9; i++) {
            hourValues[i] = getString(R.string.hour_template, i);
        }
        hours.setMinValue(0);
        hours.setMaxValue(8);
        hours.setDisplayedValues(hourValues);
        float shown = shownHours(service);
        // The whole hours are the floor of the value: 2.75 shows hour 2.
        hours.setValue((int) Math.floor(shown));
        final NumberPicker minutes = (NumberPicker) view.findViewById(R.id.custom_time_picker_minutes);
        minutes.setMinValue(0);
        minutes.setMaxValue(3);
        minutes.setDisplayedValues(new String[]{getString(R.string.minutes_template, 0), getString(R.string.minutes_template, 15),
                getString(R.string.minutes_template, 30), getString(R.string.minutes_template, 45)});
        // The fractional part counted in quarters: for 2.75, 0.75 / 0.25 gives step 3, which is
        // shown as 45 minutes.
        minutes.setValue(Math.round((shown - (float) Math.floor(shown)) / 0.25F));
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step index times 0.25 rebuilds the hours: hour 2 and step 3 give 2.75.
                keepHours(service, hours.getValue() + minutes.getValue() * 0.25F);
                host.refresh();
                dismiss();
            }
        });
    }

    /** The hours the sheet opens with. */
    float shownHours(Service service) {
        return service.duration;
    }

    /** Writes the chosen hours back to the service. */
    void keepHours(Service service, float hours) {
        service.duration = hours;
    }
}
