package slots;

import java.util.Date;

import ru.dalvetix.model.actions.CatalogDiscount;

/**
 * The slots of a catalogue discount: each row is one discounted slot, and a tap hands the discount,
 * the slot's day and its start hour to the row's listener.
 */
public final class DiscountSlotsAdapter {
    /** One row: the discount and one of its slots. */
    public static final class SlotItem {
        public final CatalogDiscount discount;
        public final CatalogDiscount.DiscountSlot slot;

        public SlotItem(CatalogDiscount discount, CatalogDiscount.DiscountSlot slot) {
            this.discount = discount;
            this.slot = slot;
        }
    }

    public static final class SlotViewHolder {
        /** Told of the slot tapped; hours counts from midnight, 10.5 is 10:30. */
        public interface Listener {
            void onSlotSelected(CatalogDiscount discount, Date date, float hours);
        }
    }

    private DiscountSlotsAdapter() {
    }
}
