package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class MasterLoginTest extends AppTest {
    /** A master registered earlier, signed out (local data gone), then logging in on the login screen. */
    private static Intent logIn(String email) throws Exception {
        CustomerApiTest.initFacebook();
        CustomerApi.getInstance().logout();
        LoginActivity login = LoginActivityTest.login(email, "secret1");
        assertTrue(settle(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null));
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    // Job: a master logs in and goes on with the unfinished registration; the specialization chosen at step 3 shows at step 4.
    @Test
    public void loggedInMasterKeepsSpecializationIntoServicesStep() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login("login-spec@example.com");
        TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterFieldSimple("registration_status", "3", cb));
        Intent next = logIn("login-spec@example.com");
        assertTrue(CustomerApi.getInstance().hasSession());
        assertEquals(RegistrationFlowActivity.class.getName(), next.getComponent().getClassName());
        // the current user is the master itself, so edits to it stay
        assertSame(GlobalData.getInstance().getMaster(), GlobalData.getInstance().getCurrentUser());

        RegistrationFlowActivity flow = Robolectric.buildActivity(RegistrationFlowActivity.class, next).setup().get();
        assertTrue(settle(() -> flow.findViewById(R.id.spec_container) != null
                && Views.withText(flow.findViewById(R.id.spec_container), "Парикмахер") != null));
        Views.withText(flow.findViewById(R.id.spec_container), "Парикмахер").performClick();
        flow.findViewById(R.id.btn_reg_continue).performClick();
        // the services step shows the chosen specialization as its selected tab
        assertTrue(settle(() -> flow.findViewById(R.id.list_view) != null));
        View services = (View) flow.findViewById(R.id.list_view).getParent();
        while (services.findViewById(R.id.spec_container) == null) {
            services = (View) services.getParent();
        }
        ViewGroup tabs = services.findViewById(R.id.spec_container);
        settle(() -> tabs.getChildCount() > 0);
        View tab = Views.withText(tabs, "Парикмахер");
        assertNotNull(tab);
        assertTrue(tab.isSelected());
    }

    // A master whose registration is finished goes from the login screen straight to the main screen.
    @Test
    public void finishedMasterOpensMainScreen() throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        TsvcMaster.login("login-done@example.com");
        TsvcMaster.finishRegistration();
        Intent next = logIn("login-done@example.com");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("finished", GlobalData.getInstance().getMaster().registration_status);
    }
}
