/*
 * Drives the first step of the registration flow with bad input and checks that it is refused on
 * the spot. Errors appear on the fields, no session is created, and the flow does not move on.
 * fillFirstStep starts signed out with no own master, fills the three fields and presses continue.
 */
package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.client.R;
import testing.AppTest;

public class RegistrationFlowActivityTest extends AppTest {
    /**
     * Returns the activity right after pressing continue, without waiting, so callers can read the
     * field errors that the click sets.
     */
    private RegistrationFlowActivity fillFirstStep(String email, String password, String repeat) throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        GlobalData.getInstance().setOwnMaster(null);
        RegistrationFlowActivity activity = Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
        // The email field is awaited because it may not be in the view tree right after setup; the
        // casts below would fail on null.
        assertTrue(settle(() -> activity.findViewById(R.id.frag_reg_ed_email) != null));
        ((EditText) activity.findViewById(R.id.frag_reg_ed_email)).setText(email);
        ((EditText) activity.findViewById(R.id.frag_reg_ed_pass)).setText(password);
        ((EditText) activity.findViewById(R.id.frag_reg_ed_pass_repeat)).setText(repeat);
        activity.findViewById(R.id.btn_reg_continue).performClick();
        return activity;
    }

    // A mismatched repeat or a malformed e-mail is refused on the spot: no account, the first step stays.
    @Test
    public void mismatchedRepeatOrBadEmailIsRefused() throws Exception {
        RegistrationFlowActivity activity = fillFirstStep("reg2@example.com", "secret1", "secret2");
        assertEquals(activity.getString(R.string.change_password_toast_passwords_not_equal),
                ((EditText) activity.findViewById(R.id.frag_reg_ed_pass_repeat)).getError().toString());
        ((EditText) activity.findViewById(R.id.frag_reg_ed_email)).setText("not-an-email");
        activity.findViewById(R.id.btn_reg_continue).performClick();
        assertEquals(activity.getString(R.string.error_message_error_email),
                ((EditText) activity.findViewById(R.id.frag_reg_ed_email)).getError().toString());
        settle();
        assertFalse(CustomerApi.getInstance().hasSession());
        // No previous step means the flow is still on its first step.
        assertFalse(activity.hasPreviousStep());
    }
}
