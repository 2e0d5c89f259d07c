package app.tasks;

import app.dialog2.IntervalPickerDialog;

/**
 * First fill of the interval picker's wheels, run once the start wheel is laid out: both wheels
 * get their values and show the given start and end.
 */
public final class PickerRunnable implements Runnable {
    public final IntervalPickerDialog dialog;
    public final int start;
    public final int end;
    public final int kind;

    public PickerRunnable(IntervalPickerDialog dialog, int start, int end, int kind) {
        this.dialog = dialog;
        this.start = start;
        this.end = end;
        this.kind = kind;
    }

    @Override
    public void run() {
        dialog.startPicker.setData(dialog.new IntervalAdapter(dialog.startValues));
        dialog.startPicker.setSelection(Math.max(dialog.startValues.indexOf(start), 0));
        dialog.endAdapter = dialog.new IntervalAdapter(dialog.endValues);
        dialog.endPicker.setData(dialog.endAdapter);
        dialog.endPicker.setSelection(Math.max(dialog.endValues.indexOf(end), 0));
    }
}
