/*
 * Checks the customer's master list filtered by a city picked on the location screen. A helper
 * registers masters, one placed in a city found by searching "Каз" and one with no place. The test
 * then walks the screens as a user would: list, filter, location, place chooser, and back. Each
 * screen is built from the intent its predecessor started, and each result is handed back by hand.
 * At the end the list must show the placed master and hide the other.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.marketplace.map.MasterListSection;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivityTest;
import testing.AppTest;
import testing.TsvcMaster;
import testing.SignedInCustomer;
import testing.Views;

public class LocationSelectionActivityTest extends AppTest {
    /**
     * Registers a fresh master and, when a place is given, sets the master's place_id to that
     * place's id. A null place leaves the master unplaced.
     */
    private static Master masterIn(Place place) throws Exception {
        // The nanoTime suffix gives each call its own email, so a second call in the same test
        // does not log into the first master again.
        TsvcMaster.login("city" + System.nanoTime() + "@salon.test");
        Master master = TsvcMaster.finishRegistration();
        if (place != null) {
            // The field update must answer with a Master. Anything else, such as an error result,
            // fails the test here before any screen is opened.
            assertTrue(TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterField("place_id", Integer.toString(place.id), cb)) instanceof Master);
        }
        return master;
    }

    // Job: a client finds masters by the city: the filter's location screen picks a city, the list keeps that city's masters.
    @Test
    public void findsMastersInTheChosenCity() throws Exception {
        Map<String, String> search = new HashMap<>();
        search.put("search", "Каз");
        // Takes the first place the search returns. An empty result makes get(0) throw, and the
        // test stops before any master is made.
        Place kazan = TsvcMaster.<List<Place>>ok(cb -> ApiProvider.getApi().getPlace(search, cb)).get(0);
        Master inKazan = masterIn(kazan);
        // This master has no place, so it should vanish once the city filter is applied.
        Master elsewhere = masterIn(null);
        // The phone is "79" plus nine zero-padded digits, for example nanoTime 12345678901234
        // gives 678901234, so "79678901234". A remainder of 42 gives "79000000042".
        SignedInCustomer.register("79" + String.format("%09d", System.nanoTime() % 1000000000L), "Алсу");
        CustomerMasterListActivity list = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        MasterListSection masters = CustomerMasterListActivityTest.listOf(list);
        // Before filtering, the unplaced master must be listed. Otherwise its absence at the end
        // would prove nothing about the filter.
        assertTrue(settle(() -> CustomerMasterListActivityTest.shownIds(masters).contains(elsewhere.id)));

        ShadowActivity shadow = Shadows.shadowOf(list);
        shadow.clickMenuItem(R.id.action_catalogue_filter);
        // Robolectric records the filter's launch instead of running it. The recorded intent both
        // builds the filter screen and later routes its result back.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Each screen in this chain is built from the intent the previous one recorded, so every
        // screen receives the extras it was started with.
        MasterFilterActivity filter = Robolectric.buildActivity(MasterFilterActivity.class, started.intent).setup().get();
        filter.findViewById(R.id.master_filter_place).performClick();
        Intent where = Shadows.shadowOf(filter).getNextStartedActivity();
        LocationSelectionActivity location = Robolectric.buildActivity(LocationSelectionActivity.class, where).setup().get();
        Shadows.shadowOf(location).clickMenuItem(R.id.action_select_place);
        Intent chooserIntent = Shadows.shadowOf(location).getNextStartedActivity();
        EvmeMexActivity chooser = Robolectric.buildActivity(EvmeMexActivity.class, chooserIntent).setup().get();
        chooser.searchInput.setText("Каз");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the search waits for 400 ms without edits
        assertTrue(settle(() -> chooser.customerAdapter.places.size() == 1
                && chooser.resultList.findViewHolderForAdapterPosition(0) != null));
        chooser.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver results by itself. This passes the chooser's result code
        // and data into the location screen's onActivityResult, as the system would.
        Shadows.shadowOf(location).receiveResult(chooserIntent, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        settle(); // the location screen's clicks are at least half a second apart
        ((View) Views.withText(location.getWindow().getDecorView(), "Город").getParent()).performClick(); // the city row
        assertTrue(location.isFinishing());
        // The location screen's result goes back to the filter under the same intent that started
        // it.
        Shadows.shadowOf(filter).receiveResult(where, Shadows.shadowOf(location).getResultCode(), Shadows.shadowOf(location).getResultIntent());
        settle();
        filter.findViewById(R.id.apply_filter).performClick();
        assertTrue(filter.isFinishing());
        // Applying the filter returns its result to the list, which then reloads.
        shadow.receiveResult(started.intent, Shadows.shadowOf(filter).getResultCode(), Shadows.shadowOf(filter).getResultIntent());

        // Both conditions sit in one predicate, so settle keeps waiting until the reloaded list
        // holds the Kazan master and has dropped the other.
        assertTrue(settle(() -> CustomerMasterListActivityTest.shownIds(masters).contains(inKazan.id)
                && !CustomerMasterListActivityTest.shownIds(masters).contains(elsewhere.id)));
    }
}
