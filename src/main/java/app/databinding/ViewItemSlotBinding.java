package app.databinding;

import android.widget.TextView;

/**
 * Views of view_item_slot: the slot's time label, which is also the root.
 */
public final class ViewItemSlotBinding {
    public final TextView rootView;
    public final TextView slotText;

    public ViewItemSlotBinding(TextView rootView, TextView slotText) {
        this.rootView = rootView;
        this.slotText = slotText;
    }
}
