package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import app.registration5.NoopCallback;
import ru.dalvetix.client.R;
import testing.AppTest;

public class LoginActivityTest extends AppTest {
    static void register(String email, String password) throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("password", password);
        form.put("password_confirmation", password);
        CustomerApi.getInstance().signInWithParams(form, (retrofit.Callback) new NoopCallback());
        assertTrue(settle(() -> CustomerApi.getInstance().hasSession()));
        CustomerApi.getInstance().clearSessionKey();
    }

    private LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.loginField.setText(email);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
        return activity;
    }

    // Job: log in with login and password; an unfinished registration goes on in the registration flow.
    @Test
    public void logsInAndContinuesRegistration() throws Exception {
        register("login1@example.com", "secret1");
        LoginActivity activity = login("login1@example.com", "secret1");
        assertTrue(settle(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        assertTrue(CustomerApi.getInstance().hasSession());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistrationFlowActivity.class.getName(), next.getComponent().getClassName());
    }

    // A wrong password is refused: no session, the login screen stays.
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("login2@example.com", "secret2");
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
