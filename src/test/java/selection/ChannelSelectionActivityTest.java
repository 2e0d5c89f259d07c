/*
 * Drives the channel picker through Robolectric. It is started with two offered channels, one of
 * them already ticked, and its rows are tapped. The save menu item is then expected to finish it
 * with RESULT_OK and the ticked channels in the result. The same extra key is used for the input
 * selection and for the returned one.
 */
package selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import ru.dalvetix.client.R;
import testing.AppTest;

public class ChannelSelectionActivityTest extends AppTest {
    // Job: channel selection: the offered channels are listed, taps tick and untick them, save returns the ticked ones.
    @Test
    public void ticksChannelsAndReturnsTheSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelSelectionActivity.class)
                .putExtra("ChannelSelectionActivity.EXTRA_OPTIONS", new ArrayList<>(Arrays.asList("email", "sms_server")))
                .putExtra("ChannelSelectionActivity.EXTRA_SELECTED", new ArrayList<>(Arrays.asList("email")));
        ChannelSelectionActivity activity = Robolectric.buildActivity(ChannelSelectionActivity.class, intent).setup().get();
        ViewGroup rows = activity.channelContainer;
        assertEquals(2, rows.getChildCount());

        // Row 0 is the pre-ticked email and row 1 is sms_server, so these taps untick email and
        // tick sms_server, leaving only sms_server in the result.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("sms_server"),
                Shadows.shadowOf(activity).getResultIntent().getStringArrayListExtra("ChannelSelectionActivity.EXTRA_SELECTED"));
    }
}
