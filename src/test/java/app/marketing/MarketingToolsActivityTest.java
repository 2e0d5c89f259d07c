/*
 * Exercises the marketing tools screen against the test backend. One test saves a birthday mailing
 * through CustomerApi, opens the tools, waits for its row and follows the add button to
 * MarketingNoticeActivity. The other posts a birthday date event and checks that leaving the tools
 * removes it from the server.
 */
package app.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class MarketingToolsActivityTest extends AppTest {
    // Job: open the marketing tools, which list the master's saved mailings, and, from "add", the list of notices.
    @Test
    public void toolsOpenAndAddShowsNotices() throws Exception {
        TsvcMaster.login("marketing@tpay.test");
        MarketingTemplate birthday = new MarketingTemplate();
        birthday.type = "birthday";
        birthday.name = "Birthday";
        MarketingTemplate.Notice notice = new MarketingTemplate.Notice();
        notice.name = "SMS";
        birthday.notices.add(notice);
        // The mailing is saved on the server before the screen opens, so the list it loads holds
        // it.
        TsvcMaster.<MarketingTemplates.TemplateSet>ok(cb -> CustomerApi.getInstance()
                .saveMarketingTemplate(new MarketingTemplates.TemplateSet(birthday, null), cb));

        MarketingToolsActivity tools = Robolectric.buildActivity(MarketingToolsActivity.class).setup().get();
        // The row text joins the mailing's name with its notice's name in brackets.
        assertTrue(settle(() -> Views.withText(tools.templateList, "Birthday (SMS)") != null));
        tools.addNotificationButton.performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it.
        settle(() -> Shadows.shadowOf(tools).peekNextStartedActivity() != null);
        Intent notices = Shadows.shadowOf(tools).getNextStartedActivity();
        assertEquals(MarketingNoticeActivity.class.getName(), notices.getComponent().getClassName());
        // The notices screen is built from the very intent the tools started, and it must stay
        // open with at least one row.
        MarketingNoticeActivity activity = Robolectric.buildActivity(MarketingNoticeActivity.class, notices).setup().get();
        assertFalse(activity.isFinishing());
        RecyclerView list = activity.findViewById(R.id.list_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    // Job: leaving the marketing tools deletes from the server a mailing date that no saved mailing keeps.
    @Test
    public void leavingToolsDeletesUnkeptDateEvent() throws Exception {
        TsvcMaster.login("marketing-delete@tpay.test");
        DateEvent birthday = new DateEvent();
        birthday.type = "birthday";
        // No saved mailing uses this date event.
        TsvcMaster.<DateEvent>ok(cb -> ApiProvider.getApi().postDateEvent(birthday, CustomerApi.getInstance().getSessionKey(), cb));
        ActivityController<MarketingToolsActivity> tools = Robolectric.buildActivity(MarketingToolsActivity.class).setup();
        Shadows.shadowOf(tools.get()).clickMenuItem(android.R.id.home);
        // Pressing home and then running pause, stop and destroy covers the leave path; afterwards
        // the server's date_events list must be empty.
        tools.pause().stop().destroy();
        assertTrue(TsvcMaster.holds("/marketing/date_events", "\"date_events\":[]"));
    }
}
