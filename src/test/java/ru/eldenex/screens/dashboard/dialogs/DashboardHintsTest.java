/*
 * Tests the dashboard's profile and notifications hint dialogs and when they appear. Three tests
 * build a hint activity from hintIntent, wait for its root to become visible, and check the result
 * code after the button or back. The last test signs in, launches MainActivity through
 * MainActivityTest and moves between help and the dashboard. After each visit it checks which hint
 * the main screen starts for a result.
 */
package ru.eldenex.screens.dashboard.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.dashboard.DashboardFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import testing.AppTest;
import testing.TsvcMaster;

public class DashboardHintsTest extends AppTest {
    /** The intent that HintController builds: the highlighted view's picture and its position. */
    static Intent hintIntent(Class<? extends Activity> type, String headerExtra) {
        // The position is 40 and the picture is a 20 by 10 bitmap. The picture's key differs per
        // hint class, so the caller passes it in.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("EXTRA_POSITION", 40f)
                .putExtra(headerExtra, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
    }

    // Job: dismiss the profile hint: it shows the highlighted picture, its button closes it with OK.
    @Test
    public void profileHintShowsAndItsButtonDismissesIt() throws Exception {
        DBProfileHintDialogActivity hint = Robolectric.buildActivity(DBProfileHintDialogActivity.class,
                hintIntent(DBProfileHintDialogActivity.class, DBProfileHintDialogActivity.HEADER_EXTRA)).setup().get();
        // settle's result is not checked here, so visibility is asserted again on the next line.
        settle(() -> hint.root.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.root.getVisibility());
        assertTrue(hint.hintImage.getDrawable() != null);
        assertFalse(hint.isFinishing());

        hint.actionButton.performClick();
        assertTrue(settle(hint::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(hint).getResultCode());
    }

    // Job: dismiss the notifications hint: back closes it without a result.
    @Test
    public void notificationsHintClosesOnBack() throws Exception {
        DBNotificationsHintDialogActivity hint = Robolectric.buildActivity(DBNotificationsHintDialogActivity.class,
                hintIntent(DBNotificationsHintDialogActivity.class, DBNotificationsHintDialogActivity.HEADER_EXTRA)).setup().get();
        settle(() -> hint.root.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.root.getVisibility());

        // Back finishes the hint without setting a result, so the code stays Android's default,
        // RESULT_CANCELED.
        hint.onBackPressed();
        assertTrue(settle(hint::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(hint).getResultCode());
    }

    // Job: the notifications hint's button closes it with OK once notifications may be posted.
    @Test
    public void notificationsHintButtonDismissesIt() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        DBNotificationsHintDialogActivity hint = Robolectric.buildActivity(DBNotificationsHintDialogActivity.class,
                hintIntent(DBNotificationsHintDialogActivity.class, DBNotificationsHintDialogActivity.HEADER_EXTRA)).setup().get();
        // settle with no condition just lets pending work run before the button is tapped.
        settle();
        hint.actionButton.performClick();
        assertTrue(settle(hint::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(hint).getResultCode());
    }

    // Rule: each dashboard hint comes once: the profile hint on the first visit of the dashboard, the notifications hint on the next, then none.
    @Test
    public void eachHintIsShownOnce() throws Exception {
        TsvcMaster.login("hints@tpay.test");
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        // The first dashboard visit starts the profile hint for a result.
        assertEquals(DBProfileHintDialogActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Going to help and back makes a new visit to the dashboard.
        MainActivityTest.open(main, R.string.title_help);
        MainActivityTest.open(main, R.string.dashboard_title);
        assertEquals(DBNotificationsHintDialogActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        MainActivityTest.open(main, R.string.title_help);
        MainActivityTest.open(main, R.string.dashboard_title);
        // Takes every remaining started intent off the queue. The endsWith check covers both hint
        // classes at once.
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertFalse(next.intent.getComponent().getClassName().endsWith("HintDialogActivity"));
        }
    }
}
