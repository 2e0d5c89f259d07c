/*
 * Walks master registration from the specializations step into the new-service form and checks its
 * validation: saving with no name, then with a name but no duration, each shows an alert with its
 * reason, Back returns to the services list, and the master has no services. The row helper finds
 * a list child by the text of its label view, and alertText reads the message of the latest alert
 * dialog, or gives null when there is none.
 */
package app.registration.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.registration.activity.MasterRegistrationTest;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import testing.AppTest;

public class ServiceEditFormFragmentTest extends AppTest {
    /**
     * Scans the direct children in order and returns the first whose label text equals the given
     * text exactly, or null; children without that label id are skipped.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(com.facebook.R.id.text);
            if (label != null && text.equals(label.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private static String alertText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert exists, so a comparison with an expected text fails instead of
        // throwing.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Registration's service form: a service without a name, then without a duration, is refused with its reason;
    // Back closes the form onto the services step; nothing is saved.
    @Test
    public void serviceWithoutNameOrDurationIsRefused() throws Exception {
        RegistrationFlowActivity activity = MasterRegistrationTest.openAtStep("form1@example.com", "3");
        assertTrue(settle(() -> activity.findViewById(R.id.spec_container) != null
                && ((ViewGroup) activity.findViewById(R.id.spec_container)).getChildCount() > 0));
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.spec_container)).getChildAt(0)).getChildAt(0).performClick();
        // Continue only moves on once a kind is chosen, which the tap on the first chip above
        // does.
        activity.findViewById(R.id.btn_reg_continue).performClick();
        String addService = activity.getString(R.string.choose_service_from_base_add_service);
        // The add-service row appears once the services list is filled, so both the list and the
        // row are waited for.
        assertTrue(settle(() -> activity.findViewById(R.id.list_view) != null
                && row((ViewGroup) activity.findViewById(R.id.list_view), addService) != null));
        row((ViewGroup) activity.findViewById(R.id.list_view), addService).performClick();
        // The duration field showing marks that the service form is open.
        assertTrue(settle(() -> activity.findViewById(R.id.reg_srv_duration) != null));
        activity.findViewById(R.id.save).performClick();
        // With both fields empty, the name reason is the one shown, so name is checked before
        // duration.
        assertEquals(activity.getString(R.string.create_service_alert_empty_name), alertText());
        assertEquals("Внимание", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((EditText) activity.findViewById(R.id.name)).setText("Маникюр");
        activity.findViewById(R.id.save).performClick();
        // With a name set, the missing duration is the reason given next.
        assertEquals(activity.getString(R.string.create_service_alert_empty_time), alertText());
        settle();
        // The refused save leaves the form open.
        assertTrue(activity.findViewById(R.id.reg_srv_duration) != null);
        activity.onBackPressed();
        assertTrue(settle(() -> activity.findViewById(R.id.reg_srv_duration) == null));
        assertTrue(activity.findViewById(R.id.list_view).isShown());
        // Neither refused attempt stored a service for the master.
        assertEquals(0, EventRepository.getMasterServices(GlobalData.getInstance().getMaster()).size());
    }
}
