package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.EditAboutMasterActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.NewClientsActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class MarketplaceCatalogueFragmentTest extends AppTest {
    // Job: a master asks to join the catalogue from new clients in the settings of the main screen's drawer; without a text about them the
    // request is refused, and the refusal's row opens the text, which is saved on the server.
    @Test
    public void writesAboutTextTheCatalogueAsksFor() throws Exception {
        TsvcMaster.login("catalogue@tpay.test");
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.open(main, R.string.title_settings);
        main.findViewById(R.id.profile_new_clients).performClick();
        NewClientsActivity host = Robolectric.buildActivity(NewClientsActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        MarketplaceCatalogueFragment catalogue = (MarketplaceCatalogueFragment) host.fragment;
        settle();
        catalogue.binding.requestButton.performClick();
        Intent rules = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MarketplaceRulesActivity.class.getName(), rules.getComponent().getClassName());
        // The rules are accepted as the rules screen returns them.
        Shadows.shadowOf(host).receiveResult(rules, Activity.RESULT_OK, new Intent());
        assertTrue(settle(() -> Views.withTag(catalogue.binding.errorsLayout, "about_info_presence") != null));
        Views.withTag(catalogue.binding.errorsLayout, "about_info_presence").performClick();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        EditAboutMasterActivity about = Robolectric.buildActivity(EditAboutMasterActivity.class, started).setup().get();
        ((EditText) about.findViewById(R.id.about_text)).setText("Маникюр и педикюр с 2015 года");
        Shadows.shadowOf(about).clickMenuItem(R.id.action_save);
        assertTrue(about.isFinishing());
        Shadows.shadowOf(host).receiveResult(started, Shadows.shadowOf(about).getResultCode(), Shadows.shadowOf(about).getResultIntent());
        assertTrue(settle(() -> {
            try {
                return TsvcMaster.backendGet("/master/me").contains("Маникюр и педикюр с 2015 года");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }));
    }
}
