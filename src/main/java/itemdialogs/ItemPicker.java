package itemdialogs;

import items.ListItem;

/**
 * What a dialog of items tells when one is picked.
 */
public final class ItemPicker {

    private ItemPicker() {
    }

    public interface OnItemPickedListener {
        void onItemPicked(ListItem item);
    }
}
