/*
 * Creates a service with a description for a master, opens that master's details as a client and
 * follows the description link to the description screen. The link is a ClickableSpan at the start
 * of the service name's text rather than a view of its own. The test therefore calls the span's
 * onClick directly and builds the description activity from the intent that call started.
 */
package ru.dalvetix.screens.marketplace.masterdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ServiceDescActivityTest extends AppTest {
    // Job: on a master's details the client taps the description icon of a service and reads about it.
    @Test
    public void readsServiceDescription() throws Exception {
        TsvcMaster.login("details-desc@example.com");
        Service service = new Service();
        service.name = "Маникюр";
        service.description = "Гель-лак, полтора часа";
        service.price = new BigDecimal("1500");
        service.duration = 1f;
        // The service goes into the first group returned for the master's kinds, because a service
        // must belong to a group.
        service.group_id = TsvcMaster.<List<ProfGroup>>ok(cb -> CustomerApi.getInstance().getMasterKindsGroups(cb)).get(0).id;
        TsvcMaster.<Service>ok(cb -> CustomerApi.getInstance().postService(service, cb));
        TsvcMaster.nickname("details-desc");
        SignedInCustomer.register("79161119201", "Ольга");
        CustomerMasterDetailsActivity details = SignedInCustomer.openMaster(0, "details-desc", null);
        View rows = details.findViewById(R.id.services_layout);
        // service_name appears only once the details have loaded the master's services, so the
        // wait comes before the span is read.
        assertTrue(settle(() -> rows.findViewById(R.id.service_name) != null));
        TextView name = rows.findViewById(R.id.service_name);
        Spanned text = (Spanned) name.getText();
        text.getSpans(0, 1, ClickableSpan.class)[0].onClick(name); // the description icon before the name
        ServiceDescActivity about = Robolectric.buildActivity(ServiceDescActivity.class,
                Shadows.shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("Гель-лак, полтора часа", ((TextView) about.findViewById(com.facebook.R.id.text)).getText().toString());
    }
}
