package catalogue.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Filterable;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.Views;

public class CatalogueSearchFragmentTest extends AppTest {
    // Job: find a service in the catalogue by its first letters; picking it starts the search with it.
    @Test
    public void findsAServiceAndSearchesWithIt() throws Exception {
        SignedInCustomer.register("+79001112233", "Catalogue Client");
        CustomerMainActivity activity = Robolectric.buildActivity(CustomerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                        .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_catalogue)).setup().get();
        CatalogueSearchFragment catalogue = (CatalogueSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        settle(() -> catalogue.searchView.editText.getAdapter() != null);
        assertEquals("Поиск", catalogue.searchView.searchButton.getText().toString());
        assertNotNull(Views.withText(catalogue.getView(), "Маникюр и педикюр"));

        ListAdapter suggestions = catalogue.searchView.editText.getAdapter();
        assertEquals(2, suggestions.getCount());
        ((Filterable) suggestions).getFilter().filter("Стри");
        settle(() -> suggestions.getCount() != 2);
        assertEquals(1, suggestions.getCount());
        assertEquals("Стрижка", ((CatalogueSearchFragment.ServiceItem) suggestions.getItem(0)).name);

        catalogue.searchView.editText.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
        MasterParamsBuilder params = next.getParcelableExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
        assertEquals("Стрижка", params.query);
    }
}
