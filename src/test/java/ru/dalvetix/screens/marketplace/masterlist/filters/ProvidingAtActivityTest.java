/*
 * Checks the master list filter for where a service is given, narrowed to the customer's home. A
 * helper registers two masters, each offering one manicure service that is or is not given at the
 * customer's home. The test opens the filter and its place-of-service screen, and unticks every
 * place. It confirms that saving with nothing ticked is refused, then ticks only the customer's
 * home and saves. It then checks the filter's label and applies the filter, and the list must keep
 * only the master who visits homes.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import app.marketplace.map.MasterListSection;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivityTest;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ProvidingAtActivityTest extends AppTest {
    /**
     * Makes a new master with one service whose only differing attribute is atCustomerHome. This
     * lets the filter tell the two masters apart by that flag alone.
     */
    private static Master masterServing(boolean atCustomerHome) throws Exception {
        TsvcMaster.login("providing" + System.nanoTime() + "@salon.test");
        Master master = TsvcMaster.finishRegistration();
        Service service = new Service();
        service.name = "Маникюр";
        service.price = new BigDecimal("1500");
        service.duration = 1f;
        service.is_providing_at_customer_home = atCustomerHome;
        // The posted service's result is not checked here. Only the master returned by
        // registration is used.
        TsvcMaster.<Service>ok(cb -> CustomerApi.getInstance().postService(service, cb));
        return master;
    }

    // Job: a client looks for masters who come to the client's home: the filter's place of service keeps
    // only the customer's home (with no place ticked it can't be saved), the list keeps those masters.
    @Test
    public void findsMastersWhoComeHome() throws Exception {
        Master comes = masterServing(true);
        Master salonOnly = masterServing(false);
        SignedInCustomer.register("79161119101", "Алсу");
        CustomerMasterListActivity list = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        MasterListSection masters = CustomerMasterListActivityTest.listOf(list);
        // The salon-only master must be listed first, so that its later absence shows the filter
        // took effect.
        assertTrue(settle(() -> CustomerMasterListActivityTest.shownIds(masters).contains(salonOnly.id)));

        ShadowActivity shadow = Shadows.shadowOf(list);
        shadow.clickMenuItem(R.id.action_catalogue_filter);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        MasterFilterActivity filter = Robolectric.buildActivity(MasterFilterActivity.class, started.intent).setup().get();
        // Tapping the place-of-service row starts the providing screen, whose recorded intent is
        // captured next.
        filter.findViewById(R.id.master_filter_outside_layout).performClick();
        Intent where = Shadows.shadowOf(filter).getNextStartedActivity();
        ProvidingAtActivity providing = Robolectric.buildActivity(ProvidingAtActivity.class, where).setup().get();
        ListView options = providing.findViewById(R.id.option_list);
        // A ListView creates no child rows until it is measured and laid out. Without these two
        // calls, getChildAt would return null.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        // Only the first three rows are visited, and only rows the current params show as ticked
        // are clicked. A click toggles a row, so clicking an unticked row would tick it instead.
        for (int i = 0; i < 3; i++) {
            if (providing.providingParams.getProvidingAt(i)) {
                options.getChildAt(i).performClick(); // untick every place
            }
        }
        Shadows.shadowOf(providing).clickMenuItem(R.id.action_save);
        assertFalse(providing.isFinishing()); // no place: nothing to save
        // Index 2 is the customer's home, so after this click exactly that one place is ticked.
        options.getChildAt(2).performClick(); // the customer's home
        Shadows.shadowOf(providing).clickMenuItem(R.id.action_save);
        assertTrue(providing.isFinishing());
        // The providing screen's result goes back to the filter by hand, since Robolectric does
        // not deliver it.
        Shadows.shadowOf(filter).receiveResult(where, Shadows.shadowOf(providing).getResultCode(), Shadows.shadowOf(providing).getResultIntent());
        // The filter's summary must equal the customer-home label, compared after lowercasing both
        // sides.
        assertEquals(providing.getString(R.string.create_service_provided_at_customer).toLowerCase(),
                ((TextView) filter.findViewById(R.id.master_filter_outside)).getText().toString().toLowerCase());
        settle(); // the filter's clicks are at least half a second apart
        filter.findViewById(R.id.apply_filter).performClick();
        assertTrue(filter.isFinishing());
        // Returns the filter's result to the list so that it reloads with the new filter.
        shadow.receiveResult(started.intent, Shadows.shadowOf(filter).getResultCode(), Shadows.shadowOf(filter).getResultIntent());
        // One predicate waits until the reloaded list both contains the visiting master and lacks
        // the salon-only one.
        assertTrue(settle(() -> CustomerMasterListActivityTest.shownIds(masters).contains(comes.id)
                && !CustomerMasterListActivityTest.shownIds(masters).contains(salonOnly.id)));
    }
}
