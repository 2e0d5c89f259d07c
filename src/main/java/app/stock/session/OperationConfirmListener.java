/*
 * Dialog button listener that calls accept(true) on its StockSessionOperationActivity whatever
 * button index it receives.
 */
package app.stock.session;

import android.content.DialogInterface;

import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;

public final class OperationConfirmListener implements DialogInterface.OnClickListener
{
    public final StockSessionOperationActivity activity;

    public OperationConfirmListener(StockSessionOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.accept(true);
    }

}
