/*
 * Tests the login screen's checks and its exits. The static login helper, also used by other
 * tests, fills both fields and taps the button. The tests cover four cases: wrong credentials
 * ending in an error dialog with no session, a VK sign-in page that fails to load and reports it
 * with a toast, empty or malformed input refused before sending, and the link to password
 * recovery.
 */
package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class LoginActivityTest extends AppTest {
    /** The login screen, filled in and sent. */
    static LoginActivity login(String email, String password) {
        // The activity goes through the full Robolectric lifecycle with setup, so its fields are
        // bound before being filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.loginField.setText(email);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
        return activity;
    }

    // A wrong password, or an e-mail that no account has, is refused as a wrong login: no session (no new
    // account), the login screen stays.
    @Test
    public void wrongPasswordOrUnknownEmailIsRefused() throws Exception {
        // TsvcMaster.login below creates the account both attempts will check against.
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login("login2@example.com");
        // Both a known e-mail with a wrong password and an e-mail with no account must give the
        // same wrong-login message.
        for (String email : new String[] {"login2@example.com", "nobody2@example.com"}) {
            // The session is cleared before each attempt, so hasSession afterwards reflects only
            // that attempt.
            CustomerApi.getInstance().clearSessionKey();
            LoginActivity activity = login(email, "wrong");
            assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
            // The message must be the one kept for a 422 wrong-password reply, for the unknown
            // e-mail as well.
            assertEquals(activity.getString(R.string.error_message_error_422_wrong_password),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertFalse(CustomerApi.getInstance().hasSession());
            assertFalse(activity.isFinishing());
            // No further screen was started, so the user stays on the login screen.
            assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        }
    }

    // Job: log in with VK; VK can't be reached, so its sign-in page fails and the app says so.
    @Test
    public void vkLoginUnreachableShowsError() throws Exception {
        // the system creates the VK SDK's start-up provider when the app starts
        Robolectric.setupContentProvider(k3.VkInitProvider.class);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The VK button starts the SDK's web sign-in activity, which is then built from the
        // captured intent.
        activity.vkButton.performClick();
        Intent vk = Shadows.shadowOf(activity).getNextStartedActivity();
        VKWebViewAuthActivity page = Robolectric.buildActivity(VKWebViewAuthActivity.class, vk).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Simulates a failed host lookup on the page the web view last loaded, by calling its
        // WebViewClient directly.
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", Shadows.shadowOf(web).getLastLoadedUrl());
        // The failed page finishes itself, and its result is fed back to the login screen as if
        // the system had returned it.
        assertTrue(page.isFinishing());
        Shadows.shadowOf(activity).receiveResult(vk, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
        // The failure surfaces as a toast, while the login screen itself keeps running.
        assertEquals(activity.getString(R.string.vk_message_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    // Empty fields and a malformed login send nothing and say why.
    @Test
    public void emptyOrMalformedLoginIsNotSent() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        // With both fields empty, only the empty-fields toast appears.
        login("", "");
        // The string is read from the application, because the first activity from login is not
        // kept.
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.login_toast_text_empty), ShadowToast.getTextOfLatestToast());
        // A login without an e-mail shape gets the e-mail error instead, which means the format is
        // checked before anything is sent.
        LoginActivity activity = login("not-an-email", "x");
        assertEquals(activity.getString(R.string.error_message_error_email), ShadowToast.getTextOfLatestToast());
        settle();
        // After settling, neither attempt has produced a session.
        assertFalse(CustomerApi.getInstance().hasSession());
    }

    // The forgot-password link opens the recovery screen.
    @Test
    public void forgotPasswordOpensRecovery() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the started intent's target class is checked; the recovery screen itself is not
        // built.
        activity.findViewById(R.id.frag_entr_tv_forgot_pass).performClick();
        assertEquals(PasswordRecoverActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
