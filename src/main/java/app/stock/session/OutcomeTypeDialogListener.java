/*
 * Handles the outcome-type dialog shown from SessionMovementListActivity. Index 0 selects a sale
 * outcome and any other index a plain outcome. The activity then opens StockSelectionActivity with
 * that type's ordinal, and the result comes back to the activity under its own request code, which
 * differs from the fragment listener's code.
 */
package app.stock.session;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;

public final class OutcomeTypeDialogListener implements DialogInterface.OnClickListener
{
    public final SessionMovementListActivity activity;

    public OutcomeTypeDialogListener(SessionMovementListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MovementItem.OperationType type = (which == 0) ? MovementItem.OperationType.outcome_sell : MovementItem.OperationType.outcome;
        Intent intent = new Intent(activity, StockSelectionActivity.class);
        // Only the ordinal is passed, so the enum order of OperationType must match what
        // StockSelectionActivity expects.
        intent.putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", type.ordinal());
        // request code of the stock selection result
        activity.startActivityForResult(intent, 4382);
    }

}
