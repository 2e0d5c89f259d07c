package ru.dalvetix.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import registration4.ResendTimer;
import ru.dalvetix.model.GlobalData;
import testing.AppTest;

public class CustomerLoginTest extends AppTest {
    private LoginActivity sendCode(String phone) throws Exception {
        CustomerApi.getInstance().logout();
        ResendTimer.instance.secondsLeft = 0;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.customerFragment.phoneView.phoneNumberView.setText(phone);
        activity.customerFragment.loginButton.performClick();
        assertTrue(settle(() -> activity.currentFragment == activity.confirmFragment));
        return activity;
    }

    // Job: sign in as a client: phone, SMS code, name.
    @Test
    public void signsInByPhoneCodeAndName() throws Exception {
        LoginActivity activity = sendCode("9161110016");
        String code = backend().smsCodeFor("79161110016");
        activity.confirmFragment.phoneCodeView.setText(code);
        activity.confirmFragment.checkCodeView.performClick();
        assertTrue(settle(() -> activity.currentFragment == activity.nameFragment));
        assertTrue(CustomerApi.getInstance().hasSession());
        activity.nameFragment.nameView.setText("Анна");
        activity.nameFragment.saveButton.performClick();
        assertTrue(settle(activity::isFinishing));
        assertEquals("Анна", GlobalData.getInstance().getCustomer().name);
    }

    // A wrong SMS code is refused: no session, the confirm step stays.
    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity activity = sendCode("9161110017");
        String code = backend().smsCodeFor("79161110017");
        activity.confirmFragment.phoneCodeView.setText(code.equals("0000") ? "1111" : "0000");
        activity.confirmFragment.checkCodeView.performClick();
        settle();
        assertFalse(CustomerApi.getInstance().hasSession());
        assertEquals(activity.confirmFragment, activity.currentFragment);
    }
}
