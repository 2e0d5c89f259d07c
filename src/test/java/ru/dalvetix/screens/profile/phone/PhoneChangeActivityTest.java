/*
 * Drives the phone-change screen under Robolectric. sendCode registers a customer on the old
 * number, opens the screen with that number and a country code, types the new number and confirms
 * the send dialog, leaving the screen on its confirm fragment. Each test then enters a code there:
 * the right one must finish the screen with RESULT_OK and the new number, and a wrong one must
 * leave it open on the same fragment.
 */
package ru.dalvetix.screens.profile.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import registration4.ResendTimer;
import testing.AppTest;
import testing.SignedInCustomer;

public class PhoneChangeActivityTest extends AppTest {
    private PhoneChangeActivity sendCode(String oldPhone, String newPhone) throws Exception {
        SignedInCustomer.register(oldPhone, "Инна");
        // ResendTimer.instance is one shared object, so its seconds are zeroed here to keep a
        // count left by an earlier test out of this send.
        ResendTimer.instance.secondsLeft = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneChangeActivity.class);
        intent.putExtra(PhoneChangeActivity.EXTRA_PHONE, "+" + oldPhone);
        intent.putExtra(PhoneChangeActivity.EXTRA_COUNTRY_CODE, "RU");
        PhoneChangeActivity activity = Robolectric.buildActivity(PhoneChangeActivity.class, intent).setup().get();
        // The new number is typed without its first character: substring(1) turns "79161119102"
        // into "9161119102".
        activity.phoneFragment.phoneView.phoneNumberView.setText(newPhone.substring(1));
        activity.phoneFragment.loginButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The later steps need the confirm fragment; if settle never reports it current, the
        // assertion stops the test here.
        assertTrue(settle(() -> activity.currentFragment == activity.confirmFragment));
        return activity;
    }

    // Job: change the phone with a confirmation code; the new phone goes back to the caller.
    @Test
    public void changesPhoneWithCode() throws Exception {
        PhoneChangeActivity activity = sendCode("79161119101", "79161119102");
        activity.confirmFragment.phoneCodeView.setText(backend().smsCodeFor("79161119102"));
        activity.confirmFragment.checkCodeButton.performClick();
        assertTrue(settle(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The plus sign is stripped before comparing, so the check holds whether or not the
        // returned number carries one.
        assertEquals("79161119102", Shadows.shadowOf(activity).getResultIntent().getStringExtra(PhoneChangeActivity.EXTRA_PHONE).replace("+", ""));
    }

    // A wrong code keeps the old phone and the confirm step.
    @Test
    public void wrongCodeIsRefused() throws Exception {
        PhoneChangeActivity activity = sendCode("79161119103", "79161119104");
        String code = backend().smsCodeFor("79161119104");
        // Picks a code certain to differ from the real one: "0000", or "1111" when "0000" is the
        // code the backend reports.
        activity.confirmFragment.phoneCodeView.setText("0000".equals(code) ? "1111" : "0000");
        activity.confirmFragment.checkCodeButton.performClick();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.confirmFragment, activity.currentFragment);
    }
}
