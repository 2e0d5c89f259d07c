package app.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class PaywallActivityTest extends AppTest {
    // Job: see the paywall and tariffs with their prices; buying the chosen tariff asks the payment side for
    // its period, and the refusal keeps the paywall and the basic tariff.
    @Test
    public void showsTariffPricesAndRefusedPurchaseKeepsPaywall() throws Exception {
        assertNotNull(TsvcMaster.login("paywall@tpay.test"));
        assertNull(backend().refusedPaymentOf("paywall@tpay.test"));
        PaywallActivity activity = Robolectric.buildActivity(PaywallActivity.class).setup().get();
        TextView yearPrice = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.binding.tarifFirst.root).getChildAt(0)).getChildAt(2);
        settle(() -> yearPrice.getText().length() > 0);
        assertEquals("76.73 в неделю", yearPrice.getText().toString());
        activity.binding.next.performClick();
        settle();
        PaywallConfirmFragment confirm = (PaywallConfirmFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("95.77 в неделю", confirm.getBinding().priceWeek.getText().toString());
        confirm.getBinding().next.performClick();
        settle();
        assertEquals("half_year", backend().refusedPaymentOf("paywall@tpay.test"));
        assertFalse(activity.isFinishing());
        assertEquals(confirm, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals(ru.dalvetix.model.Master.Tariff.basic, TsvcMaster.reload().tariff);
    }

    // The examples show their incomes grouped in threes with one space, after the currency sign: 234400 reads "234 400".
    @Test
    public void examplesGroupIncomeDigits() throws Exception {
        assertNotNull(TsvcMaster.login("examples@tpay.test"));
        PaywallActivity activity = Robolectric.buildActivity(PaywallActivity.class).setup().get();
        settle();
        TextView income = (TextView) Views.find(activity.binding.pager,
                v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("400"));
        assertEquals("₽ 234 400", income.getText().toString());
    }
}
