/*
 * Checks the conversation list against the test backend: a chat the customer starts appears as
 * read, and a message a master posts over HTTP appears as unread until the customer opens it from
 * the list. The master's side is a raw form POST made with the master's session key, while the app
 * itself is signed in as the customer.
 */
package ru.dalvetix.screens.chat.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.chat.ChatActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ConversationListActivityTest extends AppTest {
    /**
     * Builds and runs an activity of any type up to resumed from the given intent.
     */
    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    // Job: list conversations: the chat opened with a master shows in the list, read.
    @Test
    public void listsTheConversationJustStarted() throws Exception {
        SignedInCustomer.register("79161117101", "Вера");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("ChatActivity.EXTRA_RECIPIENT_ID", "m_7101");
        ChatActivity chat = start(ChatActivity.class, intent);
        chat.messageInput.setText("Добрый день");
        chat.sendButton.performClick();
        assertTrue(settle(() -> chat.adapter.getItemCount() == 1));
        ConversationListActivity list = start(ConversationListActivity.class, new Intent());
        assertTrue(settle(() -> list.adapter.items.size() == 1));
        assertEquals(chat.viewModel.conversation.id, list.conversations.get(0).id);
        assertTrue(list.conversations.get(0).isRead());
    }

    /** The master (another device) writes to a client's chat id with the master's own session key. */
    private static void masterWrites(String masterKey, String clientChatId, String text) throws Exception {
        // Posts form-encoded text to the client's chat id with the session key in the query; the
        // text is percent-encoded as UTF-8, with spaces as +.
        HttpURLConnection post = (HttpURLConnection) new URL(app.config.AppConstants.baseUrl + "/conversations/with/"
                + clientChatId + "/messages?session_key=" + masterKey).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("text=" + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    private static View row(ConversationListActivity list, int position) {
        // Lays the list out by hand at 1000x2000 so rows exist as views; the animator is removed
        // so no row is held mid-animation, and findViewByPosition returns null for a row that was
        // not laid out.
        list.recyclerView.setItemAnimator(null);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        return list.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    // Job: a master's message shows as an unread conversation; opening it marks it read.
    @Test
    public void unreadConversationIsMarkedReadWhenOpened() throws Exception {
        Master master = TsvcMaster.login("chat-unread@example.com");
        // Read while the master is the signed-in user; the client registers only afterwards.
        String masterKey = CustomerApi.getInstance().getSessionKey();
        Customer client = SignedInCustomer.register("79161117102", "Вера");
        masterWrites(masterKey, client.getChatUserId(), "Жду вас завтра");

        ConversationListActivity list = start(ConversationListActivity.class, new Intent());
        assertTrue(settle(() -> list.adapter.items.size() == 1));
        assertFalse(list.conversations.get(0).isRead());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unread).getVisibility());
        assertEquals(master.name, ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

        // Clicking the row starts the chat, which is then built from that started intent and must
        // load the master's one message.
        row(list, 0).performClick();
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        ChatActivity chat = start(ChatActivity.class, open);
        assertTrue(settle(() -> chat.adapter.getItemCount() == 1));
        assertEquals("Жду вас завтра", chat.adapter.messages.get(0).body);
        // The list activity stays alive, and its first conversation must turn read once the chat
        // is open, with its unread marker hidden.
        assertTrue(settle(() -> list.conversations.size() == 1 && list.conversations.get(0).isRead()));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.unread).getVisibility());
    }
}
