package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import retrofit.mime.TypedFile;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.EditAboutMasterActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.NewClientsActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.screens.profile.RecommendationActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class MarketplaceCatalogueFragmentTest extends AppTest {
    // Job: a master asks to join the catalogue from new clients in the settings of the main screen's drawer; without a text about them the
    // request is refused, and the refusal's row opens the text, which is saved on the server. Asked again, the review is restricted
    // and the recommendations screen's fix leads on to the calendar.
    @Test
    public void writesAboutTextTheCatalogueAsksFor() throws Exception {
        TsvcMaster.login("catalogue@tpay.test");
        // The master's photo and address are in (as registration's name step sends them); the text about them is not.
        File photo = File.createTempFile("avatar", ".jpg");
        TsvcMaster.<Master>ok(cb -> ApiProvider.getApi().putMasterAvatar(CustomerApi.getInstance().getSessionKey(),
                new TypedFile("image/jpeg", photo), Map.of("master[address]", "Тверская, 1"), cb));
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        NewClientsActivity host = openCatalogue(main);
        MarketplaceCatalogueFragment catalogue = (MarketplaceCatalogueFragment) host.fragment;
        settle();
        assertEquals(host.getString(R.string.profile_referral_get), catalogue.binding.referralButton.getText().toString());
        catalogue.binding.requestButton.performClick();
        Intent rules = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MarketplaceRulesActivity.class.getName(), rules.getComponent().getClassName());
        // The rules screen's button comes alive once the (loaded, tall) page is scrolled to its end.
        MarketplaceRulesActivity rulesScreen = Robolectric.buildActivity(MarketplaceRulesActivity.class, rules).setup().get();
        assertFalse(rulesScreen.requestButton.isEnabled());
        rulesScreen.findViewById(R.id.webView).getLayoutParams().height = 5000;
        rulesScreen.findViewById(R.id.webView).requestLayout();
        settle();
        rulesScreen.findViewById(R.id.scroll).scrollTo(0, 4000);
        settle();
        rulesScreen.requestButton.performClick();
        assertTrue(rulesScreen.isFinishing());
        Shadows.shadowOf(host).receiveResult(rules, Shadows.shadowOf(rulesScreen).getResultCode(), new Intent());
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
        // Asked again, the profile goes to a restricted review with a recommendation (the calendar is empty); its fix opens the calendar.
        catalogue.binding.requestButton.performClick();
        Shadows.shadowOf(host).receiveResult(Shadows.shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(settle(() -> catalogue.binding.errorsLayout.findViewById(R.id.count) != null));
        catalogue.binding.errorsLayout.performClick();
        Intent listed = Shadows.shadowOf(host).getNextStartedActivity();
        RecommendationActivity recommendations = Robolectric.buildActivity(RecommendationActivity.class, listed).setup().get();
        assertEquals("Заполните календарь записями", ((TextView) recommendations.recommendationsLayout.getChildAt(0).findViewById(R.id.text)).getText().toString());
        recommendations.recommendationsLayout.getChildAt(0).findViewById(R.id.fix_button).performClick();
        Shadows.shadowOf(host).receiveResult(listed, Shadows.shadowOf(recommendations).getResultCode(), Shadows.shadowOf(recommendations).getResultIntent());
        assertTrue(host.isFinishing());
    }

    /** The drawer's settings, then their new-clients row: the catalogue's screen. */
    public static NewClientsActivity openCatalogue(MainActivity main) throws Exception {
        MainActivityTest.open(main, R.string.title_settings);
        main.findViewById(R.id.profile_new_clients).performClick();
        return Robolectric.buildActivity(NewClientsActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
