package app.payment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.screens.profile.prepayment.PrepaymentSettingsActivity;
import testing.AppTest;
import testing.SignedInMaster;

public class CardAddControllerTest extends AppTest {
    // Job: add a payment card; with no card the add button shows, and the card link is refused while unpaid.
    @Test
    public void addingCardIsOfferedAndRefusedWhileUnpaid() throws Exception {
        SignedInMaster.register("card@tpay.test");
        PrepaymentSettingsActivity activity = Robolectric.buildActivity(PrepaymentSettingsActivity.class).setup().get();
        CardAddController cards = activity.webBridge;
        settle(() -> cards.addButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cards.removeButton.getVisibility());
        cards.addButton.performClick();
        settle();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, cards.addButton.getVisibility());
    }
}
