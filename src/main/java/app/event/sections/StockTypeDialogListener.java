/*
 * Opens stock item selection after the user picks a write-off kind in a dialog. Index 0 means
 * outcome_sell and any other index means outcome.
 */
package app.event.sections;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;

public final class StockTypeDialogListener implements DialogInterface.OnClickListener {
    public final StockSectionView owner;

    public StockTypeDialogListener(StockSectionView owner) { this.owner = owner; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ComponentActivity activity = owner.activity;
        MovementItem.OperationType operationType = which == 0
                ? MovementItem.OperationType.outcome_sell
                : MovementItem.OperationType.outcome;
        int mode = StockSelectionActivity.DEFAULT_MODE;
        Intent intent = new Intent(activity, StockSelectionActivity.class);
        // The type travels as its enum ordinal. Request code 3389 is the one
        // StockSectionView.onActivityResult handles.
        intent.putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", operationType.ordinal());
        activity.startActivityForResult(intent, 3389);
    }
}
