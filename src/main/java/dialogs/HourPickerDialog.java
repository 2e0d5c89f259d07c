/*
 * newInstance stores the range and the preselected step in the arguments bundle, and
 * onCreateDialog reads them back. A dialog built any other way has no arguments, and
 * requireArguments then throws. The list rows map one to one onto steps from min, so a tapped row
 * is turned back into a step and then into hours.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Picks a time of day in quarter-hour steps, from step min to step max (96 is 24:00). The
 * listener gets the time in hours, e.g. step 38 gives 9.5.
 */
public class HourPickerDialog extends DialogFragment {

    public interface OnHourSelectedListener {
        void onHourSelected(float time);
    }

    /**
     * The listener is set by the caller after newInstance and is not saved in the arguments. A
     * fragment recreated by the system has it null, and a tap then only dismisses.
     */
    public OnHourSelectedListener listener;

    public static HourPickerDialog newInstance(int min, int max, int selected) {
        HourPickerDialog dialog = new HourPickerDialog();
        Bundle args = new Bundle();
        args.putInt("min", min);
        args.putInt("max", max);
        args.putInt("selected", selected);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final int min = args.getInt("min");
        int max = args.getInt("max");
        // The size is clamped at zero, so a max below min gives an empty list instead of a
        // negative array size.
        String[] labels = new String[Math.max(max - min + 1, 0)];
        for (int step = min; step <= max; step++) {
            // The hour is step / 4 and the minutes are step % 4 × 15. Step 38 gives 9 and 2 × 15,
            // so "09:30". Locale.US keeps the digits ASCII.
            labels[step - min] = String.format(java.util.Locale.US, "%02d:%02d", step / 4, step % 4 * 15);
        }
        // A selected step outside the range gives -1, so no row is checked.
        int checked = args.getInt("selected") - min;
        return new AlertDialog.Builder(getActivity(), 5)
                .setSingleChoiceItems(labels, checked >= 0 && checked < labels.length ? checked : -1, (dialog, which) -> {
                    if (listener != null) {
                        // The row index is offset by min to get the step back. With min 36, row 2
                        // is step 38, and 38 × 0.25 gives 9.5.
                        listener.onHourSelected((min + which) * 0.25F);
                    }
                    dismiss();
                }).create();
    }
}
