package ru.dalvetix.screens.stock.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.StockBrand;
import testing.AppTest;
import testing.TsvcMaster;

public class StockBrandEditActivityTest extends AppTest {
    // Job: add a brand; the brand list then shows it.
    @Test
    public void addsBrandThatTheListShows() throws Exception {
        TsvcMaster.login("stock-brand@example.com");
        StockBrandEditActivity editor = editor("OPI");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
        settle(editor::isFinishing);
        assertTrue(editor.isFinishing());
        StockBrandListActivity list = Robolectric.buildActivity(StockBrandListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockBrandListActivity.class)).setup().get();
        settle(() -> !list.adapter.brands.isEmpty());
        assertEquals(1, list.adapter.brands.size());
        assertEquals("OPI", ((StockBrand) list.adapter.brands.get(0)).name);
    }

    // Rule: a name already used by another brand is refused.
    @Test
    public void refusesUsedName() throws Exception {
        TsvcMaster.login("stock-brand-used@example.com");
        StockBrandEditActivity editor = editor("Kodi");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
        settle();
        assertFalse(editor.isFinishing());
    }

    private static StockBrandEditActivity editor(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockBrandEditActivity.class)
                .putExtra(StockBrandEditActivity.BRAND_NAME_EXTRA, name)
                .putExtra(StockBrandEditActivity.USED_NAMES_EXTRA, new ArrayList<>(Arrays.asList("Kodi")));
        StockBrandEditActivity editor = Robolectric.buildActivity(StockBrandEditActivity.class, intent).setup().get();
        assertEquals(name, ((EditText) editor.findViewById(R.id.consumption_category_name)).getText().toString());
        return editor;
    }
}
