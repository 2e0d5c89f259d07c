package sheets;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.service.dialogs.ServiceDialog;
import app.slideup.SlideUpFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

/**
 * Sheet of the service editor for the break after the service, in hours and quarter hours; a
 * break of zero means none is required.
 */
public class BreaksFragment extends SlideUpFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_duration;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ServiceDialog.Host host = (ServiceDialog.Host) getActivity();
        final Service service = host.getService();
        ((TextView) view.findViewById(R.id.title)).setText(R.string.after_break_kind_title);
        float breakHours = service.timebreak_duration != null ? service.timebreak_duration : 0F;
        final NumberPicker hours = (NumberPicker) view.findViewById(R.id.custom_time_picker_hours);
        String[] hourValues = new String[9];
        for (int i = 0; i < 9; i++) {
            hourValues[i] = getString(R.string.hour_template, i);
        }
        hours.setMinValue(0);
        hours.setMaxValue(8);
        hours.setDisplayedValues(hourValues);
        hours.setValue((int) Math.floor(breakHours));
        final NumberPicker minutes = (NumberPicker) view.findViewById(R.id.custom_time_picker_minutes);
        minutes.setMinValue(0);
        minutes.setMaxValue(3);
        minutes.setDisplayedValues(new String[]{getString(R.string.minutes_template, 0), getString(R.string.minutes_template, 15),
                getString(R.string.minutes_template, 30), getString(R.string.minutes_template, 45)});
        minutes.setValue(Math.round((breakHours - (float) Math.floor(breakHours)) / 0.25F));
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float duration = hours.getValue() + minutes.getValue() * 0.25F;
                service.timebreak_duration = duration;
                service.timebreak_required = duration > 0;
                host.refresh();
                dismiss();
            }
        });
    }
}
