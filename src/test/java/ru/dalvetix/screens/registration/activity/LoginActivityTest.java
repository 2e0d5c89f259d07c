package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class LoginActivityTest extends AppTest {
    /** The login screen, filled in and sent. */
    static LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.loginField.setText(email);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
        return activity;
    }

    // A wrong password is refused: no session, the login screen stays.
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login("login2@example.com");
        CustomerApi.getInstance().clearSessionKey();
        LoginActivity activity = login("login2@example.com", "wrong");
        settle();
        assertFalse(CustomerApi.getInstance().hasSession());
        assertFalse(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    // Empty fields and a malformed login send nothing and say why.
    @Test
    public void emptyOrMalformedLoginIsNotSent() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        login("", "");
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.login_toast_text_empty), ShadowToast.getTextOfLatestToast());
        LoginActivity activity = login("not-an-email", "x");
        assertEquals(activity.getString(R.string.error_message_error_email), ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(CustomerApi.getInstance().hasSession());
    }

    // The forgot-password link opens the recovery screen.
    @Test
    public void forgotPasswordOpensRecovery() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.frag_entr_tv_forgot_pass).performClick();
        assertEquals(PasswordRecoverActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
