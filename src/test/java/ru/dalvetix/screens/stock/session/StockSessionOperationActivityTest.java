/*
 * Checks the write-off path in a session editor down to the server. The account is made premium
 * and given three stock items, two of which get incoming stock. In the editor, the stock add
 * dialog leads to the item picker, then to the count screen. Each started activity's result is
 * passed back to the editor by hand. Saving the session must lower the item's balance and record a
 * movement linked to the session's id.
 */
package ru.dalvetix.screens.stock.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.ui4.SessionEditFragmentTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class StockSessionOperationActivityTest extends AppTest {
    // Job: use stock in a session: in the session's editor the stock section's add picks a write-off, the item
    // and its quantity; saving the session records the write-off for it on the server.
    @Test
    public void writesOffStockUsedInTheSession() throws Exception {
        MasterSession s = MasterSession.logIn();
        // The account is marked premium on the backend, and the client reloads its paid status
        // before the editor opens.
        backend().setPremium(s.master.email, true);
        TsvcMaster.loadPaidStatus();
        StockItem gel = TsvcMaster.stockItem("Gel polish");
        // Base coat gets no incoming stock, so it does not count toward the two rows the picker
        // expects.
        TsvcMaster.stockItem("Base coat");
        StockItem top = TsvcMaster.stockItem("Top coat");
        TsvcMaster.<MovementItem>ok(cb -> CustomerApi.getInstance().saveStockMovement(
                MovementItem.OperationType.income, gel.id, 5, new BigDecimal("500"), "", null, null, null, cb));
        TsvcMaster.<MovementItem>ok(cb -> CustomerApi.getInstance().saveStockMovement(
                MovementItem.OperationType.income, top.id, 1, new BigDecimal("300"), "", null, null, null, cb));
        SessionActivity editor = SessionEditFragmentTest.openEditor(s, SessionEditFragmentTest.day(1), 12f);
        // The session id is taken before saving; the server's movement record must carry it.
        int sessionId = editor.event.id;
        settle();

        editor.findViewById(R.id.new_session_stock_add).performClick();
        // Item 0 of the dialog is the write-off choice, which the expected list text below
        // confirms.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity shadow = Shadows.shadowOf(editor);
        ShadowActivity.IntentForResult choosing = shadow.getNextStartedActivityForResult();
        StockSelectionActivity selection = Robolectric.buildActivity(StockSelectionActivity.class, choosing.intent).setup().get();
        // The picker fills its adapter later, so the test waits for it to appear before counting
        // rows.
        settle(() -> selection.listView.getAdapter() != null);
        assertEquals(2, selection.listView.getAdapter().getCount());
        // Row 0 must be Gel polish, as the list text below confirms.
        selection.listView.performItemClick(null, 0, 0);
        shadow.receiveResult(choosing.intent, Shadows.shadowOf(selection).getResultCode(), Shadows.shadowOf(selection).getResultIntent());

        ShadowActivity.IntentForResult counting = shadow.getNextStartedActivityForResult();
        StockSessionOperationActivity operation = Robolectric.buildActivity(StockSessionOperationActivity.class, counting.intent).setup().get();
        ((TextView) operation.findViewById(R.id.movement_number)).setText("2");
        Shadows.shadowOf(operation).clickMenuItem(R.id.action_stock_accept);
        // Accepting the count sets RESULT_OK on the count screen.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(operation).getResultCode());
        shadow.receiveResult(counting.intent, Activity.RESULT_OK, Shadows.shadowOf(operation).getResultIntent());
        assertEquals(editor.getString(R.string.store_details_write_off) + " 2 Gel polish",
                ((TextView) editor.findViewById(R.id.new_session_stock_list)).getText().toString());

        shadow.clickMenuItem(R.id.action_save);
        // The wait ends when the editor reaches mode 1 after saving; the extra settle lets the
        // stock request finish before the balance is read.
        settle(() -> editor.mode == 1);
        settle();
        // 5 received minus 2 written off leaves 3.
        assertEquals(3, TsvcMaster.<StockItem>ok(cb -> CustomerApi.getInstance().getStockItem(gel.id, cb)).quantity);
        String movements = TsvcMaster.backendGet("/stock_movements");
        // The pattern allows the id with or without quotes, and the \b stops a longer id such as
        // 123 from matching 12.
        assertTrue(movements, movements.matches("(?s).*\"calendar_event_id\":\"?" + sessionId + "\\b.*"));
    }
}
