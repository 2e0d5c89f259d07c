package itemdialogs;

import items.ItemsAdapter;

/**
 * A dialog listing items; the picked one goes to pickedListener.
 */
public class ItemsDialog {
    public ItemPicker.OnItemPickedListener pickedListener;

    /** The adapter's click listener that hands a picked row back to this dialog. */
    public static final class ItemClickForwarder implements ItemsAdapter.OnItemClickListener {
        public final ItemsDialog dialog;

        public ItemClickForwarder(ItemsDialog dialog) {
            this.dialog = dialog;
        }
    }
}
