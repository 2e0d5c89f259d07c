package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import retrofit.mime.TypedFile;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.callbacks.MarketplaceCatalogueFragment;
import app.callbacks.MarketplaceCatalogueFragmentTest;
import app.portfolio.ProfileFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.NewClientsActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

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

    // A catalogue request refused for a service without a price: the prices row opens the whole services list, with its create button.
    @Test
    public void pricesRowListsAllServices() throws Exception {
        TsvcMaster.login("svc-prices@example.com");
        TsvcMaster.service("Manicure", "0");
        TsvcMaster.service("Pedicure", "2000");
        ProfileServicesActivity activity = openAllFromCatalogue();
        assertTrue(settle(() -> activity.servicesLayout.getChildCount() == 3));
        assertNotNull(Views.withText(activity.servicesLayout, "Manicure"));
        assertNotNull(Views.withText(activity.servicesLayout, activity.getString(R.string.dash_profile_services_create_title)));
    }

    /** The signed-in master (a service without a price) asks for the catalogue; the refusal's prices row opens the whole services list. */
    public static ProfileServicesActivity openAllFromCatalogue() throws Exception {
        TsvcMaster.finishRegistration();
        ActivityController<MainActivity> main = MainActivityTest.launched();
        NewClientsActivity host = MarketplaceCatalogueFragmentTest.openCatalogue(main.get());
        MarketplaceCatalogueFragment catalogue = (MarketplaceCatalogueFragment) host.fragment;
        settle();
        catalogue.binding.requestButton.performClick();
        Shadows.shadowOf(host).receiveResult(Shadows.shadowOf(host).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent());
        assertTrue(settle(() -> Views.withTag(catalogue.binding.errorsLayout, "service_prices_presence") != null));
        Views.withTag(catalogue.binding.errorsLayout, "service_prices_presence").performClick();
        assertTrue(host.isFinishing());
        main.pause().resume();
        settle();
        Intent opened = Shadows.shadowOf(main.get()).getNextStartedActivity();
        // The drawer goes (it stops following the signed-in user) before the next test signs in.
        main.get().getSupportFragmentManager().beginTransaction()
                .remove(main.get().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).commitNow();
        assertEquals(ProfileServicesActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileServicesActivity.class, opened).setup().get();
    }

    /** Opens the services list from the catalogue: the fix of the service hint starts it. */
    static ProfileServicesActivity openFromCatalogue(String hint) throws Exception {
        NewClientsActivity host = fixInCatalogue(reviewedMaster().get(), hint);
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ProfileServicesActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileServicesActivity.class, opened).setup().get();
    }

    /**
     * The main screen of a master in a restricted catalogue review: asked for with what the catalogue asks first
     * (a text about them, their photo and address), hints left open.
     */
    static ActivityController<MainActivity> reviewedMaster() throws Exception {
        File photo = File.createTempFile("avatar", ".jpg");
        TsvcMaster.<Master>ok(cb -> ApiProvider.getApi().putMasterAvatar(CustomerApi.getInstance().getSessionKey(),
                new TypedFile("image/jpeg", photo), Map.of("master[about]", "Маникюр с 2015 года", "master[address]", "Тверская, 1"), cb));
        TsvcMaster.<JsonElement>ok(cb -> ApiProvider.getApi().postMasterMarketplaceRequest(
                CustomerApi.getInstance().getSessionKey(), null, cb));
        TsvcMaster.finishRegistration();
        return MainActivityTest.launched();
    }

    /** The master fixes a hint: the drawer's settings, new clients, the catalogue's recommendations, the hint's fix. Returns the catalogue's screen. */
    static NewClientsActivity fixInCatalogue(MainActivity main, String hint) throws Exception {
        NewClientsActivity host = MarketplaceCatalogueFragmentTest.openCatalogue(main);
        MarketplaceCatalogueFragment catalogue = (MarketplaceCatalogueFragment) host.fragment;
        assertTrue(settle(() -> catalogue.binding.errorsLayout.findViewById(R.id.count) != null));
        catalogue.binding.errorsLayout.performClick();
        Intent listed = Shadows.shadowOf(host).getNextStartedActivity();
        RecommendationActivity recommendations = Robolectric.buildActivity(RecommendationActivity.class, listed).setup().get();
        recommendations.recommendationsLayout.findViewWithTag(hint).performClick();
        Shadows.shadowOf(host).receiveResult(listed, Shadows.shadowOf(recommendations).getResultCode(),
                Shadows.shadowOf(recommendations).getResultIntent());
        return host;
    }

    /**
     * Opens the master's profile section as the catalogue's photos hint does: the catalogue closes and the main
     * screen, coming back to the front, shows the section the hint asked for. Returns the main screen's controller.
     */
    public static ActivityController<MainActivity> openProfileFromCatalogue() throws Exception {
        ActivityController<MainActivity> main = reviewedMaster();
        assertTrue(fixInCatalogue(main.get(), "at_least_10_photo").isFinishing());
        main.pause().resume();
        settle();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        return main;
    }
}
