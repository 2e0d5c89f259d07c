package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.dalvetix.client.R;
import testing.AppTest;

public class LaunchActivityTest extends AppTest {
    // Job: the app starts on the welcome screen when nobody is logged in.
    @Test
    public void startsOnWelcomeWithNobodyLoggedIn() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }
}
