/*
 * Checks the brand list and brand editor in three tests. The add test goes from the list's edit
 * mode, through the brand picker's last row, to an empty editor, then feeds each started
 * activity's result back into the list by hand. The edit test saves a brand through the editor
 * alone, then opens it again from the list. The editor() helper starts an editor with a name and
 * one used name, "Kodi", which the rule test relies on. Each test logs in as its own account, so
 * brands from other tests do not show up.
 */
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
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.StockBrand;
import testing.AppTest;
import testing.TsvcMaster;

public class StockBrandEditActivityTest extends AppTest {
    // Job: add a brand: the list's create row offers the brands to pick from, whose custom row opens an
    // empty editor; the list then shows the saved brand.
    @Test
    public void addsBrandThatTheListShows() throws Exception {
        TsvcMaster.login("stock-brand@example.com");
        StockBrandListActivity list = Robolectric.buildActivity(StockBrandListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockBrandListActivity.class)).setup().get();
        // Waits for the list's first load before entering edit mode.
        settle();
        Shadows.shadowOf(list).clickMenuItem(R.id.action_edit_category_on);
        // In edit mode, position 0 is the create row.
        list.listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picking = Shadows.shadowOf(list).getNextStartedActivityForResult();
        StockBrandListSelectionActivity selection = Robolectric.buildActivity(StockBrandListSelectionActivity.class, picking.intent).setup().get();
        // The custom entry is the picker's last row, so its position is count − 1.
        selection.listView.performItemClick(null, selection.adapter.getCount() - 1, 0);
        // Robolectric does not deliver results between activities on its own. The picker's code
        // and intent are passed to the list by hand, and the list then starts the editor.
        Shadows.shadowOf(list).receiveResult(picking.intent, Shadows.shadowOf(selection).getResultCode(), Shadows.shadowOf(selection).getResultIntent());
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(list).getNextStartedActivityForResult();
        StockBrandEditActivity editor = Robolectric.buildActivity(StockBrandEditActivity.class, opened.intent).setup().get();
        assertEquals("", editor.nameField.getText().toString());
        editor.nameField.setText("OPI");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
        // Saving finishes the editor only after the server answers, so the test waits for
        // isFinishing before reading its result.
        settle(editor::isFinishing);
        Shadows.shadowOf(list).receiveResult(opened.intent, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        // Waits until the reloaded list holds the saved brand.
        settle(() -> !list.adapter.brands.isEmpty());
        assertEquals(1, list.adapter.brands.size());
        // The adapter's brands list is not typed as StockBrand, so the element is cast.
        assertEquals("OPI", ((StockBrand) list.adapter.brands.get(0)).name);
    }

    // Job: edit a brand: in the list's edit mode a tap on it opens its editor; the new name is saved and the list shows it.
    @Test
    public void editsBrandFromTheList() throws Exception {
        TsvcMaster.login("stock-brand-edit@example.com");
        // "Essie" is not among the used names, so this save goes through and creates the brand.
        StockBrandEditActivity add = editor("Essie");
        Shadows.shadowOf(add).clickMenuItem(R.id.action_save);
        settle(add::isFinishing);
        StockBrandListActivity list = Robolectric.buildActivity(StockBrandListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockBrandListActivity.class)).setup().get();
        settle(() -> !list.adapter.brands.isEmpty());
        Shadows.shadowOf(list).clickMenuItem(R.id.action_edit_category_on);
        // Position 1: in edit mode, row 0 is the create row and the only brand comes next.
        list.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(list).getNextStartedActivityForResult();
        StockBrandEditActivity editor = Robolectric.buildActivity(StockBrandEditActivity.class, opened.intent).setup().get();
        assertEquals("Essie", editor.nameField.getText().toString());
        editor.nameField.setText("Essie Gel");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
        settle(editor::isFinishing);
        Shadows.shadowOf(list).receiveResult(opened.intent, Shadows.shadowOf(editor).getResultCode(),
                Shadows.shadowOf(editor).getResultIntent());
        // The wait checks both that the list is non-empty and that the rename arrived, since the
        // list may first show the old name.
        settle(() -> !list.adapter.brands.isEmpty() && "Essie Gel".equals(((StockBrand) list.adapter.brands.get(0)).name));
        assertEquals(1, list.adapter.brands.size());
        // After an edit is handed back, the list has left edit mode.
        assertFalse(list.editMode);
    }

    // Rule: a name already used by another brand is refused.
    @Test
    public void refusesUsedName() throws Exception {
        TsvcMaster.login("stock-brand-used@example.com");
        // "Kodi" is passed as a used name, so saving must be refused and the editor stays open.
        StockBrandEditActivity editor = editor("Kodi");
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_save);
        settle();
        assertFalse(editor.isFinishing());
    }

    /**
     * Starts an editor with the given name and a used-names list of just "Kodi", and checks that
     * the name field shows the given name.
     */
    private static StockBrandEditActivity editor(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockBrandEditActivity.class)
                .putExtra(StockBrandEditActivity.BRAND_NAME_EXTRA, name)
                .putExtra(StockBrandEditActivity.USED_NAMES_EXTRA, new ArrayList<>(Arrays.asList("Kodi")));
        StockBrandEditActivity editor = Robolectric.buildActivity(StockBrandEditActivity.class, intent).setup().get();
        // The name field carries the id consumption_category_name.
        assertEquals(name, ((EditText) editor.findViewById(R.id.consumption_category_name)).getText().toString());
        return editor;
    }
}
