/*
 * Drives the customer's catalogue screen under Robolectric. Each test registers a signed-in
 * customer and opens the main screen on the catalogue item. It then starts a search either from
 * the suggestion field or from a tile and the service lookup screen. Each screen the catalogue
 * starts is taken as an intent from the activity's shadow, built from that intent and driven, and
 * its result is handed back with receiveResult so control returns to the catalogue. Where a test
 * depends on the place-selected preference or on the master list's static dates, it sets or clears
 * them before the screen opens.
 */
package catalogue.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.time.Duration;

import org.junit.Test;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.screens.common.dialogs.DateSelectionActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.menu.MainMenuTest;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.Views;

/**
 * Every test reaches the catalogue through MainMenuTest, so the fragment is whatever
 * MainMenuTest.shown returns, cast to the catalogue type.
 */
public class CatalogueSearchFragmentTest extends AppTest {
    // Job: find a service in the catalogue by its first letters; picking it starts the search with it.
    @Test
    public void findsAServiceAndSearchesWithIt() throws Exception {
        // Each test registers under its own phone number, so one test's customer does not carry
        // over into another.
        SignedInCustomer.register("+79001112233", "Catalogue Client");
        CustomerMainActivity activity = MainMenuTest.openMain(R.id.main_menu_catalogue);
        CatalogueSearchFragment catalogue = (CatalogueSearchFragment) MainMenuTest.shown(activity);
        // The suggestion adapter is read only after settle has been given the condition that it
        // exists, because the field has no adapter when the fragment first shows.
        settle(() -> catalogue.searchView.editText.getAdapter() != null);
        assertEquals("Поиск", catalogue.searchView.searchButton.getText().toString());
        assertNotNull(Views.withText(catalogue.getView(), "Маникюр и педикюр"));

        ListAdapter suggestions = catalogue.searchView.editText.getAdapter();
        // Two suggestions are expected before any text is typed. The later wait compares against
        // this count, so it ends as soon as filtering changes the number.
        assertEquals(2, suggestions.getCount());
        ((Filterable) suggestions).getFilter().filter("Стри");
        settle(() -> suggestions.getCount() != 2);
        assertEquals(1, suggestions.getCount());
        // The four-letter prefix leaves one suggestion, and its item is the fragment's ServiceItem
        // whose name field is checked.
        assertEquals("Стрижка", ((CatalogueSearchFragment.ServiceItem) suggestions.getItem(0)).name);

        // The listener is called directly for position 0 with a null parent and view, as a tap on
        // the first suggestion would be. The pick path must therefore not need those arguments.
        catalogue.searchView.editText.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // No place is stored for this customer, so the pick leads to the location screen rather
        // than to the dates.
        assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
        // The search parameters travel as a parcelable under the location screen's extra key, and
        // the picked service name arrives as the query.
        MasterParamsBuilder params = next.getParcelableExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
        assertEquals("Стрижка", params.query);
    }

    // Job: browse the catalogue from a tile: the service tree opens, a profession unfolds, its service is
    // picked; an unknown word offers a search for it instead. The search then asks for the place.
    @Test
    public void picksAServiceFromATile() throws Exception {
        SignedInCustomer.register("+79001112234", "Tile Client");
        CustomerMainActivity activity = MainMenuTest.openMain(R.id.main_menu_catalogue);
        CatalogueSearchFragment catalogue = (CatalogueSearchFragment) MainMenuTest.shown(activity);
        // The queue of started intents is drained first, so the next read returns the lookup
        // screen opened by the tile and not the location prompt.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // the catalogue's own location prompt
        }
        Views.withText(catalogue.getView(), "Маникюр и педикюр").performClick();
        Intent lookupIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        // The lookup screen is built from the very intent the tile started, so it receives the
        // same extras.
        ServiceLookupActivity lookup = Robolectric.buildActivity(ServiceLookupActivity.class, lookupIntent).setup().get();
        RecyclerView list = lookup.recyclerView;
        // Three rows are expected once the lookup list loads. The boolean from settle is asserted,
        // so the test fails here if they never arrive.
        assertTrue(settle(() -> lookup.adapter.getItemCount() == 3));

        // A query typed without submitting shows a button that offers a search for that exact
        // text.
        lookup.searchView.setQuery("Педикюр", false);
        assertEquals(View.VISIBLE, lookup.searchButton.getVisibility());
        assertEquals("Искать «Педикюр»", lookup.searchButton.getText().toString());
        // The query is cleared again so the full service tree returns before rows are looked up by
        // title.
        lookup.searchView.setQuery("", false);

        // The first click unfolds the profession row, and the second picks a service under it,
        // which finishes the lookup screen.
        row(list, "Мастер маникюра").findViewById(R.id.select_click).performClick();
        row(list, "Маникюр").findViewById(R.id.select_click).performClick();
        assertTrue(lookup.isFinishing());

        // The lookup's result code and intent are fed back for the original request intent, as the
        // system would deliver them on return.
        Shadows.shadowOf(activity).receiveResult(lookupIntent, Shadows.shadowOf(lookup).getResultCode(), Shadows.shadowOf(lookup).getResultIntent());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
        MasterParamsBuilder params = next.getParcelableExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
        // After a tree pick the query holds the profession and serviceName holds the service, so
        // both levels of the pick reach the search.
        assertEquals("Мастер маникюра", params.query);
        assertEquals("Маникюр", params.serviceName);
    }

    // Job: with the place known, a picked service asks for the dates; two days picked and saved open the list of masters.
    @Test
    public void picksDatesForTheSearch() throws Exception {
        SignedInCustomer.register("+79001112235", "Dates Client");
        // commit() writes the flag synchronously, so the catalogue already sees a known place when
        // it opens and asks for dates instead of a location.
        RuntimeEnvironment.getApplication().getSharedPreferences("salon_preferences", 0).edit()
                .putBoolean(CatalogueSearchFragment.KEY_PLACE_SELECTED, true).commit();
        CustomerMainActivity activity = MainMenuTest.openMain(R.id.main_menu_catalogue);
        CatalogueSearchFragment catalogue = (CatalogueSearchFragment) MainMenuTest.shown(activity);
        settle(() -> catalogue.searchView.editText.getAdapter() != null);
        catalogue.searchView.editText.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The dates screen is started for a result, so it is taken from the for-result queue
        // together with its request intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult datesRequest = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DateSelectionActivity.class.getName(), datesRequest.intent.getComponent().getClassName());
        DateSelectionActivity dates = Robolectric.buildActivity(DateSelectionActivity.class, datesRequest.intent).setup().get();
        // The dates screen opened from the catalogue is expected to show its any-date button.
        assertEquals(View.VISIBLE, dates.findViewById(R.id.any_button).getVisibility());
        // Tomorrow and the day after are tapped, never today, so both fall within the selectable
        // range of the calendar.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        testing.CalendarCells.dayCell(dates.calendarView, day).performClick();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        testing.CalendarCells.dayCell(dates.calendarView, day).performClick();
        // Two taps on different days select two dates rather than toggling one, so the list holds
        // two.
        assertEquals(2, dates.getSelectedDates().size());
        Shadows.shadowOf(dates).clickMenuItem(R.id.action_save);
        Shadows.shadowOf(activity).receiveResult(datesRequest.intent, Shadows.shadowOf(dates).getResultCode(), Shadows.shadowOf(dates).getResultIntent());
        Intent list = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerMasterListActivity.class.getName(), list.getComponent().getClassName());
        // The master list reads the chosen dates from its static field, so the two saved dates
        // show up there.
        assertEquals(2, CustomerMasterListActivity.lastSelectedDates.size());
    }

    // Job: a first search, with neither place nor dates chosen yet: once the place is picked, the dates are asked before the list.
    @Test
    public void asksForTheDatesAfterTheFirstPlace() throws Exception {
        SignedInCustomer.register("+79001112236", "Place Client");
        // Both statics outlive a single test, so they are reset here to model a first search with
        // no dates chosen yet.
        CustomerMasterListActivity.lastSelectedDates.clear();
        CustomerMasterListActivity.dataDirty = false;
        CustomerMainActivity activity = MainMenuTest.openMain(R.id.main_menu_catalogue);
        CatalogueSearchFragment catalogue = (CatalogueSearchFragment) MainMenuTest.shown(activity);
        settle(() -> catalogue.searchView.editText.getAdapter() != null);
        catalogue.searchView.editText.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent where = Shadows.shadowOf(activity).getNextStartedActivity();
        // The location screen is built from the catalogue's intent, so its result carries the
        // catalogue's search parameters back.
        LocationSelectionActivity location = Robolectric.buildActivity(LocationSelectionActivity.class, where).setup().get();
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // the catalogue's own location prompt
        }
        location.cityLayout.performClick(); // no city yet: the city row asks for one first
        Intent chooserIntent = Shadows.shadowOf(location).getNextStartedActivity();
        EvmeMexActivity chooser = Robolectric.buildActivity(EvmeMexActivity.class, chooserIntent).setup().get();
        // Three letters narrow the place search, which runs only after the input has stayed
        // unedited long enough.
        chooser.searchInput.setText("Каз");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the search waits for 400 ms without edits
        // The wait needs both one place in the adapter and a laid-out holder at position 0,
        // because the next step clicks that holder's view.
        assertTrue(settle(() -> chooser.customerAdapter.places.size() == 1
                && chooser.resultList.findViewHolderForAdapterPosition(0) != null));
        chooser.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(); // the location screen's clicks are at least half a second apart
        // The chooser's result reaches the location screen, which then finishes with the chosen
        // parameters.
        Shadows.shadowOf(location).receiveResult(chooserIntent, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        assertTrue(location.isFinishing());
        MasterParamsBuilder chosen = Shadows.shadowOf(location).getResultIntent().getParcelableExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
        // Picking a place from the chooser puts the parameters in city navigation mode with a
        // non-null place.
        assertEquals(NavMode.city, chosen.resolveNavMode());
        assertNotNull(chosen.place);
        Shadows.shadowOf(activity).receiveResult(where, Shadows.shadowOf(location).getResultCode(), Shadows.shadowOf(location).getResultIntent());
        // With the place now chosen and still no dates, the catalogue asks for the dates before it
        // opens the master list.
        assertEquals(DateSelectionActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shown row with the title, once the list is laid out. */
    static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Only rows that are laid out as children are searched, so a title beyond the 1600-pixel
        // height is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing title fails the test at once with the title in the message, instead of
        // returning null.
        throw new AssertionError("no row " + title);
    }
}
