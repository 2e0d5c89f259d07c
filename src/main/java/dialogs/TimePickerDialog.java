package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import utils.AppUtils;

/**
 * Picks a duration in quarter-hour steps, from 15 minutes to 12 hours. It opens at the duration
 * whose label equals the text it was given; the listener gets the duration in hours.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSelectedListener {
        void onTimeSelected(float time);
    }

    public OnTimeSelectedListener listener;

    public static TimePickerDialog newInstance(String shown) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle args = new Bundle();
        args.putString("shown", shown);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String shown = requireArguments().getString("shown");
        String[] labels = new String[48];
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = AppUtils.formatDuration((i + 1) * 0.25F);
            if (labels[i].equals(shown)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    if (listener != null) {
                        listener.onTimeSelected((which + 1) * 0.25F);
                    }
                    dismiss();
                }).create();
    }
}
