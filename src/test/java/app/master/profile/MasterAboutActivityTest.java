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
    // Job: edit the about text: saving is offered only for a changed text; saving closes the form and the form
    // shows the saved text when opened again (a local change, laid over the server's copy).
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
        TsvcMaster.reload();
        MasterAboutActivity again = Robolectric.buildActivity(MasterAboutActivity.class).setup().get();
        assertEquals("Стрижки и укладки", again.aboutText.getText().toString());
    }
}
