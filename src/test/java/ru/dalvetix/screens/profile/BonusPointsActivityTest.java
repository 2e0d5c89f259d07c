package ru.dalvetix.screens.profile;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.dalvetix.client.R;
import testing.AppTest;
import testing.SignedInCustomer;

public class BonusPointsActivityTest extends AppTest {
    private static String shownBalance() {
        BonusPointsActivity activity = Robolectric.buildActivity(BonusPointsActivity.class).setup().get();
        return ((TextView) activity.findViewById(R.id.bonus_points)).getText().toString();
    }

    // Job: a signed-in client sees their own bonus points.
    @Test
    public void showsTheClientsBalance() throws Exception {
        SignedInCustomer.register("79161119001", "Нина");
        assertTrue(shownBalance().startsWith("Ваш баланс: 0 "));
    }

    // Without a session the screen shows the fixed 100 points.
    @Test
    public void showsHundredWithoutSession() throws Exception {
        assertTrue(shownBalance().startsWith("Ваш баланс: 100 "));
    }
}
