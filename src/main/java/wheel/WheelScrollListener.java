package wheel;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.screens.registration.view.WheelPickerAfterData;

/**
 * When the wheel comes to rest, records the row in the middle as the picker's selection.
 */
public final class WheelScrollListener extends RecyclerView.OnScrollListener {
    public final WheelPickerAfterData picker;

    public WheelScrollListener(WheelPickerAfterData picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            picker.selection = picker.getSelectionIndex();
        }
    }
}
