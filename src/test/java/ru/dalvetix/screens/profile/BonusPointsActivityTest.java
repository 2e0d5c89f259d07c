/*
 * The tests check the bonus balance text: a signed-in client whose backend balance is 250 sees
 * 250, and without a session the screen shows 100. The shownBalance helper builds a fresh activity
 * on each call, so it reflects whatever is loaded at that moment.
 */
package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.User;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class BonusPointsActivityTest extends AppTest {
    private static String shownBalance() {
        BonusPointsActivity activity = Robolectric.buildActivity(BonusPointsActivity.class).setup().get();
        return ((TextView) activity.findViewById(R.id.bonus_points)).getText().toString();
    }

    // Job: a signed-in client sees their own bonus points.
    @Test
    public void showsTheClientsBalance() throws Exception {
        SignedInCustomer.register("79161119001", "Нина");
        backend().setBonusPoints("79161119001", 250);
        // The customer profile is fetched again after the backend change, so the screen opened
        // next sees 250.
        TsvcMaster.<User>ok(cb -> CustomerApi.getInstance().getMeCustomer(cb, true));
        String shown = shownBalance();
        // Only the prefix is checked, with the text passed as the failure message.
        assertTrue(shown, shown.startsWith("Ваш баланс: 250 "));
    }

    // Without a session the screen shows the fixed 100 points.
    @Test
    public void showsHundredWithoutSession() throws Exception {
        assertTrue(shownBalance().startsWith("Ваш баланс: 100 "));
    }
}
