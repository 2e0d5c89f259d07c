package ru.dalvetix.screens.prepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.payment2.WithdrawController;
import testing.AppTest;
import testing.SignedInMaster;

public class WithdrawActivityTest extends AppTest {
    // Job: ask for a payout from the prepayment account; the charge is refused while unpaid.
    @Test
    public void payoutIsAskedForAndRefused() throws Exception {
        SignedInMaster.register("payout@tpay.test");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WithdrawController controller = new WithdrawController(host);
        controller.start();
        settle(() -> controller.account != null);
        controller.handleClick();
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        assertEquals("0.00", activity.account.amount.movePointLeft(2).toPlainString());
        activity.amountView.setText("100");
        activity.withdrawButton.performClick();
        settle();
        assertFalse(activity.isFinishing());
    }
}
