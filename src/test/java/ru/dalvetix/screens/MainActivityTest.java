package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;

import java.time.Duration;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.launch.LaunchActivity;
import app.onboarding.OnboardingStartFragment;
import app.salon.ui.DrawerAdapter;
import app.ui4.SettingsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;
import testing.AppTest;
import testing.TsvcMaster;

public class MainActivityTest extends AppTest {
    /** The signed-in master, its registration finished, opens the app: the main screen that LaunchActivity starts. */
    public static MainActivity launch() throws Exception {
        return launched().get();
    }

    /** The same, with the controller that takes the main screen through its lifecycle. */
    public static ActivityController<MainActivity> launched() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent started = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        settle();
        return main;
    }

    /** The drawer once its slide has run its time (Robolectric draws no frames, so its scroll is computed here). */
    public static DrawerLayout slid(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return drawer;
    }

    /** Opens the drawer with the action bar's home button, picks the row with the title and returns the section shown. */
    public static Fragment open(MainActivity main, int title) throws Exception {
        return pick(main, drawer(main), title);
    }

    /** Opens the drawer with the action bar's home button and returns its rows. */
    public static ListView drawer(MainActivity main) {
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(slid(main).isDrawerOpen(GravityCompat.START));
        return ((NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).mDrawerListView;
    }

    /** Picks the row with the title in the open drawer and returns the section shown. */
    public static Fragment pick(MainActivity main, ListView rows, int title) throws Exception {
        DrawerAdapter adapter = (DrawerAdapter) rows.getAdapter();
        int row = adapter.items.indexOf(main.getString(title)) + adapter.getCount() - adapter.items.size();
        rows.performItemClick(null, row, row);
        settle();
        assertFalse(slid(main).isDrawerOpen(GravityCompat.START));
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    // Job: a master who finished registration opens the app: the main screen stays, settings open from the drawer, log-out goes back to the start.
    @Test
    public void mainScreenStaysAndLogsOutFromSettings() throws Exception {
        TsvcMaster.login("main@tpay.test");
        TsvcMaster.finishRegistration();
        MainActivity main = launch();
        assertFalse(main.isFinishing());

        Fragment settings = open(main, R.string.title_settings);
        assertTrue(settings instanceof SettingsFragment);
        assertEquals(main.getString(R.string.title_settings), main.getActionBar().getTitle().toString());

        settings.getView().findViewById(R.id.profile_logout).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
        assertNull(CustomerApi.getInstance().getSessionKey());
        Intent start = Shadows.shadowOf(main).getNextStartedActivity();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
        assertTrue(launch.presenter.currentStep instanceof OnboardingStartFragment);
    }
}
