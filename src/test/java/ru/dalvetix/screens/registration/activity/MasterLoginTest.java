package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class MasterLoginTest extends AppTest {
    private static View childWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = childWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Callback<Object> flag(Object[] done) {
        return new Callback<Object>() {
            @Override
            public void success(Object value, Response response) {
                done[0] = "ok";
            }

            @Override
            public void failure(RetrofitError error) {
                done[0] = error;
            }
        };
    }

    /** A master registered earlier, signed out (local data gone), then logging in on the login screen. */
    private static Intent logIn(String email) throws Exception {
        CustomerApiTest.initFacebook();
        CustomerApi.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginField.setText(email);
        login.passwordField.setText("secret1");
        login.loginButton.performClick();
        assertTrue(settle(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null));
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    // Job: a master logs in and goes on with the unfinished registration; the specialization chosen at step 3 shows at step 4.
    @Test
    public void loggedInMasterKeepsSpecializationIntoServicesStep() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login("login-spec@example.com");
        Object[] saved = new Object[1];
        CustomerApi.getInstance().updateMasterFieldSimple("registration_status", "3", (Callback) flag(saved));
        assertTrue(settle(() -> saved[0] != null));
        Intent next = logIn("login-spec@example.com");
        assertEquals(RegistrationFlowActivity.class.getName(), next.getComponent().getClassName());
        // the current user is the master itself, so edits to it stay
        assertSame(GlobalData.getInstance().getMaster(), GlobalData.getInstance().getCurrentUser());

        RegistrationFlowActivity flow = Robolectric.buildActivity(RegistrationFlowActivity.class, next).setup().get();
        assertTrue(settle(() -> flow.findViewById(R.id.spec_container) != null
                && childWithText(flow.findViewById(R.id.spec_container), "Парикмахер") != null));
        childWithText(flow.findViewById(R.id.spec_container), "Парикмахер").performClick();
        flow.findViewById(R.id.btn_reg_continue).performClick();
        // the services step shows the chosen specialization as its selected tab
        assertTrue(settle(() -> flow.findViewById(R.id.list_view) != null));
        View services = (View) flow.findViewById(R.id.list_view).getParent();
        while (services.findViewById(R.id.spec_container) == null) {
            services = (View) services.getParent();
        }
        ViewGroup tabs = services.findViewById(R.id.spec_container);
        settle(() -> tabs.getChildCount() > 0);
        View tab = childWithText(tabs, "Парикмахер");
        assertNotNull(tab);
        assertTrue(tab.isSelected());
    }

    // A master whose registration is finished goes from the login screen straight to the main screen.
    @Test
    public void finishedMasterOpensMainScreen() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login("login-done@example.com");
        Object[] finished = new Object[1];
        CustomerApi.getInstance().finishRegistration(flag(finished));
        assertTrue(settle(() -> finished[0] != null));
        Intent next = logIn("login-done@example.com");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("finished", GlobalData.getInstance().getMaster().registration_status);
    }
}
