/*
 * Tests the screen that lists stocks as a tree with their categories and returns the picked stock
 * and category. The first test makes a stock and a category on their edit screens, expands the
 * stock's row and picks the category. The second starts from an account with no stocks and creates
 * both through the lookup and edit screens that the tree starts for a result. The helpers answered
 * and result take the system's place: answered peeks at the next started intent and builds that
 * screen, and result pops the same intent and delivers the finished screen's code and data to the
 * tree. rows reads the adapter's nodes, and row lays out the list to find a visible row by its
 * text.
 */
package ru.dalvetix.screens.stock.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.stock.category.StockCategoryEditActivity;
import ru.dalvetix.screens.stock.stock.StockEditActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class StockCategoriesTreeActivityTest extends AppTest {
    // Job: list the stocks by category: a stock and its category, made on their edit screens, show in the tree; a tap on the category picks it.
    @Test
    public void listsStocksWithTheirCategoriesAndPicksOne() throws Exception {
        TsvcMaster.login("stock-tree@example.com");
        StockEditActivity stockEdit = Robolectric.buildActivity(StockEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockEditActivity.class)).setup().get();
        stockEdit.nameEdit.setText("Main store");
        Shadows.shadowOf(stockEdit).clickMenuItem(R.id.action_save);
        settle(stockEdit::isFinishing);
        // The saved stock comes from the edit screen's result. It attaches the category below and
        // supplies the id compared at the end.
        Stock stock = Shadows.shadowOf(stockEdit).getResultIntent().getParcelableExtra(StockEditActivity.EXTRA_STOCK);

        // The category's name arrives as an extra, so nothing is typed on this screen.
        StockCategoryEditActivity categoryEdit = Robolectric.buildActivity(StockCategoryEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockCategoryEditActivity.class)
                        .putExtra(StockCategoryEditActivity.EXTRA_STOCK, stock)
                        .putExtra(StockCategoryEditActivity.EXTRA_CATEGORY_NAME, "Hair care")).setup().get();
        Shadows.shadowOf(categoryEdit).clickMenuItem(R.id.action_save);
        settle(categoryEdit::isFinishing);

        StockCategoriesTreeActivity tree = Robolectric.buildActivity(StockCategoriesTreeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockCategoriesTreeActivity.class)).setup().get();
        // The adapter may still be null or empty while the stocks load, so both cases are waited
        // out.
        settle(() -> tree.adapter != null && tree.adapter.getItemCount() > 0);
        // Collapsed, the tree shows only the stock. Clicking it inserts the category's row right
        // after it.
        assertEquals(java.util.Collections.singletonList("Main store"), rows(tree));
        row(tree, "Main store").performClick();
        assertEquals(java.util.Arrays.asList("Main store", "Hair care"), rows(tree));

        row(tree, "Hair care").performClick();
        assertTrue(tree.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(tree);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Stock picked = shadow.getResultIntent().getParcelableExtra(StockCategoriesTreeActivity.EXTRA_RESULT_STOCK);
        // The picked category is read under EXTRA_RESULT_BRAND.
        StockCategory category = shadow.getResultIntent().getParcelableExtra(StockCategoriesTreeActivity.EXTRA_RESULT_BRAND);
        assertEquals(stock.id, picked.id);
        assertEquals("Hair care", category.name);
    }

    // Job: with no stocks the tree opens in edit mode; its create rows go through the stock and category
    // lookups to their edit screens, and the tree reloads the new stock with its category.
    @Test
    public void createsAStockAndItsCategoryThroughTheLookups() throws Exception {
        TsvcMaster.login("stock-tree-empty@example.com");
        StockCategoriesTreeActivity tree = Robolectric.buildActivity(StockCategoriesTreeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockCategoriesTreeActivity.class)).setup().get();
        settle(() -> tree.adapter != null && tree.adapter.getItemCount() > 0);
        // With no stocks the tree opens in edit mode, which shows the create rows.
        assertTrue(tree.editMode);
        row(tree, RuntimeEnvironment.getApplication().getString(R.string.store_details_create_stock)).performClick();
        StockLookupListActivity stockLookup = answered(tree, StockLookupListActivity.class);
        // The lookup's list is filled once its progress bar is gone. Then position 0 is clicked
        // with no row view.
        settle(() -> stockLookup.progressBar.getVisibility() == View.GONE);
        stockLookup.listView.performItemClick(null, 0, 0);
        // After the lookup's answer the tree starts the stock edit screen, which answered checks
        // next.
        result(tree, stockLookup);
        StockEditActivity stockEdit = answered(tree, StockEditActivity.class);
        stockEdit.nameEdit.setText("Back room");
        Shadows.shadowOf(stockEdit).clickMenuItem(R.id.action_save);
        settle(stockEdit::isFinishing);
        result(tree, stockEdit);
        // Waits for the tree to reload and list the new stock.
        settle(() -> rows(tree).contains("Back room"));

        row(tree, RuntimeEnvironment.getApplication().getString(R.string.store_details_create_category)).performClick();
        StockCategoriesLookupActivity categoryLookup = answered(tree, StockCategoriesLookupActivity.class);
        // The category lookup finishes without any tap here.
        settle(categoryLookup::isFinishing);
        result(tree, categoryLookup);
        StockCategoryEditActivity categoryEdit = answered(tree, StockCategoryEditActivity.class);
        categoryEdit.nameEdit.setText("Dyes");
        Shadows.shadowOf(categoryEdit).clickMenuItem(R.id.action_save);
        settle(categoryEdit::isFinishing);
        result(tree, categoryEdit);
        // settle returns whether the tree stopped reporting no stocks before it gave up.
        assertTrue(settle(() -> !tree.hasNoStocks()));
        // get() throws if the reloaded stocks hold no "Back room".
        Stock stored = tree.stocks.stream().filter(s -> "Back room".equals(s.name)).findFirst().get();
        assertEquals("Dyes", stored.stock_item_categories.get(0).name);
    }

    /** Opens the screen that the tree started for a result, as the system does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T answered(StockCategoriesTreeActivity tree, Class<T> screen) throws InterruptedException {
        // peek leaves the intent in the queue, so a later result call can take the same one.
        settle(() -> Shadows.shadowOf(tree).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(tree).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** Hands the finished screen's result back to the tree. */
    private static void result(StockCategoriesTreeActivity tree, Activity finished) {
        // This call removes the intent that answered only peeked at. Each answered needs exactly
        // one result, in the same order, or the next screen's intent is taken by mistake.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(tree).getNextStartedActivityForResult();
        Shadows.shadowOf(tree).receiveResult(started.intent, Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
    }

    private static List<String> rows(StockCategoriesTreeActivity tree) {
        List<String> rows = new ArrayList<>();
        for (Object node : tree.adapter.items) {
            // String.valueOf gives the text compared with the names. Node data that is null would
            // show as "null".
            rows.add(String.valueOf(((StockCategoriesTreeActivity.TreeNode) node).data));
        }
        return rows;
    }

    private static View row(StockCategoriesTreeActivity tree, String text) {
        RecyclerView list = tree.recyclerView;
        // Without measure and layout the RecyclerView creates no child views. Only rows inside
        // this 480 by 2000 area can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text);
            if (title != null && text.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The error lists every current row to show what was there instead.
        throw new AssertionError("no row " + text + " in " + rows(tree));
    }
}
