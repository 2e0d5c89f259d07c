package app.stock.list;

import app.paywall.control.FeatureGate;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * The stock items of a stock list screen. A tap on a row opens the item's card, a tap on the row
 * without an item opens a new one; opening a card needs the "storage" feature.
 */
public final class StockAdapter {
    public final BaseOfflineActivity activity;

    public StockAdapter(BaseOfflineActivity activity) {
        this.activity = activity;
    }

    public final BaseOfflineActivity getActivity() {
        return activity;
    }

    /** Runs onGranted once the feature check lets the screen through, onDenied otherwise. */
    public final void requestPermission(String feature, Runnable onGranted, Runnable onDenied) {
        FeatureGate.gate.checkActivityFeature(activity, feature, onGranted, onDenied);
    }

    /** The tag of a row: its stock item, or null for the row that adds one. */
    public static final class ItemTag {
        public final StockItem item;

        public ItemTag(StockItem item) {
            this.item = item;
        }
    }

    public static final class ItemHolder {
        public final StockAdapter adapter;

        public ItemHolder(StockAdapter adapter) {
            this.adapter = adapter;
        }

        /** The row's click target; DispatchClickListener of kind 24 acts on it. */
        public static final class ClickHandler {
            public static final int DEFAULT_FLAG = 0;
            public final ItemHolder holder;

            public ClickHandler(ItemHolder holder) {
                this.holder = holder;
            }
        }
    }
}
