package ru.dalvetix.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.portfolio.ProfileFragment;
import ru.dalvetix.screens.profile.ProfileMasterPersonalSiteActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivityTest;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class ProfileSectionTest extends AppTest {
    // Job: the profile, opened on the main screen by the catalogue's photos hint:
    // its menu button opens the drawer, and its page's link is shared.
    @Test
    public void profileMenuOpensTheDrawer() throws Exception {
        TsvcMaster.login("profile-menu@tpay.test");
        MainActivity main = ProfileServicesActivityTest.openProfileFromCatalogue().get();
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(profile instanceof ProfileFragment);
        profile.getView().findViewById(R.id.db_menu).performClick();
        assertTrue(MainActivityTest.slid(main).isDrawerOpen(GravityCompat.START));

        // "My page" opens the personal page; sharing its link and coming back from the chooser leaves it open.
        profile.getView().findViewById(R.id.db_my_page).performClick();
        ProfileMasterPersonalSiteActivity site = Robolectric.buildActivity(ProfileMasterPersonalSiteActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        site.findViewById(R.id.share).performClick();
        Shadows.shadowOf(site).receiveResult(Shadows.shadowOf(site).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(site.isFinishing());
    }
}
