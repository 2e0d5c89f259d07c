/*
 * Lets the user choose a service's visibility on a wheel of four labels. It preselects the row for
 * service.visibility_state and hands the picker to an ArgumentClickListener on the save button.
 */
package app.registration.service;

import android.os.Bundle;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

public class ServiceAvailabilityFragment extends ServiceEditFragment {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.master_kind_picker);

        String[] items = new String[]{
                getString(R.string.reg_srv_availability_1),
                getString(R.string.reg_srv_availability_2),
                getString(R.string.reg_srv_availability_3),
                getString(R.string.reg_srv_availability_4)
        };

        List<String> list = Arrays.asList(items);

        // hidden maps to row 0, only_for_contacts to 2, only_for_guests to 3 and any other state
        // to row 1. The switch needs service loaded by super.onViewCreated, since switching on a
        // null state throws NullPointerException.
        int value = 0;
        switch (service.visibility_state) {
            case hidden:
                break;
            case only_for_contacts:
                value = 2;
                break;
            case only_for_guests:
                value = 3;
                break;
            default:
                value = 1;
                break;
        }


        picker.setData(new ServiceAvailabilityAdapter(list));
        picker.setSelection(value);

        view.findViewById(R.id.save)
                .setOnClickListener(new com.google.android.material.snackbar.ArgumentClickListener(this, picker, 11));
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_availability;
    }
}
