package ru.dalvetix.screens.stock.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import testing.AppTest;
import testing.TsvcMaster;

public class StockSessionOperationActivityTest extends AppTest {
    // Job: use stock in a session: the write-off goes back to the session as its movement.
    @Test
    public void returnsTheSessionsWriteOff() throws Exception {
        TsvcMaster.login("stock-session@example.com");
        StockItem item = new StockItem();
        item.id = 55;
        item.name = "Gel polish";
        item.unit = StockItem.Unit.piece;
        item.price = new BigDecimal("2000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockSessionOperationActivity.class)
                .putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", item)
                .putExtra("StockOperationActivity.EXTRA_OPERATION", MovementItem.OperationType.outcome.ordinal());
        StockSessionOperationActivity activity = Robolectric.buildActivity(StockSessionOperationActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.movement_number)).setText("2");
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_stock_accept);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        MovementItem movement = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
        assertEquals(55, movement.stock_item_id);
        assertEquals(2, movement.quantity);
        assertEquals(MovementItem.OperationType.outcome, movement.operation_type);
    }
}
