/*
 * Handles the choice in an outcome-type dialog opened from a StockSessionMovements fragment. Item
 * 0 means a sale outcome and any other index means a plain outcome. The fragment then starts
 * StockSelectionActivity with that type's ordinal, and the result comes back to the fragment under
 * its request code.
 */
package app.stock.session;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;

public final class FragmentOutcomeTypeListener implements DialogInterface.OnClickListener
{
    public final StockSessionMovements owner;

    public FragmentOutcomeTypeListener(StockSessionMovements fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment is read from the owner at click time, so owner.fragment must already be set
        // when the dialog is answered.
        Fragment fragment = owner.fragment;
        MovementItem.OperationType type = (which == 0) ? MovementItem.OperationType.outcome_sell : MovementItem.OperationType.outcome;
        Intent intent = new Intent(fragment.getActivity(), StockSelectionActivity.class);
        // Only the enum ordinal travels in the intent, so reordering OperationType changes what
        // the receiving screen reads.
        intent.putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", type.ordinal());
        // request code of the stock selection result
        fragment.startActivityForResult(intent, 3389);
    }
}
