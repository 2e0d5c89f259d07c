/*
 * Checks that the loyalty program's service picker lists the master's services sorted by name and
 * saves the ticked ones to the backend. The two services are created in reverse name order, so a
 * first row of Маникюр shows that the list is sorted. Clicking that row and then the save item
 * must finish the screen, after which the backend's /services list is read back.
 */
package ru.dalvetix.screens.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.TsvcMaster;

public class LoyaltyServicesActivityTest extends AppTest {
    // Job: set up the loyalty program: the services it covers are picked from the master's list (sorted by name) and saved.
    @Test
    public void pickedServiceJoinsTheProgram() throws Exception {
        TsvcMaster.login("loyaltyservices@tpay.test");
        TsvcMaster.service("Педикюр", "1000");
        TsvcMaster.service("Маникюр", "1000");
        // The reload runs after the services are created and before the activity is built, so the
        // list is filled from the updated data.
        TsvcMaster.reload();
        LoyaltyServicesActivity activity = Robolectric.buildActivity(LoyaltyServicesActivity.class).setup().get();
        ListView list = activity.serviceList;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Маникюр", ((Service) list.getAdapter().getItem(0)).name);
        list.performItemClick(null, 0, 0);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        for (JsonElement s : JsonParser.parseString(TsvcMaster.backendGet("/services")).getAsJsonArray()) {
            String name = s.getAsJsonObject().get("name").getAsString();
            JsonElement included = s.getAsJsonObject().get("is_included_to_loyalty_program");
            // The service name is the assertion message; a missing is_included_to_loyalty_program
            // field counts as not included, so only Маникюр may come out true.
            assertEquals(name, "Маникюр".equals(name), included != null && included.getAsBoolean());
        }
    }
}
