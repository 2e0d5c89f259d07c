/*
 * A single Robolectric test opens the payout form from the prepayment settings. The backend
 * balance of 500000 is shown as "5000.00". Typing 1000 shows a fee of "30.00". Pressing withdraw
 * sends the request to the payment side, which records a refused payment of "100000", that is,
 * 1000 in hundredths. The form stays open after that refusal.
 */
package ru.dalvetix.screens.prepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class WithdrawActivityTest extends AppTest {
    // Job: ask for a payout from the prepayment settings with its commission shown: the amount typed goes to the
    // payment side, whose refusal keeps the form open.
    @Test
    public void payoutShowsCommissionAndIsRefused() throws Exception {
        TsvcMaster.login("payout@tpay.test");
        backend().setBalance("payout@tpay.test", 500000);
        PrepaymentSettingsActivity settings = Robolectric.buildActivity(PrepaymentSettingsActivity.class).setup().get();
        // The settings screen loads the account asynchronously, and the withdraw button is pressed
        // only after it is set.
        settle(() -> settings.paymentStatus.withdrawController.account != null);
        settings.findViewById(R.id.withdraw).performClick();
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.withdraw_balance, "5000.00"),
                ((android.widget.TextView) activity.findViewById(R.id.balance)).getText().toString());
        activity.amountView.setText("1000");
        // The fee appears only once computed, so the test waits for non-empty text.
        settle(() -> activity.feeView.getText().length() > 0);
        assertEquals(activity.getString(R.string.withdraw_fee, "30.00"), activity.feeView.getText().toString());
        assertTrue(activity.withdrawButton.isEnabled());
        activity.withdrawButton.performClick();
        assertTrue(settle(() -> "100000".equals(backend().refusedPaymentOf("payout@tpay.test"))));
        assertFalse(activity.isFinishing());
    }
}
