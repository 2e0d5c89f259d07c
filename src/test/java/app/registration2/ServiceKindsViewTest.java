/*
 * Checks the specializations step of master registration: the continue button is enabled only
 * while some kind is selected, a second tap on a kind drops it, and continuing saves just the
 * selected kinds and moves the registration to its next status.
 */
package app.registration2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.registration.activity.MasterRegistrationTest;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import testing.AppTest;
import testing.Views;

public class ServiceKindsViewTest extends AppTest {
    // Registration's specializations: continue waits for a kind, a second tap drops it, the chosen ones are saved.
    @Test
    public void continueFollowsChosenKindsWhichAreSaved() throws Exception {
        RegistrationFlowActivity activity = MasterRegistrationTest.openAtStep("kinds1@example.com", "3");
        assertTrue(settle(() -> activity.findViewById(R.id.spec_container) != null
                && Views.withText(activity.findViewById(R.id.spec_container), "Косметолог") != null));
        View continueButton = activity.findViewById(R.id.btn_reg_continue);
        // Disabled while nothing is chosen.
        assertFalse(continueButton.isEnabled());
        View cosmetologist = Views.withText(activity.findViewById(R.id.spec_container), "Косметолог");
        View hairdresser = Views.withText(activity.findViewById(R.id.spec_container), "Парикмахер");
        cosmetologist.performClick();
        assertTrue(continueButton.isEnabled());
        // A second tap on the same kind deselects it, and with none left continue is disabled
        // again.
        cosmetologist.performClick();
        assertFalse(cosmetologist.isSelected());
        assertFalse(continueButton.isEnabled());
        hairdresser.performClick();
        continueButton.performClick();
        assertTrue(settle(() -> activity.findViewById(R.id.list_view) != null));
        // Status moves from step 3 to 4, and only the hairdresser is saved since the cosmetologist
        // was dropped before continuing.
        assertEquals("4", GlobalData.getInstance().getMaster().registration_status);
        assertEquals(1, GlobalData.getInstance().getMaster().getMasterKinds().size());
        assertEquals("Парикмахер", GlobalData.getInstance().getMaster().getMasterKinds().get(0).name);
    }
}
