/*
 * Runs the partner-offers flow end to end: a master with one session and one backend partner offer
 * opens the partner section of the main screen. The test waits for the list to load and lays it
 * out so its first row exists. It then opens the offer's details screen from the started intent
 * and expands the promo-code section, which fetches a code from the server.
 */
package partner;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class PartnerFragmentTest extends AppTest {
    // Job: see the partner offers (the drawer's row, shown once the master has sessions), open one and get its promo code from the server.
    @Test
    public void offerIsListedAndItsPromoCodeFetched() throws Exception {
        // The session is created before registration finishes, so the master already has sessions
        // when the main screen decides whether to show the partner row.
        TsvcMaster.session(TsvcMaster.login("partner@tpay.test"), "1000");
        backend().addPartnerOffer("partner@tpay.test", "Кофейня", "Кофе со скидкой");
        TsvcMaster.finishRegistration();
        MainActivity host = MainActivityTest.launch();
        PartnerFragment fragment = (PartnerFragment) MainActivityTest.open(host, R.string.title_partner);
        settle(() -> fragment.adapter.items.size() == 1);
        // Measure specs of 0 are unspecified, and the explicit layout then gives the list a 480 by
        // 800 area, so a view exists for position 0.
        fragment.list.measure(0, 0);
        fragment.list.layout(0, 0, 480, 800);
        View row = fragment.list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        Intent details = Shadows.shadowOf(host).getNextStartedActivity();
        PartnerDetailsActivity activity = Robolectric.buildActivity(PartnerDetailsActivity.class, details).setup().get();
        assertEquals("Кофейня", ((TextView) activity.findViewById(R.id.partner_name)).getText().toString());
        // Tapping the dropdown's header is what asks the server for the code. The code field stays
        // empty until the reply arrives.
        activity.findViewById(R.id.partner_dropdown_promocode).findViewById(R.id.header).performClick();
        TextView code = activity.findViewById(R.id.partner_promocode);
        settle(() -> code.getText().length() > 0);
        // The fetched code is expected to be six characters long.
        assertEquals(6, code.getText().length());
    }
}
