/*
 * Exercises password recovery and password change end to end against the backend that AppTest
 * provides. Each test first registers a fresh account through register, which signs up and then
 * loads the master profile into GlobalData. The screen under test is then driven by setting its
 * fields and pressing buttons. The outcome is judged by logsIn, which drops the session and tries
 * a real login, so it comes last in each test.
 */
package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import app.password.ChangePasswordActivity2;
import app.registration5.NoopCallback;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.client.R;
import testing.AppTest;

public class PasswordTest extends AppTest {
    /**
     * Signs up with the given email, phone and password, using the same password as the
     * confirmation. It returns once a session exists and GlobalData's master carries this email;
     * if either wait fails, the calling test fails.
     */
    private static void register(String email, String phone, String password) throws Exception {
        // Dropping any earlier key makes the sign-up start signed out, so hasSession below can
        // only turn true because of this sign-up.
        CustomerApi.getInstance().clearSessionKey();
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("phone", phone);
        form.put("password", password);
        form.put("password_confirmation", password);
        CustomerApi.getInstance().signInWithParams(form, (retrofit.Callback) new NoopCallback());
        assertTrue(settle(() -> CustomerApi.getInstance().hasSession()));
        CustomerApi.getInstance().getMeMaster((retrofit.Callback) new NoopCallback(), true);
        // The master can still be null before getMeMaster's answer arrives, hence the null check
        // inside the predicate.
        assertTrue(settle(() -> email.equals(GlobalData.getInstance().getMaster() == null ? null : GlobalData.getInstance().getMaster().email)));
    }

    /**
     * Returns whether logging in with these credentials yields a session. The key is cleared first
     * so that a session left over from register or an earlier attempt cannot count as success.
     */
    private static boolean logsIn(String email, String password) throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        LoginActivityTest.login(email, password);
        return settle(() -> CustomerApi.getInstance().hasSession());
    }

    // Job: recover the password by phone; the new one comes by SMS and logs in. A number that no account has
    // is refused with the server's reason.
    @Test
    public void recoversPasswordByPhone() throws Exception {
        register("recover1@example.com", "79161230001", "old-secret");
        // Recovery runs signed out, as it would for a user who has forgotten the password.
        CustomerApi.getInstance().clearSessionKey();
        PasswordRecoverActivity activity = Robolectric.buildActivity(PasswordRecoverActivity.class).setup().get();
        // No account uses this number, so the first request is expected to be refused with a
        // non-empty message.
        activity.phoneView.setPhone("9161230999", "RU");
        activity.findViewById(R.id.recover_button_recover).performClick();
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertFalse(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString().isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Without the reset, the next wait would find the refusal dialog again and pass before the
        // second answer arrives.
        ShadowAlertDialog.reset();
        // The same digits as the registered 79161230001 without the leading 7, given with region
        // RU.
        activity.phoneView.setPhone("9161230001", "RU");
        activity.findViewById(R.id.recover_button_recover).performClick();
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_dialog_recover_password_done),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button closes the done dialog, after which the screen is expected to finish.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(settle(activity::isFinishing));
        // The old password must stop working, while the one the backend sent by SMS to the
        // registered number must log in.
        assertFalse(logsIn("recover1@example.com", "old-secret"));
        assertTrue(logsIn("recover1@example.com", backend().smsCodeFor("79161230001")));
    }

    // Job: change the password; the new one logs in.
    @Test
    public void changesPassword() throws Exception {
        register("change1@example.com", "79161230002", "old-secret");
        ChangePasswordActivity2 activity = Robolectric.buildActivity(ChangePasswordActivity2.class).setup().get();
        activity.oldPasswordField.setText("old-secret");
        activity.newPasswordField.setText("new-secret");
        activity.repeatPasswordField.setText("new-secret");
        activity.confirmButton.performClick();
        assertTrue(settle(activity::isFinishing));
        assertEquals(activity.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        // The change keeps the current session; logsIn below then checks the new password on a
        // fresh login.
        assertTrue(CustomerApi.getInstance().hasSession());
        assertTrue(logsIn("change1@example.com", "new-secret"));
    }

    // A wrong old password or a mismatched repeat changes nothing.
    @Test
    public void wrongOldPasswordOrMismatchChangesNothing() throws Exception {
        register("change2@example.com", "79161230003", "old-secret");
        ChangePasswordActivity2 activity = Robolectric.buildActivity(ChangePasswordActivity2.class).setup().get();
        activity.oldPasswordField.setText("old-secret");
        activity.newPasswordField.setText("new-secret");
        activity.repeatPasswordField.setText("other");
        activity.confirmButton.performClick();
        // The mismatch toast is asserted right after the click with no wait, so the mismatch must
        // be reported at once.
        assertEquals(activity.getString(R.string.change_password_toast_passwords_not_equal), ShadowToast.getTextOfLatestToast());
        // The new password still holds new-secret from above; now the repeat matches and only the
        // old password is wrong.
        activity.oldPasswordField.setText("bad");
        activity.repeatPasswordField.setText("new-secret");
        activity.confirmButton.performClick();
        // Its result is ignored; the assertions after it carry the check.
        settle();
        assertFalse(activity.isFinishing());
        // The account still accepts old-secret, so neither attempt changed the password.
        assertTrue(logsIn("change2@example.com", "old-secret"));
    }
}
