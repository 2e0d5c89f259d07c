/*
 * Tests the profession-based service flow, whose activity moves through three fragments:
 * specializations, a search in the profession's service base, and the create form. The first test
 * picks one specialization by its name, saves it, finds a service through the menu's search view,
 * fills the prefilled form and checks the service returned in the result intent. The second test
 * saves with nothing picked, which leads straight to the form, and checks that Up from the form
 * returns to the specializations fragment.
 */
package ru.dalvetix.screens.profs_service_flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.TsvcMaster;

public class ProfessionServiceCreateActivityTest extends AppTest {
    // Jobs: choose specializations, then find a service of the profession base and create it from there.
    @Test
    public void createsAServiceFoundInTheProfessionBase() throws Exception {
        TsvcMaster.login("svc-base@example.com");
        ProfessionServiceCreateActivity activity = Robolectric.buildActivity(ProfessionServiceCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfessionServiceCreateActivity.class)).setup().get();
        // The list is only usable once the fragment's adapter exists, so the test waits for it
        // before reading its kinds.
        settle(() -> activity.specsFragment.adapter != null);
        ListView kinds = activity.specsFragment.listView;
        // Looks the row up by its name, because the order of kinds in the adapter is not fixed by
        // the test.
        int manicure = position(activity.specsFragment.adapter.kinds, "Мастер маникюра");
        // A row view is built from the adapter for that position, and the position doubles as the
        // item id in the click.
        kinds.performItemClick(kinds.getAdapter().getView(manicure, null, kinds), manicure, manicure);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        // Waits for the base fragment to become current and its adapter to hold items; the search
        // below filters those items.
        settle(() -> activity.currentFragment == activity.chooseFromBaseFragment
                && activity.chooseFromBaseFragment.serviceAdapter.allItems.size() > 0);
        // Reads the master back from the backend, so the check covers what was stored, not just
        // the screen's state.
        Master saved = TsvcMaster.reload();
        assertEquals(1, saved.getMasterKinds().size());
        assertEquals("Мастер маникюра", saved.getMasterKinds().get(0).name);

        SearchView search = (SearchView) Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The query is set with submit false, so only the filtering that follows typing runs; the
        // list is then expected to hold one match.
        search.setQuery("маник", false);
        RecyclerView list = activity.chooseFromBaseFragment.recyclerView;
        assertSame(activity.chooseFromBaseFragment.serviceAdapter, list.getAdapter());
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildCount would be zero without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        settle(() -> activity.currentFragment == activity.serviceCreateFragment && activity.serviceCreateFragment.getView() != null);

        View form = activity.serviceCreateFragment.getView();
        // The form opens filled from the chosen base service: its name and its specialization
        // group; only price and duration are typed.
        assertEquals("Маникюр", ((EditText) form.findViewById(R.id.create_service_name)).getText().toString());
        assertEquals("Красота", ((TextView) form.findViewById(R.id.edit_service_speciality)).getText().toString());
        ((EditText) form.findViewById(R.id.create_service_cost)).setText("1200");
        form.findViewById(R.id.create_service_time).performClick();
        settle();
        // Takes the fourth entry of the duration dialog's list.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        settle();
        form.findViewById(R.id.create_service_add).performClick();
        settle(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The service travels back in the result intent as a Serializable extra under the key
        // "service".
        Service service = (Service) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("service");
        assertEquals("Маникюр", service.name);
        // BigDecimal.compareTo ignores scale, so 1200 and 1200.00 compare equal here, where equals
        // would fail.
        assertEquals(0, service.price.compareTo(new java.math.BigDecimal("1200")));
    }

    // A master who saves no specialization gets the create form; Up from it returns to the specializations.
    @Test
    public void upFromTheFormWithoutSpecializationsReturnsToThem() throws Exception {
        TsvcMaster.login("svc-nokinds@example.com");
        ProfessionServiceCreateActivity activity = Robolectric.buildActivity(ProfessionServiceCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfessionServiceCreateActivity.class)).setup().get();
        settle(() -> activity.specsFragment.adapter != null);
        // Saving with no specialization picked skips the base search and goes to the create form.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(settle(() -> activity.currentFragment == activity.serviceCreateFragment));
        // The Up button arrives as a menu item with android.R.id.home.
        Shadows.shadowOf(activity).clickMenuItem(android.R.id.home);
        assertSame(activity.specsFragment, activity.currentFragment);
    }

    /**
     * Returns the index of the first kind whose name matches, scanning in list order; when none
     * matches it throws AssertionError, so the test fails with the missing name.
     */
    private static int position(java.util.List<MasterKind> kinds, String name) {
        for (int i = 0; i < kinds.size(); i++) {
            if (name.equals(kinds.get(i).name)) {
                return i;
            }
        }
        throw new AssertionError("no kind " + name);
    }
}
