package ru.dalvetix.screens.stock.stockops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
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
        StockItem item = saved(newItem());
        assertTrue(operate(item, MovementItem.OperationType.income, "5", "100").isFinishing());
        assertEquals(5, fetched(item.id).quantity);
        assertTrue(operate(item, MovementItem.OperationType.outcome, "2", "").isFinishing());
        assertEquals(3, fetched(item.id).quantity);
    }

    // Rule: a receipt without a price is refused and the balance stays.
    @Test
    public void refusesReceiptWithoutPrice() throws Exception {
        TsvcMaster.login("stock-noprice@example.com");
        StockItem item = saved(newItem());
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

    private static StockItem newItem() {
        StockItem item = new StockItem();
        item.name = "Gel polish";
        item.unit = StockItem.Unit.piece;
        item.price = new BigDecimal("2000");
        item.active = true;
        return item;
    }

    private static StockItem saved(StockItem item) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().saveStockItem(item, recorder(result));
        settle(() -> result.get() != null);
        return (StockItem) result.get();
    }

    private static StockItem fetched(int id) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerApi.getInstance().getStockItem(id, recorder(result));
        settle(() -> result.get() != null);
        return (StockItem) result.get();
    }

    private static Callback<StockItem> recorder(AtomicReference<Object> result) {
        return new Callback<StockItem>() {
            @Override
            public void success(StockItem item, Response response) {
                result.set(item);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        };
    }
}
