package dialogs;

import android.content.DialogInterface;

import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;

/**
 * Single-choice listener of the stock item's unit dialog: the chosen index is the unit's place in
 * StockItem.Unit.values(), and the unit field shows it at once.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ChoiceClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StockDetailsActivity activity = (StockDetailsActivity) target;
        activity.stockItem.unit = StockItem.Unit.values()[which];
        activity.unitsView.setText(activity.stockItem.getUnitName(activity));
    }
}
