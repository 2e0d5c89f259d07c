/*
 * Drives a master's account screens end to end against the test backend: "your data" is reached
 * from the profile, each row starts its screen, and the test builds that screen from the started
 * Intent and hands its result back with receiveResult. Checks read the views and, through
 * TsvcMaster.backendGet and holds, the server's JSON. The opening helpers sign a master in and
 * destroy the main screen afterwards, and conditions are checked through settle before they are
 * asserted.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.callbacks.MarketplaceCatalogueFragment;
import app.callbacks.MarketplaceCatalogueFragmentTest;
import app.config.AppConstants;
import app.delete.DeleteAccountActivity;
import app.email.ChangeEmailActivity;
import app.launch.LaunchActivity;
import app.master.profile.MasterAboutActivity;
import ru.dalvetix.client.R;
import ru.eldenex.screens.profile.screens.address.AddressActivity;
import ru.dalvetix.screens.ActivityProfileServiceOutside;
import ru.dalvetix.screens.EvmeMexActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.NewClientsActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivityTest;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class AccountScreensTest extends AppTest {
    /** The master's "your data" screen, opened from the profile that the catalogue's photos hint opens. */
    static YourDataActivity yourData(String login) throws Exception {
        // Signs the given login in first, so the screen shows that master.
        TsvcMaster.login(login);
        return yourData();
    }

    /** The same for the master signed in. */
    static YourDataActivity yourData() throws Exception {
        // The profile fragment sits in R.id.container; tapping its profile_data row starts
        // YourDataActivity, whose Intent is then picked up.
        ActivityController<MainActivity> screen = ProfileServicesActivityTest.openProfileFromCatalogue();
        MainActivity main = screen.get();
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.profile_data).performClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        screen.pause().stop().destroy(); // the next test signs another master in
        // Built from the captured Intent, so the activity gets whatever extras the profile passed.
        return Robolectric.buildActivity(YourDataActivity.class, started).setup().get();
    }

    // Job: the master changes the e-mail; a wrong address is refused first; "your data" then shows the new one.
    @Test
    public void changesEmail() throws Exception {
        YourDataActivity yours = yourData("old-mail@salon.test");
        // Tapping the e-mail row starts ChangeEmailActivity, whose field must come prefilled with
        // the current address.
        yours.emailView.performClick();
        Intent started = Shadows.shadowOf(yours).getNextStartedActivity();
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class, started).setup().get();
        assertEquals("old-mail@salon.test", change.emailField.getText().toString());

        // "new-mail" has no domain part: confirming must show an alert and keep the screen open.
        change.emailField.setText("new-mail");
        change.confirmView.performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!change.isFinishing());
        change.emailField.setText("new-mail@salon.test");
        change.confirmView.performClick();
        assertTrue(change.isFinishing());
        // The result goes back with null data, so "your data" must show the new address without
        // reading it from a result Intent.
        Shadows.shadowOf(yours).receiveResult(started, Shadows.shadowOf(change).getResultCode(), null);
        assertEquals("new-mail@salon.test", yours.emailView.getText().toString());
    }

    // Job: the master deletes the account after confirming: the server forgets it and the app starts over.
    @Test
    public void deletesAccount() throws Exception {
        CustomerApiTest.initFacebook(); // the log-out asks Facebook's SDK
        YourDataActivity yours = yourData("leaving@salon.test");
        // Saved before deletion so the old key can still be sent to the server afterwards.
        String session = CustomerApi.getInstance().getSessionKey();
        yours.deleteView.performClick();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class,
                Shadows.shadowOf(yours).getNextStartedActivity()).setup().get();
        delete.confirmView.performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the question must finish the screen, start LaunchActivity and clear the
        // session key.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(delete::isFinishing));
        assertEquals(LaunchActivity.class.getName(), Shadows.shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        assertNull(CustomerApi.getInstance().getSessionKey());
        // Asks the backend directly with the old key; 401 means the server no longer accepts that
        // session.
        HttpURLConnection me = (HttpURLConnection) new URL(AppConstants.baseUrl + "/master/me?session_key=" + session).openConnection();
        assertEquals(401, me.getResponseCode());
    }

    // Job: from "your data", the master marks the services given at the client's home, and unmarks one.
    @Test
    public void marksServicesGivenAtTheClientsHome() throws Exception {
        TsvcMaster.login("outside@salon.test");
        // Two services are saved before the screen opens, so the list has rows at index 0 and 1.
        TsvcMaster.service("Manicure", "1500").save();
        TsvcMaster.service("Pedicure", "2000").save();
        YourDataActivity yours = yourData();
        yours.outsideView.performClick();
        ActivityProfileServiceOutside outside = Robolectric.buildActivity(ActivityProfileServiceOutside.class,
                Shadows.shadowOf(yours).getNextStartedActivity()).setup().get();
        assertEquals(2, outside.listView.getCount());
        // A click marks a row's service as given at home and a second click unmarks it: two clicks
        // give a count of 2, clicking row 1 again gives 1.
        Shadows.shadowOf(outside.listView).performItemClick(0);
        Shadows.shadowOf(outside.listView).performItemClick(1);
        assertTrue(settle(() -> atHome() == 2));
        Shadows.shadowOf(outside.listView).performItemClick(1);
        assertTrue(settle(() -> atHome() == 1));
    }

    // Job: the catalogue refuses a master with no text about them, photo or address; its address row opens the profile, where
    // "your data" takes the text and the address. The server holds both, and asked again, the catalogue lists only the photo.
    @Test
    public void writesAboutAndAddressTheCatalogueAsksFor() throws Exception {
        TsvcMaster.login("profile-data@salon.test");
        // Registration is finished so the main screen and the catalogue open for a complete
        // master.
        TsvcMaster.finishRegistration();
        ActivityController<MainActivity> screen = MainActivityTest.launched();
        // The first refusal must list an address_presence row; its tap then closes the catalogue
        // screen.
        MarketplaceCatalogueFragment catalogue = refusal(screen.get(), "address_presence");
        Views.withTag(catalogue.binding.errorsLayout, "address_presence").performClick();
        assertTrue(catalogue.getActivity().isFinishing());
        // Pausing and resuming brings the main screen back to the front after the catalogue
        // closed, so its profile can be used again.
        screen.pause().resume();
        settle();
        MainActivity main = screen.get();
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.profile_data).performClick();
        YourDataActivity yours = Robolectric.buildActivity(YourDataActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();

        yours.aboutView.performClick();
        Intent aboutIntent = Shadows.shadowOf(yours).getNextStartedActivity();
        MasterAboutActivity about = Robolectric.buildActivity(MasterAboutActivity.class, aboutIntent).setup().get();
        about.aboutText.setText("Маникюр с 2015 года");
        about.confirmView.performClick();
        assertTrue(about.isFinishing());
        // Only the result code goes back, with null data; the saved text is checked on the server
        // further down.
        Shadows.shadowOf(yours).receiveResult(aboutIntent, Shadows.shadowOf(about).getResultCode(), null);

        yours.addressView.performClick();
        Intent addressIntent = Shadows.shadowOf(yours).getNextStartedActivity();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, addressIntent).setup().get();
        // The city input opens EvmeMexActivity, and its result Intent carries the chosen place
        // back into the address screen.
        address.cityInput.performClick();
        Intent cityIntent = Shadows.shadowOf(address).getNextStartedActivity();
        EvmeMexActivity cities = Robolectric.buildActivity(EvmeMexActivity.class, cityIntent).setup().get();
        cities.searchInput.setText("Моск");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the search waits for 400 ms without edits
        // The first row of the place list exists only once search results are shown, so the click
        // waits for it.
        assertTrue(settle(() -> cities.placeList.findViewHolderForAdapterPosition(0) != null));
        cities.placeList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Shadows.shadowOf(address).receiveResult(cityIntent, Shadows.shadowOf(cities).getResultCode(), Shadows.shadowOf(cities).getResultIntent());
        address.streetInput.setText("Тверская");
        address.buildingInput.setText("12");
        address.confirmView.performClick();
        assertTrue(address.isFinishing());

        // The street and building must be stored on the server joined as "Тверская, 12", and the
        // picked first hit must be "Москва".
        assertTrue(TsvcMaster.holds("/master/me", "Тверская, 12"));
        String me = TsvcMaster.backendGet("/master/me");
        assertTrue(me.contains("Маникюр с 2015 года") && me.contains("Москва"));
        // Asked again, the refusal is awaited by its avatar row, and the about and address rows
        // must be gone: only the photo is still missing.
        MarketplaceCatalogueFragment again = refusal(main, "avatar_presence");
        assertNull(Views.withTag(again.binding.errorsLayout, "about_info_presence"));
        assertNull(Views.withTag(again.binding.errorsLayout, "address_presence"));
        screen.pause().stop().destroy(); // the next test signs another master in
    }

    /** The catalogue's request, from the drawer's settings, with its rules accepted: the refusal, once it lists the row. */
    private static MarketplaceCatalogueFragment refusal(MainActivity main, String row) throws Exception {
        // Opens the catalogue from the drawer's settings, taps request, and answers the rules
        // screen with RESULT_OK and an empty Intent without building it; then the row with the
        // given tag must appear in errorsLayout.
        NewClientsActivity host = MarketplaceCatalogueFragmentTest.openCatalogue(main);
        MarketplaceCatalogueFragment catalogue = (MarketplaceCatalogueFragment) host.fragment;
        settle();
        catalogue.binding.requestButton.performClick();
        Shadows.shadowOf(host).receiveResult(Shadows.shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(settle(() -> Views.withTag(catalogue.binding.errorsLayout, row) != null));
        return catalogue;
    }

    /** How many of the master's services the server holds as given at the client's home. */
    private static int atHome() {
        try {
            // Counts matches in the raw JSON: split with limit -1 keeps trailing empty parts, so n
            // matches always give n+1 parts, even when the text ends with one; two true flags give
            // 3 parts, so 2.
            return TsvcMaster.backendGet("/services").split("\"is_providing_at_customer_home\":true", -1).length - 1;
        } catch (java.io.IOException e) {
            // IOException is turned into an unchecked AssertionError, so atHome needs no throws
            // clause and can sit inside the conditions.
            throw new AssertionError(e);
        }
    }
}
