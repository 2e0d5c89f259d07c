package app.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;
import testing.TsvcMaster;

public class PaywallActivityTest extends AppTest {
    // Job: see the paywall and tariffs with their prices; a purchase is refused while unpaid.
    @Test
    public void showsTariffPricesAndRefusedPurchaseKeepsPaywall() throws Exception {
        assertNotNull(TsvcMaster.login("paywall@tpay.test"));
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
        assertFalse(activity.isFinishing());
        assertEquals(ru.dalvetix.model.Master.Tariff.basic, TsvcMaster.reload().tariff);
    }
}
