package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.callbacks.MarketplaceCatalogueFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.NewClientsActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class ProfileServicesActivityTest extends AppTest {
    // Job: the catalogue's hint "services without a description" lists the master's services that lack one.
    @Test
    public void listsTheMastersServices() throws Exception {
        TsvcMaster.login("svc-list@example.com");
        TsvcMaster.service("Manicure", "1500");
        TsvcMaster.service("Pedicure", "2000");
        ProfileServicesActivity activity = openFromCatalogue("service_description_presence");
        settle(() -> activity.serviceHolder.items.size() == 2);
        List<String> names = new ArrayList<>();
        for (Object item : activity.serviceHolder.items) {
            names.add(((IService) item).getName());
        }
        names.sort(null);
        assertEquals(List.of("Manicure", "Pedicure"), names);
    }

    /**
     * Opens the services list as the master does in a restricted catalogue review (asked for with a text about
     * them, services left to mend): the drawer's settings, new clients, the catalogue's recommendations, and
     * the fix of the hint.
     */
    static ProfileServicesActivity openFromCatalogue(String hint) throws Exception {
        TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterFieldSimple("about", "Маникюр с 2015 года", cb));
        TsvcMaster.<JsonElement>ok(cb -> ApiProvider.getApi().postMasterMarketplaceRequest(
                CustomerApi.getInstance().getSessionKey(), null, cb));
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.open(main, R.string.title_settings);
        main.findViewById(R.id.profile_new_clients).performClick();
        NewClientsActivity host = Robolectric.buildActivity(NewClientsActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        MarketplaceCatalogueFragment catalogue = (MarketplaceCatalogueFragment) host.fragment;
        assertTrue(settle(() -> catalogue.binding.errorsLayout.findViewById(R.id.count) != null));
        catalogue.binding.errorsLayout.performClick();
        Intent listed = Shadows.shadowOf(host).getNextStartedActivity();
        RecommendationActivity recommendations = Robolectric.buildActivity(RecommendationActivity.class, listed).setup().get();
        recommendations.recommendationsLayout.findViewWithTag(hint).performClick();
        Shadows.shadowOf(host).receiveResult(listed, Shadows.shadowOf(recommendations).getResultCode(),
                Shadows.shadowOf(recommendations).getResultIntent());
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ProfileServicesActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileServicesActivity.class, opened).setup().get();
    }
}
