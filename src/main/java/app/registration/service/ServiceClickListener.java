/*
 * Handles the save button of two slide-up editors, chosen by kind. Kind 0 reads the hours and
 * minutes pickers of a ServiceDurationFragment, stores the duration and closes with a result. Any
 * other kind reads a WheelPicker in a WheelSelectorDialogFragment, reports the index to the host
 * activity and dismisses. The fields are cast in onClick, so the caller must pass types that match
 * the kind.
 */
package app.registration.service;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.List;

import ru.dalvetix.screens.registration.view.WheelPicker;

import app.ordering.WheelSelectorDialogFragment;
import app.slideup.SlideUpFragment;

import config.AppConfig;

public final class ServiceClickListener implements View.OnClickListener {

    public final int kind;
    public final SlideUpFragment fragment;
    public final ViewGroup pickerView;
    public final Object extra;

    public ServiceClickListener(SlideUpFragment fragment, ViewGroup pickerView, Object extra, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.pickerView = pickerView;
        this.extra = extra;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {

            case 0:
        ServiceDurationFragment d = (ServiceDurationFragment) fragment;
        NumberPicker hours = (NumberPicker) pickerView;
        NumberPicker minutes = (NumberPicker) extra;

        int cd = ServiceDurationFragment.DEFAULT_VALUE;

        // For example, hour 1 with minutes row 2 gives 1 + 0.25 * 2 = 1.5 hours.
        float h = hours.getValue();
        float m = minutes.getValue();

        AppConfig.Companion companion = AppConfig.Companion;

        // Each minutes step is a quarter of an hour.
        float dur = h + 0.25f * m;

        // A zero total saves nothing and leaves the editor open.
        if (dur > 0) {
            d.service.duration = dur;

            d.closeWithResult();
        }

        break;

            default:
        WheelSelectorDialogFragment s = (WheelSelectorDialogFragment) fragment;
        WheelPicker picker = (WheelPicker) pickerView;
        List<String> options = (List<String>) extra;

        int cd1 = WheelSelectorDialogFragment.DEFAULT_VALUE;

        Activity host = s.getActivity();
        // The listener gets the request id from the dialog's arguments and the selected index, not
        // its label; the dialog is dismissed even when the host does not listen.
        if (host instanceof WheelSelectorDialogFragment.WheelSelectionListener) {
            WheelSelectorDialogFragment.WheelSelectionListener listener =
                    (WheelSelectorDialogFragment.WheelSelectionListener) host;

            int requestId = s.getArguments().getInt("WheelSelectorFragment.EXTRA_REQUEST_ID");

            int selection = picker.getSelectionIndex();
            String value = options.get(picker.getSelectionIndex());

            listener.onWheelSelected(requestId, selection);
        }

        s.dismiss();
    }

}
}
