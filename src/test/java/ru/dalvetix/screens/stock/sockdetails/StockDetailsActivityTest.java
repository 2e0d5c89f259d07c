/*
 * Checks adding and editing a stock item on the details screen against the server. The stock,
 * category and brand are created first through the raw API with the post() helper. Picking the
 * category and brand is simulated by answer(), which hands back a result intent. The saved item is
 * fetched from the server to check every field. A second test checks that a short name is refused.
 */
package ru.dalvetix.screens.stock.sockdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.brand.StockBrandListActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class StockDetailsActivityTest extends AppTest {
    // Jobs: add a stock item with its stock, category, brand, unit, remains and price; then edit it.
    @Test
    public void addsAnItemThenEditsIt() throws Exception {
        TsvcMaster.login("stock-item-add@example.com");
        // Stock and brand are created without a stock id; only the category is attached to the
        // stock.
        Stock stock = post((p, c) -> ApiProvider.getApi().postStock(p, c), "Main store", null);
        StockCategory category = post((p, c) -> ApiProvider.getApi().postStockCategory(p, c), "Nails", stock.id);
        StockBrand brand = post((p, c) -> ApiProvider.getApi().postStockBrand(p, c), "Lakme", null);

        StockDetailsActivity add = open(null);
        add.nameView.setText("Gel polish");
        add.remainsView.setText("4");
        add.priceView.setText("250");
        add.categoryView.performClick();
        // The category picker answers with the stock and the category; the category travels under
        // the extra named EXTRA_RESULT_BRAND.
        answer(add, StockCategoriesTreeActivity.class, new Intent()
                .putExtra(StockCategoriesTreeActivity.EXTRA_RESULT_STOCK, stock)
                .putExtra(StockCategoriesTreeActivity.EXTRA_RESULT_BRAND, category));
        // The field joins the stock and category names: "Main store, Nails".
        assertEquals("Main store, Nails", add.categoryView.getText().toString());
        add.brandView.performClick();
        answer(add, StockBrandListActivity.class, new Intent().putExtra(StockBrandListActivity.RESULT_BRAND_EXTRA, brand));
        add.unitsView.performClick();
        // The unit dialog lists units in enum order, so piece is clicked by its ordinal.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(StockItem.Unit.piece.ordinal());
        Shadows.shadowOf(add).clickMenuItem(R.id.action_stock_accept);
        // Saving finishes the screen only after the server answers; the saved item comes back in
        // the result intent.
        settle(add::isFinishing);

        StockItem added = Shadows.shadowOf(add).getResultIntent().getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
        StockItem stored = fetched(added.id);
        assertEquals("Gel polish", stored.name);
        assertEquals(4, stored.quantity);
        // The entered 250 is stored as 25000, a factor of 100. compareTo is used so BigDecimal
        // scale does not affect the check.
        assertEquals(0, new BigDecimal("25000").compareTo(stored.price));
        assertEquals(category.id, stored.stock_item_category_id);
        assertEquals(brand.id, stored.stock_item_brand_id);
        assertEquals(StockItem.Unit.piece, stored.unit);

        StockDetailsActivity edit = open(stored);
        // The stored 25000 is shown back as "250.00".
        assertEquals("250.00", edit.priceView.getText().toString());
        edit.nameView.setText("Gel polish Pro");
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_stock_accept);
        settle(edit::isFinishing);
        assertEquals("Gel polish Pro", fetched(added.id).name);
        // Renaming must not change the stored quantity.
        assertEquals(4, fetched(added.id).quantity);
    }

    // Rule: a name shorter than three letters is refused with its own message, and nothing is saved.
    @Test
    public void refusesAShortName() throws Exception {
        TsvcMaster.login("stock-item-short@example.com");
        StockDetailsActivity add = open(null);
        // Two letters, one short of the three-letter minimum.
        add.nameView.setText("Ge");
        Shadows.shadowOf(add).clickMenuItem(R.id.action_stock_accept);
        settle();
        assertFalse(add.isFinishing());
        // The refusal is shown as an error on the name field itself.
        assertEquals(add.getString(R.string.store_details_name_length_message), add.nameView.getError().toString());
    }

    /**
     * A null item opens an empty screen for adding; an item passed in opens that item for editing.
     */
    private static StockDetailsActivity open(StockItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsActivity.class);
        if (item != null) {
            intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", item);
        }
        return Robolectric.buildActivity(StockDetailsActivity.class, intent).setup().get();
    }

    /** The screen that the tap opened gives its answer back. */
    private static void answer(StockDetailsActivity activity, Class<?> opened, Intent data) throws InterruptedException {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Peeking leaves the queued start in place until the screen has started its picker; the
        // following get then consumes it.
        settle(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(opened.getName(), started.intent.getComponent().getClassName());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * A shape common to the stock, category and brand post calls, so one helper can build the
     * shared parameters for all three.
     */
    private interface Poster<T> {
        void post(Map<String, String> params, Callback<T> callback);
    }

    /**
     * Every request carries the session key, the name and active=true; stock_id is added only when
     * one is given.
     */
    private static <T> T post(Poster<T> poster, String name, Integer stockId) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("session_key", CustomerApi.getInstance().getSessionKey());
        params.put("name", name);
        params.put("active", "true");
        if (stockId != null) {
            params.put("stock_id", stockId.toString());
        }
        return TsvcMaster.<T>ok(cb -> poster.post(params, cb));
    }

    /**
     * Reads the item back from the server rather than from the screen.
     */
    private static StockItem fetched(int id) throws InterruptedException {
        return TsvcMaster.<StockItem>ok(cb -> CustomerApi.getInstance().getStockItem(id, cb));
    }
}
