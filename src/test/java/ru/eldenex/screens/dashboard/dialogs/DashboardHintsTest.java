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

import testing.AppTest;

public class DashboardHintsTest extends AppTest {
    /** The intent that HintController builds: the highlighted view's picture and its position. */
    static Intent hintIntent(Class<? extends Activity> type, String headerExtra) {
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("EXTRA_POSITION", 40f)
                .putExtra(headerExtra, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
    }

    // Job: dismiss the profile hint: it shows the highlighted picture, its button closes it with OK.
    @Test
    public void profileHintShowsAndItsButtonDismissesIt() throws Exception {
        DBProfileHintDialogActivity hint = Robolectric.buildActivity(DBProfileHintDialogActivity.class,
                hintIntent(DBProfileHintDialogActivity.class, DBProfileHintDialogActivity.HEADER_EXTRA)).setup().get();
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
        settle();
        hint.actionButton.performClick();
        assertTrue(settle(hint::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(hint).getResultCode());
    }

    // Rule: each dashboard hint comes once: the profile hint first, the notifications hint on the next call, then none.
    @Test
    public void eachHintIsShownOnce() {
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        androidx.fragment.app.Fragment dashboard = new androidx.fragment.app.Fragment();
        host.getSupportFragmentManager().beginTransaction().add(dashboard, "dashboard").commitNow();
        View profile = new View(host);
        View notifications = new View(host);
        profile.layout(0, 0, 200, 50);
        notifications.layout(0, 0, 200, 50);
        app.hints.HintController hints = new app.hints.HintController(profile, notifications);

        hints.showHints(dashboard);
        assertEquals(DBProfileHintDialogActivity.class.getName(),
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        hints.showHints(dashboard);
        assertEquals(DBNotificationsHintDialogActivity.class.getName(),
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        hints.showHints(dashboard);
        assertEquals(null, Shadows.shadowOf(host).getNextStartedActivityForResult());
    }
}
