/*
 * Robolectric tests that drive the stock operation screen against the backend behind TsvcMaster
 * and then read the item's balance back through CustomerApi. open builds the screen for an item
 * and an operation type. accept fills the number and price fields, clicks the accept menu item and
 * waits for the screen to finish. operate chains the two. A finishing screen means the operation
 * was taken, and an open one means it was refused. Each test logs in with its own address before
 * it creates its item.
 */
package ru.dalvetix.screens.stock.stockops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.consumption.MonthPicker;
import testing.AppTest;
import testing.CalendarCells;
import testing.Network;
import testing.TsvcMaster;
import utils.AppUtils;

public class StockOperationActivityTest extends AppTest {
    // Job: record a receipt of yesterday (its date picked in the month picker) and a write-off, and see the balance change.
    @Test
    public void receiptAndWriteOffChangeBalance() throws Exception {
        TsvcMaster.login("stock-ops@example.com");
        StockItem item = TsvcMaster.stockItem("Gel polish");
        // On the first of a month yesterday falls in the previous month, so the selection below
        // uses index 23; on any other day both months match and it uses 24.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        StockOperationActivity receipt = open(item, MovementItem.OperationType.income);
        receipt.dateView.performClick();
        // This call takes the picker's intent off the queue. The same intent builds the picker and
        // is later the key under which its result is handed back.
        ShadowActivity.IntentForResult picking = Shadows.shadowOf(receipt).getNextStartedActivityForResult();
        MonthPicker picker = Robolectric.buildActivity(MonthPicker.class, picking.intent).setup().get();
        // The picker spans two years back and ahead; the user scrolls to yesterday's month.
        picker.calendarView.setSelection(24 - (yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 0 : 1));
        // Lets the calendar lay out the selected month, so that the day cell for yesterday exists
        // when it is looked up.
        settle();
        CalendarCells.dayCell(picker.calendarView, yesterday).performClick();
        // Tapping a day finishes the picker by itself, with no confirm step.
        assertTrue(picker.isFinishing());
        // The two activities were built apart, so the picker's result code and intent are passed
        // back to the receipt screen by hand.
        Shadows.shadowOf(receipt).receiveResult(picking.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        assertEquals(AppUtils.formatDate(yesterday.getTime()), receipt.dateView.getText().toString());
        assertTrue(accept(receipt, "5", "100").isFinishing());
        assertEquals(5, fetched(item.id).quantity);
        // The stored movement carries the date as yyyy-MM-dd. Locale.US keeps the digits in the
        // form the backend text uses.
        assertTrue(TsvcMaster.backendGet("/stock_movements").contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime())));
        // A write-off with an empty price is taken, unlike a receipt (see
        // refusesReceiptWithoutPrice).
        assertTrue(operate(item, MovementItem.OperationType.outcome, "2", "").isFinishing());
        // The 5 received minus the 2 written off leaves 3.
        assertEquals(3, fetched(item.id).quantity);
    }

    // Job: a receipt recorded while the connection is lost stays on the phone, and goes to the server once the
    // connection returns.
    @Test
    public void receiptMadeOfflineIsSentWhenOnline() throws Exception {
        TsvcMaster.login("stock-offline@example.com");
        StockItem item = TsvcMaster.stockItem("Gel polish");
        Network.set(false);
        assertTrue(operate(item, MovementItem.OperationType.income, "5", "100").isFinishing());
        // While offline the server still shows 0, because the receipt has not reached it yet.
        assertEquals(0, fetched(item.id).quantity);
        Network.set(true);
        // settle polls the condition and returns whether it came true, so a receipt that never
        // syncs fails the assertion.
        assertTrue(settle(() -> {
            try {
                return fetched(item.id).quantity == 5;
            } catch (InterruptedException e) {
                // The condition may not throw a checked InterruptedException, so it is rethrown as
                // an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        }));
    }

    // Rule: a receipt without a price is refused and the balance stays.
    @Test
    public void refusesReceiptWithoutPrice() throws Exception {
        TsvcMaster.login("stock-noprice@example.com");
        StockItem item = TsvcMaster.stockItem("Gel polish");
        // An empty price leaves the screen open, which is the refusal.
        assertFalse(operate(item, MovementItem.OperationType.income, "5", "").isFinishing());
        assertEquals(0, fetched(item.id).quantity);
    }

    // Rule: a total begun with its decimal point, then typed again, is taken and the receipt is recorded.
    @Test
    public void takesTotalBegunWithDecimalPoint() throws Exception {
        TsvcMaster.login("stock-point@example.com");
        StockItem item = TsvcMaster.stockItem("Gel polish");
        StockOperationActivity receipt = open(item, MovementItem.OperationType.income);
        ((TextView) receipt.findViewById(R.id.movement_price)).setText(".");
        // accept overwrites the lone "." with "20" before accepting.
        assertTrue(accept(receipt, "1", "20").isFinishing());
        assertEquals(1, fetched(item.id).quantity);
    }

    private StockOperationActivity operate(StockItem item, MovementItem.OperationType type, String number, String price)
            throws InterruptedException {
        return accept(open(item, type), number, price);
    }

    /**
     * The operation goes in as the enum's ordinal, so the screen's reading of it depends on the
     * order of OperationType's constants.
     */
    private static StockOperationActivity open(StockItem item, MovementItem.OperationType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOperationActivity.class)
                .putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", item)
                .putExtra("StockOperationActivity.EXTRA_OPERATION", type.ordinal());
        return Robolectric.buildActivity(StockOperationActivity.class, intent).setup().get();
    }

    /**
     * Returns the activity whether or not it finished. settle only waits, so a refused operation
     * comes back still open for the caller to check.
     */
    private static StockOperationActivity accept(StockOperationActivity activity, String number, String price)
            throws InterruptedException {
        ((TextView) activity.findViewById(R.id.movement_number)).setText(number);
        ((TextView) activity.findViewById(R.id.movement_price)).setText(price);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_stock_accept);
        settle(activity::isFinishing);
        return activity;
    }

    private static StockItem fetched(int id) throws InterruptedException {
        // TsvcMaster.ok turns the callback call into a returned value, so every balance check
        // reads the server's copy of the item.
        return TsvcMaster.<StockItem>ok(cb -> CustomerApi.getInstance().getStockItem(id, cb));
    }
}
