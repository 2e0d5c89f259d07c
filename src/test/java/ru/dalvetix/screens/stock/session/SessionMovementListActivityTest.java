package ru.dalvetix.screens.stock.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class SessionMovementListActivityTest extends AppTest {
    // Job: correct the stock used in a saved session: the session card's stock list opens its movements, a tap
    // on one opens its count, and the changed count goes to the server at once and moves the item's balance;
    // removing it there gives its quantity back.
    @Test
    public void changesStockUsedInASavedSession() throws Exception {
        MasterSession s = MasterSession.logIn();
        StockItem gel = TsvcMaster.stockItem("Gel polish");
        TsvcMaster.<MovementItem>ok(cb -> CustomerApi.getInstance().saveStockMovement(
                MovementItem.OperationType.income, gel.id, 5, new BigDecimal("500"), "", null, null, null, cb));
        Event event = s.book(MasterSession.inDays(1), 12f);
        MovementItem used = TsvcMaster.<MovementItem>ok(cb -> CustomerApi.getInstance().saveStockMovement(
                MovementItem.OperationType.outcome, gel.id, 2, BigDecimal.ZERO, "", null, null, event.id, cb));
        event.stock_movements = new ArrayList<>();
        event.stock_movements.add(used);
        event.save();
        SessionMovementListActivity list = movements(event);
        ListView listView = list.findViewById(R.id.list_view);
        assertEquals("Gel polish: 2", ((TextView) list.adapter.getView(0, null, listView)).getText().toString());
        recount(list, "3");
        settle(() -> list.adapter.getCount() == 1);
        assertEquals("Gel polish: 3", ((TextView) list.adapter.getView(0, null, listView)).getText().toString());
        String movements = TsvcMaster.backendGet("/stock_movements");
        assertTrue(movements, movements.matches("(?s).*\"quantity\":\"?3\\b.*"));
        // 5 received, now 3 used: the item's balance follows the change.
        assertEquals(2, TsvcMaster.<StockItem>ok(cb -> CustomerApi.getInstance().getStockItem(gel.id, cb)).quantity);

        // Removing it (its count's remove button, then OK) gives the 3 back to the balance.
        listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult counting = Shadows.shadowOf(list).getNextStartedActivityForResult();
        StockSessionOperationActivity operation = Robolectric.buildActivity(StockSessionOperationActivity.class, counting.intent).setup().get();
        operation.findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(operation::isFinishing);
        Shadows.shadowOf(list).receiveResult(counting.intent, Activity.RESULT_OK, Shadows.shadowOf(operation).getResultIntent());
        settle(() -> list.adapter.isEmpty());
        assertTrue(list.adapter.isEmpty());
        assertEquals(5, TsvcMaster.<StockItem>ok(cb -> CustomerApi.getInstance().getStockItem(gel.id, cb)).quantity);
    }

    // A session kept on the phone only (a local id): a changed count of its stock replaces the tapped movement.
    @Test
    public void changesStockUsedInASessionKeptOnThePhone() throws Exception {
        MasterSession s = MasterSession.logIn();
        StockItem gel = TsvcMaster.stockItem("Gel polish");
        Event event = s.book(MasterSession.inDays(1), 12f);
        MovementItem used = new MovementItem();
        used.stock_item_id = gel.id;
        used.stock_item_name = gel.name;
        used.operation_type = MovementItem.OperationType.outcome;
        used.quantity = 2;
        event.id = -2;
        event.stock_movements = new ArrayList<>();
        event.stock_movements.add(used);
        event.save();
        SessionMovementListActivity list = movements(event);
        recount(list, "3");
        assertEquals(1, list.adapter.getCount());
        assertEquals("Gel polish: 3", ((TextView) list.adapter.getView(0, null, list.findViewById(R.id.list_view))).getText().toString());
    }

    /** The card of the stored session; its stock list opens the movements. */
    private static SessionMovementListActivity movements(Event event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("view", true).putExtra("event_id", event.id);
        SessionActivity card = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        card.findViewById(R.id.stock_list).performClick();
        return Robolectric.buildActivity(SessionMovementListActivity.class,
                Shadows.shadowOf(card).getNextStartedActivityForResult().intent).setup().get();
    }

    /** A tap on the first movement opens its count; the count entered is accepted and handed back. */
    private static void recount(SessionMovementListActivity list, String count) {
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult counting = Shadows.shadowOf(list).getNextStartedActivityForResult();
        StockSessionOperationActivity operation = Robolectric.buildActivity(StockSessionOperationActivity.class, counting.intent).setup().get();
        ((TextView) operation.findViewById(R.id.movement_number)).setText(count);
        Shadows.shadowOf(operation).clickMenuItem(R.id.action_stock_accept);
        Shadows.shadowOf(list).receiveResult(counting.intent, Activity.RESULT_OK, Shadows.shadowOf(operation).getResultIntent());
    }
}
