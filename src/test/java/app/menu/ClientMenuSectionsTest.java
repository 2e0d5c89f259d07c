package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ClientMenuSectionsTest extends AppTest {
    // Job: "my masters": the client adds a master by the master's phone (an empty number is refused first);
    // the master then shows in the list.
    @Test
    public void addsAMasterToMyMasters() throws Exception {
        CustomerApiTest.initFacebook(); // the log-out asks Facebook's SDK
        TsvcMaster.loginWithPhone("79163330001");
        CustomerApi.getInstance().logout();
        SignedInCustomer.register("79163330002", "Вера");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_my_masters);
        ContactsFragment masters = (ContactsFragment) MainMenuTest.shown(main);
        masters.addMasterButton.performClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        MasterAddActivity add = Robolectric.buildActivity(MasterAddActivity.class, started).setup().get();
        add.findButton.performClick();
        assertEquals(add.getString(R.string.add_master_code_empty), ShadowToast.getTextOfLatestToast());
        add.countryPhoneView.phoneNumberView.setText("9163330001");
        settle(); // taps are at least half a second apart
        add.findButton.performClick();
        assertTrue(settle(add::isFinishing));
        Shadows.shadowOf(main).receiveResult(started, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
        assertTrue(settle(() -> masters.allContactsFragment.adapter.contacts.size() == 1));
        assertEquals("Master 79163330001", masters.allContactsFragment.adapter.contacts.get(0).getName());
    }

    // Job: "interesting": the menu row opens the blog's page in the screen's web view.
    @Test
    public void opensTheInterestingPage() throws Exception {
        SignedInCustomer.register("79163330003", "Вера");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        MainMenuTest.clickMenu(main.findViewById(R.id.menu_recycler), R.id.main_menu_interesting);
        settle();
        assertTrue(MainMenuTest.shown(main) instanceof InterestingFragment);
        WebView page = ((InterestingFragment) MainMenuTest.shown(main)).webView;
        assertEquals(InterestingFragment.currentUrl, Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
