package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.clients.CustomersDevelopmentFragment;
import app.features.PaidFeatureDialog;
import app.marketing.MarketingToolsActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class ClientsSectionTest extends AppTest {
    // Job: the clients section, opened from the main screen's drawer: its SMS dot is red with no reminder on, its menu
    // button opens the drawer again, the marketing tools open and close, and the mass-SMS card opens the newsletters once the feature is paid for.
    @Test
    public void clientsSectionFromTheDrawer() throws Exception {
        TsvcMaster.login("clients-section@tpay.test");
        TsvcMaster.finishRegistration();
        TsvcMaster.loadPaidStatus();
        MainActivity main = MainActivityTest.launch();
        Fragment section = MainActivityTest.open(main, R.string.dash_menu_clients);
        assertTrue(section instanceof CustomersDevelopmentFragment);
        ImageView sms = section.getView().findViewById(R.id.sms_status);
        assertEquals(View.VISIBLE, sms.getVisibility());
        assertEquals(0xFFC05050, ((GradientDrawable) sms.getDrawable()).getColor().getDefaultColor());

        section.getView().findViewById(R.id.db_menu).performClick();
        assertTrue(MainActivityTest.slid(main).isDrawerOpen(GravityCompat.START));
        MainActivityTest.slid(main).closeDrawers();

        // The marketing card opens the marketing tools, which the master leaves again.
        section.getView().findViewById(R.id.marketing_settings).performClick();
        ActivityController<MarketingToolsActivity> tools = Robolectric.buildActivity(MarketingToolsActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        tools.get().finish();
        assertTrue(tools.pause().stop().destroy().get().isDestroyed());
        Thread.sleep(600);

        section.getView().findViewById(R.id.sms_dispatch).performClick();
        assertTrue(settle(() -> section.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PaidFeatureDialog)));
        backend().setPremium("clients-section@tpay.test", true);
        TsvcMaster.loadPaidStatus();
        Thread.sleep(600);
        section.getView().findViewById(R.id.sms_dispatch).performClick();
        assertTrue(settle(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(BravaZaListActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
