/*
 * Robolectric tests of the unpaid-debt reminder's two actions, each run after logging in a
 * different master. Pay starts WebViewActivity at once, and the test checks its URL. Contact is
 * awaited with settle before its ChatActivity intent is read. Both actions finish the reminder.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class DebtReminderActivityTest extends AppTest {
    // Job: the unpaid-debt reminder's pay action opens the cabinet with the session key.
    @Test
    public void payOpensCabinetWithSessionKey() throws Exception {
        TsvcMaster.login("debt@tpay.test");
        DebtReminderActivity activity = Robolectric.buildActivity(DebtReminderActivity.class).setup().get();
        activity.findViewById(R.id.debt_pay).performClick();
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL must end with the current API session key, which exists only after the login
        // above.
        assertTrue(page.getStringExtra("url_extra").endsWith("session_key=" + app.api.callbacks.CustomerApi.getInstance().getSessionKey()));
    }

    // Job: the unpaid-debt reminder's contact action opens the support chat.
    @Test
    public void contactOpensSupportChat() throws Exception {
        TsvcMaster.login("debt2@tpay.test");
        DebtReminderActivity activity = Robolectric.buildActivity(DebtReminderActivity.class).setup().get();
        activity.findViewById(R.id.debt_contact_us).performClick();
        // The chat start is awaited here, while the pay check above reads the started intent at
        // once.
        settle(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        assertEquals(ru.dalvetix.screens.chat.ChatActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
