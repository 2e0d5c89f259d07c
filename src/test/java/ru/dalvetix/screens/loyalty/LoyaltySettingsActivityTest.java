/*
 * Exercises the master's loyalty settings screen through its switch, its step list and the step
 * editor. Paid status is loaded from the backend before the screen is built, and after the premium
 * flag changes it is loaded again before the switch is tried. Step editing is a round trip: the
 * settings screen starts the editor, the editor's result code is handed back with receiveResult,
 * and the step adapter is awaited until it shows the new count.
 */
package ru.dalvetix.screens.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import testing.AppTest;
import testing.Network;
import testing.TsvcMaster;

public class LoyaltySettingsActivityTest extends AppTest {
    // Job: a locked feature (the loyalty program) stays locked while unpaid, and opens once paid.
    @Test
    public void loyaltyProgramLockedWhileUnpaid() throws Exception {
        TsvcMaster.login("locked@tpay.test");
        TsvcMaster.loadPaidStatus();
        LoyaltySettingsActivity activity = Robolectric.buildActivity(LoyaltySettingsActivity.class).setup().get();
        activity.loyaltySwitch.setChecked(true);
        settle();
        // While the program is unpaid, the screen turns the switch back off after
        // setChecked(true); settle lets that reaction run before the check.
        assertFalse(activity.loyaltySwitch.isChecked());
        backend().setPremium("locked@tpay.test", true);
        // Paid status is reloaded after the backend change and before the switch is tried again.
        TsvcMaster.loadPaidStatus();
        activity.loyaltySwitch.setChecked(true);
        settle();
        assertTrue(activity.loyaltySwitch.isChecked());
    }

    // Job: set up the loyalty program's steps: add a step, see it listed, delete it.
    @Test
    public void addAndDeleteLoyaltyStep() throws Exception {
        TsvcMaster.login("loyalty@tpay.test");
        LoyaltySettingsActivity settings = Robolectric.buildActivity(LoyaltySettingsActivity.class).setup().get();
        settings.addStepButton.performClick();
        Intent add = Shadows.shadowOf(settings).getNextStartedActivity();
        LoyaltyStepEditActivity edit = Robolectric.buildActivity(LoyaltyStepEditActivity.class, add).setup().get();
        edit.sessionsInput.setText("5");
        edit.percentInput.setText("10");
        Shadows.shadowOf(edit).clickMenuItem(R.id.action_save);
        settle(edit::isFinishing);
        // The editor's result code is passed back to the settings screen by hand with the same
        // intent that started the editor, since the two activities were built separately.
        Shadows.shadowOf(settings).receiveResult(add, Shadows.shadowOf(edit).getResultCode(), null);
        // The count changes only after the settings screen reloads its steps, so it is awaited
        // before the exact assertion.
        settle(() -> settings.stepAdapter.getCount() == 1);
        assertEquals(1, settings.stepAdapter.getCount());
        settings.stepList.performItemClick(null, 0, 0);
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        LoyaltyStepEditActivity existing = Robolectric.buildActivity(LoyaltyStepEditActivity.class, open).setup().get();
        assertEquals("5", existing.sessionsInput.getText().toString());
        existing.deleteButton.performClick();
        settle(existing::isFinishing);
        Shadows.shadowOf(settings).receiveResult(open, Shadows.shadowOf(existing).getResultCode(), null);
        settle(() -> settings.stepAdapter.getCount() == 0);
        assertEquals(0, settings.stepAdapter.getCount());
    }

    // Job: the steps live on the server, so in offline mode (the phone offline, the mode on) the step list is hidden.
    @Test
    public void offlineModeHidesTheSteps() throws Exception {
        TsvcMaster.login("offline@tpay.test");
        backend().setPremium("offline@tpay.test", true);
        TsvcMaster.loadPaidStatus();
        LoyaltySettingsActivity activity = Robolectric.buildActivity(LoyaltySettingsActivity.class).setup().get();
        activity.loyaltySwitch.setChecked(true);
        settle();
        assertEquals(View.VISIBLE, activity.stepList.getVisibility());
        Network.set(false);
        // There is no settle here: turning the network off must hide the list at once.
        assertEquals(View.GONE, activity.stepList.getVisibility());
    }
}
