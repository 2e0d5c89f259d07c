package ru.dalvetix.screens.registration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import app.registration5.NoopCallback;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.client.R;
import testing.AppTest;

public class RegistrationFlowActivityTest extends AppTest {
    private RegistrationFlowActivity fillFirstStep(String email, String password, String repeat) throws Exception {
        CustomerApi.getInstance().clearSessionKey();
        GlobalData.getInstance().setOwnMaster(null);
        RegistrationFlowActivity activity = Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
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
        assertFalse(activity.hasPreviousStep());
    }

    // Job: registration goes on at the phone step: the SMS code confirms the phone and leads to the specializations.
    @Test
    public void confirmsPhoneByCodeAndGoesToSpecializations() throws Exception {
        CustomerApi api = CustomerApi.getInstance();
        api.clearSessionKey();
        Map<String, String> form = new HashMap<>();
        form.put("email", "reg3@example.com");
        form.put("phone", "79161230010");
        form.put("password", "secret1");
        form.put("password_confirmation", "secret1");
        api.signInWithParams(form, (retrofit.Callback) new NoopCallback());
        assertTrue(settle(api::hasSession));
        api.updateMasterFieldSimple("registration_status", "2", (retrofit.Callback) new NoopCallback());
        api.resendVerificationPhone(new HashMap<>(), new NoopCallback());
        assertTrue(settle(() -> backend().smsCodeFor("79161230010") != null));
        api.getMeMaster((retrofit.Callback) new NoopCallback(), true);
        assertTrue(settle(() -> GlobalData.getInstance().getMaster() != null
                && "2".equals(GlobalData.getInstance().getMaster().registration_status)));
        RegistrationFlowActivity activity = Robolectric.buildActivity(RegistrationFlowActivity.class).setup().get();
        assertTrue(settle(() -> activity.findViewById(R.id.code) != null));
        ((EditText) activity.findViewById(R.id.code)).setText(backend().smsCodeFor("79161230010"));
        activity.findViewById(R.id.btn_reg_continue).performClick();
        assertTrue(settle(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.registration2.RegistrationFragment)));
        assertEquals(null, backend().smsCodeFor("79161230010"));
    }
}
