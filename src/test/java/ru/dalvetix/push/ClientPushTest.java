/*
 * Robolectric tests of what the customer's main screen starts when it is launched with a tapped
 * push's data as extras. Each test registers a signed-in customer, builds CustomerMainActivity
 * with a hand-made intent, reads the intents it started from its shadow, and then finishes it. The
 * first test runs both routes, a deep link and no link, through the shared tap helper. The second
 * drains the started intents until it meets the chat one.
 */
package ru.dalvetix.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.webview.CustomerWebViewActivity;
import testing.AppTest;
import testing.SignedInCustomer;

public class ClientPushTest extends AppTest {
    /** What a tapped client push opens: Firebase hands its data to the launched main screen as string extras. */
    private static Intent tap(String deepLink) {
        // Id and category go in as strings, "41" and "2"; the assertions below read them back from
        // the started intent as the ints 41 and 2.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra("notification_id", "41").putExtra("message", "Your booking is confirmed")
                .putExtra("title", "Booking").putExtra("category", "2");
        if (deepLink != null) {
            push.putExtra("deep_link", deepLink);
        }
        // create() alone is enough for the screen to act on the push; only the first intent it
        // starts is returned.
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class, push).create().get();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        // The screen is finished before returning, so each call to tap leaves no live main screen
        // behind.
        main.finish();
        return opened;
    }

    // Job: a tapped push opens its link in the web view, or else the main screen's notifications, with its message.
    @Test
    public void tappedPushOpensItsLinkOrTheNotifications() throws Exception {
        SignedInCustomer.register("79160003311", "Vera");
        Intent link = tap("https://salon.test/offer");
        assertEquals(CustomerWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://salon.test/offer", link.getStringExtra("url_extra"));
        // The push's id travels on under a new key, push_notification_id, rather than
        // notification_id.
        assertEquals(41, link.getIntExtra("push_notification_id", 0));

        // With no deep_link the main screen starts itself again, aimed at the notifications menu
        // item, and forwards the message and the category.
        Intent list = tap(null);
        assertEquals(CustomerMainActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(R.id.main_menu_notifications, list.getIntExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, 0));
        assertEquals("Your booking is confirmed", list.getStringExtra("message"));
        assertEquals(2, list.getIntExtra("category", 0));
    }

    // Job: a tapped chat push with a photo and no text opens its conversation.
    @Test
    public void tappedChatPushWithoutTextOpensItsConversation() throws Exception {
        SignedInCustomer.register("79160003312", "Olga");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra("notification_id", "42")
                .putExtra("data", "{\"conversation_id\":\"c9\",\"img_url\":\"http://salon.test/p.jpg\"}");
        CustomerMainActivity main = Robolectric.buildActivity(CustomerMainActivity.class, push).create().get();
        Intent started;
        // The empty loop skips every started activity that is not ChatActivity; it stops on the
        // chat intent, or on null when none is left.
        while ((started = Shadows.shadowOf(main).getNextStartedActivity()) != null
                && !ChatActivity.class.getName().equals(started.getComponent().getClassName())) {
        }
        main.finish();
        // The conversation id comes from the conversation_id field of the push's JSON data extra,
        // although the push has no message text.
        assertEquals("c9", started.getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID"));
    }
}
