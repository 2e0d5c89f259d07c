/*
 * Simulates tapping a push notification: LaunchActivity is built with the push's message,
 * notification id and JSON data extras. The tests then check which screen it starts and with which
 * extras.
 */
package app.gcm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.launch.LaunchActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.WebViewActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class PushMessagingServiceTest extends AppTest {
    private Intent tapPush(String data) throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("message", "Новый клиент").putExtra("notification_id", "12").putExtra("data", data);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, push).setup().get();
        settle();
        // getNextStartedActivity removes intents in start order: the first is returned as the
        // screen the push opens, and the one started after it must be MainActivity.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return opened;
    }

    // Job: a tapped push opens the screen its action names, with its session.
    @Test
    public void pushActionOpensItsScreen() throws Exception {
        TsvcMaster.login("push-action@salon.test");
        TsvcMaster.finishRegistration();
        Intent opened = tapPush("{\"id\":7,\"action\":\"open_new_customers\"}");
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("true", opened.getStringExtra("new_clients"));
        // The id from the push's data comes back as event_id, and the notification_id extra, given
        // as the string 12, comes back as an int.
        assertEquals(7, opened.getIntExtra("event_id", 0));
        assertEquals(12, opened.getIntExtra("notification_id", 0));
    }

    // A push with a link and no action opens the link.
    @Test
    public void pushWithLinkOpensWebView() throws Exception {
        TsvcMaster.login("push-link@salon.test");
        TsvcMaster.finishRegistration();
        Intent opened = tapPush("{\"url\":\"salon.test/news\"}");
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://salon.test/news", opened.getStringExtra("url_extra"));
    }
}
