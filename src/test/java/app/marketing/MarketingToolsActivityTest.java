package app.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import testing.AppTest;
import testing.TsvcMaster;

public class MarketingToolsActivityTest extends AppTest {
    // Job: open the marketing tools and, from "add", the list of notices.
    @Test
    public void toolsOpenAndAddShowsNotices() throws Exception {
        TsvcMaster.login("marketing@tpay.test");
        MarketingToolsActivity tools = Robolectric.buildActivity(MarketingToolsActivity.class).setup().get();
        settle();
        assertFalse(tools.isFinishing());
        tools.addNotificationButton.performClick();
        settle(() -> Shadows.shadowOf(tools).peekNextStartedActivity() != null);
        Intent notices = Shadows.shadowOf(tools).getNextStartedActivity();
        assertEquals(MarketingNoticeActivity.class.getName(), notices.getComponent().getClassName());
        MarketingNoticeActivity activity = Robolectric.buildActivity(MarketingNoticeActivity.class, notices).setup().get();
        assertFalse(activity.isFinishing());
    }
}
