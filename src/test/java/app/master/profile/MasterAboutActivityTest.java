package app.master.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import testing.AppTest;
import testing.TsvcMaster;

public class MasterAboutActivityTest extends AppTest {
    // Job: edit the about text: saving is offered only for a changed text; saving closes the form, the server
    // takes the text, and the form shows it when opened again.
    @Test
    public void savesChangedAboutText() throws Exception {
        TsvcMaster.login("about1@example.com");
        MasterAboutActivity activity = Robolectric.buildActivity(MasterAboutActivity.class).setup().get();
        assertFalse(activity.confirmView.isEnabled());
        activity.aboutText.setText("Стрижки и укладки");
        assertTrue(activity.confirmView.isEnabled());
        activity.aboutText.setText("");
        assertFalse(activity.confirmView.isEnabled());
        activity.aboutText.setText("Стрижки и укладки");
        activity.confirmView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(TsvcMaster.holds("/master/me", "Стрижки и укладки"));
        MasterAboutActivity again = Robolectric.buildActivity(MasterAboutActivity.class).setup().get();
        assertEquals("Стрижки и укладки", again.aboutText.getText().toString());
    }
}
