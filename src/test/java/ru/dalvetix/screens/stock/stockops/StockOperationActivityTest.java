package ru.dalvetix.screens.stock.stockops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import testing.AppTest;
import testing.TsvcMaster;

public class StockOperationActivityTest extends AppTest {
    // Job: record a receipt and a write-off and see the balance change.
    @Test
    public void receiptAndWriteOffChangeBalance() throws Exception {
        TsvcMaster.login("stock-ops@example.com");
        StockItem item = TsvcMaster.stockItem("Gel polish");
        assertTrue(operate(item, MovementItem.OperationType.income, "5", "100").isFinishing());
        assertEquals(5, fetched(item.id).quantity);
        assertTrue(operate(item, MovementItem.OperationType.outcome, "2", "").isFinishing());
        assertEquals(3, fetched(item.id).quantity);
    }

    // Rule: a receipt without a price is refused and the balance stays.
    @Test
    public void refusesReceiptWithoutPrice() throws Exception {
        TsvcMaster.login("stock-noprice@example.com");
        StockItem item = TsvcMaster.stockItem("Gel polish");
        assertFalse(operate(item, MovementItem.OperationType.income, "5", "").isFinishing());
        assertEquals(0, fetched(item.id).quantity);
    }

    private StockOperationActivity operate(StockItem item, MovementItem.OperationType type, String number, String price)
            throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOperationActivity.class)
                .putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", item)
                .putExtra("StockOperationActivity.EXTRA_OPERATION", type.ordinal());
        StockOperationActivity activity = Robolectric.buildActivity(StockOperationActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.movement_number)).setText(number);
        ((TextView) activity.findViewById(R.id.movement_price)).setText(price);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_stock_accept);
        settle(activity::isFinishing);
        return activity;
    }

    private static StockItem fetched(int id) throws InterruptedException {
        return TsvcMaster.<StockItem>ok(cb -> CustomerApi.getInstance().getStockItem(id, cb));
    }
}
