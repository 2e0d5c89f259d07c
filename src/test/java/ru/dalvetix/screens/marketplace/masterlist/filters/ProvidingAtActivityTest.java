package ru.dalvetix.screens.marketplace.masterlist.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import testing.AppTest;
import testing.SignedInCustomer;

public class ProvidingAtActivityTest extends AppTest {
    // Job: in the catalogue's filter the client asks only for masters who work at home; with no place
    // left ticked, saving does nothing.
    @Test
    public void picksWhereTheServiceIsGiven() throws Exception {
        SignedInCustomer.register("79161119001", "Ольга");
        CustomerMasterListActivity list = Robolectric.buildActivity(CustomerMasterListActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(list);
        shadow.clickMenuItem(R.id.action_catalogue_filter);
        MasterFilterActivity filter = Robolectric.buildActivity(MasterFilterActivity.class, shadow.getNextStartedActivityForResult().intent).setup().get();
        settle(); // the filter's clicks are at least half a second apart
        filter.findViewById(R.id.master_filter_outside).performClick();
        Intent started = Shadows.shadowOf(filter).getNextStartedActivity();
        ProvidingAtActivity places = Robolectric.buildActivity(ProvidingAtActivity.class, started).setup().get();
        ListView options = places.findViewById(R.id.option_list);
        for (int i = 0; i < 3; i++) {
            options.getAdapter().getView(i, null, options).performClick(); // all three unticked
        }
        Shadows.shadowOf(places).clickMenuItem(R.id.action_save);
        assertFalse(places.isFinishing());
        options.getAdapter().getView(1, null, options).performClick(); // the master's home
        Shadows.shadowOf(places).clickMenuItem(R.id.action_save);
        assertTrue(places.isFinishing());

        Shadows.shadowOf(filter).receiveResult(started, Shadows.shadowOf(places).getResultCode(), Shadows.shadowOf(places).getResultIntent());
        String home = Service.ProvidingParams.getProvidingPlaceNames(filter)[1].toLowerCase();
        assertEquals(home, ((TextView) filter.findViewById(R.id.master_filter_outside)).getText().toString());
    }
}
