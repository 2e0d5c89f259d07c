package ru.dalvetix.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.api.callbacks.CustomerApi;
import app.customerhome.MainMenuController;
import registration4.ResendTimer;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;

public class CustomerLoginTest extends AppTest {
    /** Opens the login as the intent starts it (a plain start when null) and sends the code to the phone. */
    private LoginActivity sendCode(String phone, Intent login) throws Exception {
        CustomerApi.getInstance().logout();
        ResendTimer.instance.secondsLeft = 0;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        activity.customerFragment.phoneView.phoneNumberView.setText(phone);
        activity.customerFragment.loginButton.performClick();
        assertTrue(settle(() -> activity.currentFragment == activity.confirmFragment));
        return activity;
    }

    // Job: sign in as a client from the main menu's header: phone, SMS code, name; the header then shows the name.
    @Test
    public void signsInByPhoneCodeAndName() throws Exception {
        CustomerApi.getInstance().logout();
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerMainActivity.class).putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_catalogue)).setup().get();
        main.findViewById(R.id.menuHeaderNotRegistered).performClick();
        Intent login = null;
        for (Intent next; (next = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            login = next;
        }
        LoginActivity activity = sendCode("9161110016", login);
        String code = backend().smsCodeFor("79161110016");
        activity.confirmFragment.phoneCodeView.setText(code);
        activity.confirmFragment.checkCodeView.performClick();
        assertTrue(settle(() -> activity.currentFragment == activity.nameFragment));
        assertTrue(CustomerApi.getInstance().hasSession());
        activity.nameFragment.nameView.setText("Анна");
        activity.nameFragment.saveButton.performClick();
        assertTrue(settle(activity::isFinishing));
        assertEquals("Анна", GlobalData.getInstance().getCustomer().name);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menuHeaderRegistered).getVisibility());
        assertEquals("Анна", ((TextView) main.findViewById(R.id.menuHeaderRegistered).findViewById(R.id.name)).getText().toString());
    }

    // A wrong SMS code is refused with "wrong code": no session, the confirm step stays.
    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity activity = sendCode("9161110017", null);
        String code = backend().smsCodeFor("79161110017");
        activity.confirmFragment.phoneCodeView.setText(code.equals("0000") ? "1111" : "0000");
        activity.confirmFragment.checkCodeView.performClick();
        settle();
        assertFalse(CustomerApi.getInstance().hasSession());
        assertEquals(activity.confirmFragment, activity.currentFragment);
        assertEquals("Неверный код", ShadowToast.getTextOfLatestToast());
    }

    // A phone pasted with brackets, spaces and dashes keeps its digits, and the code is sent to that number.
    @Test
    public void pastedFormattedPhoneGetsTheCode() throws Exception {
        sendCode("(916) 111-00-19", null);
        assertNotNull(backend().smsCodeFor("79161110019"));
    }
}
