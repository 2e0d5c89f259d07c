package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class DashboardFragmentTest extends AppTest {
    // Job: the dashboard, the main screen's first section, lists the master's sessions to hold, one card each; its "new" tab those of new clients.
    @Test
    public void listsTheSessionsByTab() throws Exception {
        Master master = TsvcMaster.login("dashboard@tpay.test");
        TsvcMaster.session(master, TsvcMaster.client("Olga", "79160000202"), "1500");
        TsvcMaster.session(master, TsvcMaster.client("Irina", "79160000203"), "1500", 12f);
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(settle(() -> Views.withText(dashboard.recyclerView, "Olga") != null));
        // Two sessions of one day are two cards, each with its own hours.
        assertEquals(2, dashboard.adapter.events.size());
        assertNotNull(Views.withText(dashboard.recyclerView, "с 10:00 до 11:00"));
        dashboard.recyclerView.scrollToPosition(1);
        settle();
        assertNotNull(Views.withText(dashboard.recyclerView, "Irina"));
        assertNotNull(Views.withText(dashboard.recyclerView, "с 12:00 до 13:00"));

        dashboard.eventsNewView.performClick();
        settle();
        assertTrue(dashboard.secondTab.isSelected());
        assertEquals(0, dashboard.adapter.events.size());
        dashboard.firstTab.performClick();
        settle();
        assertNotNull(Views.withText(dashboard.recyclerView, "Olga"));
    }
}
