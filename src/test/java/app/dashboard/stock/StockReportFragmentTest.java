/*
 * Records three stock movements for two items through the API, then opens the stock section of the
 * main screen. It checks that the income and outcome cards and the income card's movement list
 * come from those movements. Income is 300 + 100 = 400 and outcome is 60, and the cards show
 * formatPrice of 40000 and 6000, a hundred times the sums. Tapping the income card starts
 * StockMovementActivity with the income movements as a parcelable list extra, and the test opens
 * that screen too.
 */
package app.dashboard.stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class StockReportFragmentTest extends AppTest {
    // Job: see the stock report of the period from the recorded movements, and a card's movements by item.
    @Test
    public void reportAndMovementsComeFromTheRecordedMovements() throws Exception {
        TsvcMaster.login("stock-report@example.com");
        StockItem gel = TsvcMaster.stockItem("Gel polish");
        StockItem base = TsvcMaster.stockItem("Base coat");
        move(gel, MovementItem.OperationType.income, 5, "300");
        move(base, MovementItem.OperationType.income, 2, "100");
        // The one outgoing movement counts toward the outcome card only, so the income list below
        // holds two movements.
        move(gel, MovementItem.OperationType.outcome, 1, "60");

        TsvcMaster.finishRegistration();
        MainActivity host = MainActivityTest.launch();
        StockReportFragment report = (StockReportFragment) MainActivityTest.open(host, R.string.title_stock);
        // Waits for the fragment's report to load before any card is read.
        settle(() -> report.report != null);

        assertEquals(AppUtils.formatPrice(40000L, GlobalData.getInstance().getSettings().getCurrency()), card(report, R.id.db_total_income_layout));
        assertEquals(AppUtils.formatPrice(6000L, GlobalData.getInstance().getSettings().getCurrency()), card(report, R.id.db_total_outcome_layout));

        report.getView().findViewById(R.id.db_total_income_layout).performClick();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(StockMovementActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<MovementItem> movements = next.getParcelableArrayListExtra("SessionMovementListActivity.EXTRA_MOVEMENTS");
        assertEquals(2, movements.size());
        assertEquals("Gel polish", movements.get(0).stock_item_name);
        assertEquals(5, movements.get(0).quantity);
        // Gel's total of 300 comes back as 30000, the same hundredfold scale the cards use.
        assertEquals(new BigDecimal(30000), movements.get(0).total_price);

        StockMovementActivity list = Robolectric.buildActivity(StockMovementActivity.class, next).setup().get();
        String period = ((TextView) list.findViewById(R.id.period)).getText().toString();
        // The period label holds text, a newline, then the total; only the part after the newline
        // is compared, against 400.00 formatted directly.
        assertEquals(AppUtils.formatPrice(new BigDecimal("400.00"), GlobalData.getInstance().getSettings().getCurrency()),
                period.substring(period.indexOf('\n') + 1));
        assertEquals(2, list.list.getAdapter().getItemCount());
    }

    /**
     * A card's sum is the text of the first child of its layout.
     */
    private static String card(StockReportFragment report, int id) {
        return ((TextView) ((android.view.ViewGroup) report.getView().findViewById(id)).getChildAt(0)).getText().toString();
    }

    private static void move(StockItem item, MovementItem.OperationType type, int quantity, String price)
            throws InterruptedException {
        // Saves one movement and waits for the call to succeed; the string is the movement's total
        // price, and the remaining arguments are left empty or null.
        TsvcMaster.<MovementItem>ok(cb -> CustomerApi.getInstance().saveStockMovement(
                type, item.id, quantity, new BigDecimal(price), "", null, null, null, cb));
    }
}
