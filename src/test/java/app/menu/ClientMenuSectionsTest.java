package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ClientMenuSectionsTest extends AppTest {
    // Job: "my masters": the client adds a master by the master's phone (an empty number is refused first);
    // the master then shows in the list. Its row opens the master's page, where the client marks the master a
    // favourite; back on "my masters", the favourites tab lists the master.
    @Test
    public void addsAMasterToMyMasters() throws Exception {
        CustomerApiTest.initFacebook(); // the log-out asks Facebook's SDK
        TsvcMaster.loginWithPhone("79163330001");
        TsvcMaster.nickname("mymaster79163330001"); // the master's page loads the master by nickname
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

        RecyclerView rows = masters.allContactsFragment.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        rows.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        CustomerMasterDetailsActivity page = Robolectric.buildActivity(CustomerMasterDetailsActivity.class, opened).setup().get();
        assertTrue(settle(() -> page.master != null));
        Shadows.shadowOf(page).clickMenuItem(R.id.action_add_favorite_master);
        assertTrue(settle(() -> Shadows.shadowOf(page).getResultCode() == Activity.RESULT_OK));
        page.finish();
        Shadows.shadowOf(main).receiveResult(opened, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
        assertTrue(settle(() -> masters.favoriteContactsFragment.adapter.contacts.size() == 1));
        assertEquals("Master 79163330001", masters.favoriteContactsFragment.adapter.contacts.get(0).getName());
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
