/*
 * Feeds chat pushes to the job service by calling onHandleWork directly and checks the
 * notifications it posts. Each notification is looked up by the tag "chat_" plus the conversation
 * id with id 0, and its content PendingIntent is unwrapped to the saved intent, which must open
 * ChatActivity on the right conversation.
 */
package ru.dalvetix.screens.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.Customer;
import ru.dalvetix.screens.chat.ChatActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ChatJobIntentServiceTest extends AppTest {
    // Job: a chat push posts a notification that opens the right conversation with the new message.
    @Test
    public void chatPushOpensItsConversation() throws Exception {
        TsvcMaster.login("chat-push@example.com");
        String masterKey = CustomerApi.getInstance().getSessionKey();
        Customer client = SignedInCustomer.register("79161117201", "Вера");
        // The master writes to the client over HTTP, so a conversation with one message exists on
        // the server.
        HttpURLConnection post = (HttpURLConnection) new URL(app.config.AppConstants.baseUrl + "/conversations/with/"
                + client.getChatUserId() + "/messages?session_key=" + masterKey).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(("text=" + URLEncoder.encode("Запись подтверждена", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        // Takes the id of the first entry in the "conversations" array of /conversations; the
        // newly registered client has only the chat just written.
        String conversationId = JsonParser.parseString(TsvcMaster.backendGet("/conversations")).getAsJsonObject()
                .getAsJsonArray("conversations").get(0).getAsJsonObject().get("id").getAsString();

        // The push's data is given as two extras, the conversation id and its text.
        Intent push = new Intent()
                .putExtra("ChatJobIntentService.DATA_CONVERSATION_ID", conversationId)
                .putExtra("ChatJobIntentService.DATA_CONVERSATION_TEXT", "Запись подтверждена");
        // onHandleWork runs synchronously here, so the notification is posted by the time it
        // returns.
        Robolectric.buildService(ChatJobIntentService.class).create().get().onHandleWork(push);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag "chat_" + id, for example "chat_m_101", with notification id 0.
        Notification notification = Shadows.shadowOf(manager).getNotification("chat_" + conversationId, 0);
        assertNotNull(notification);
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat opened from the notification must load the message posted above.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertTrue(settle(() -> chat.adapter.getItemCount() == 1));
        assertEquals("Запись подтверждена", chat.adapter.messages.get(0).body);
    }

    // Two chats push in turn: the first chat's notification still opens the first chat.
    @Test
    public void eachChatNotificationOpensItsOwnConversation() throws Exception {
        TsvcMaster.login("chat-push-two@example.com");
        // One service instance handles both pushes in turn.
        ChatJobIntentService service = Robolectric.buildService(ChatJobIntentService.class).create().get();
        for (String id : new String[] {"m_101", "m_102"}) {
            service.onHandleWork(new Intent().putExtra("ChatJobIntentService.DATA_CONVERSATION_ID", id)
                    .putExtra("ChatJobIntentService.DATA_CONVERSATION_TEXT", "Добрый день"));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's saved intent must still carry m_101, not the extras of the push
        // handled after it.
        Intent open = Shadows.shadowOf(Shadows.shadowOf(manager).getNotification("chat_m_101", 0).contentIntent).getSavedIntent();
        assertEquals("m_101", open.getStringExtra("ChatActivity.EXTRA_CONVERSATION_ID"));
    }
}
