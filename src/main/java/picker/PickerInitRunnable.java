package picker;

import ru.dalvetix.screens.registration.view.WheelPicker;

/**
 * Fills a wheel with its rows and scrolls it to the starting row; posted so it runs once the
 * wheel is laid out.
 */
public final class PickerInitRunnable implements Runnable {
    public final WheelPicker picker;
    public final WheelPicker.ItemBinder binder;
    public final int index;

    public PickerInitRunnable(WheelPicker picker, WheelPicker.ItemBinder binder, int index) {
        this.picker = picker;
        this.binder = binder;
        this.index = index;
    }

    @Override
    public void run() {
        picker.setData(binder);
        // set after the data, so the index refers to the loaded rows
        picker.setSelection(index);
    }
}
