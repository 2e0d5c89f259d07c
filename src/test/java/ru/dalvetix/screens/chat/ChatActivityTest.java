package ru.dalvetix.screens.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.dalvetix.client.R;

import testing.AppTest;
import testing.SignedInCustomer;

public class ChatActivityTest extends AppTest {
    private ChatActivity open(String recipientId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("ChatActivity.EXTRA_RECIPIENT_ID", recipientId);
        intent.putExtra("ChatActivity.EXTRA_RECIPIENT_NAME", "Мастер");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent);
        return controller.setup().get();
    }

    // Job: open a chat with a master, send a message and see it come back.
    @Test
    public void sendsMessageAndSeesItBack() throws Exception {
        SignedInCustomer.register("79161117001", "Вера");
        ChatActivity activity = open("m_7001");
        activity.messageInput.setText("  Здравствуйте  ");
        activity.sendButton.performClick();
        assertTrue(settle(() -> activity.adapter.getItemCount() == 1));
        assertEquals("Здравствуйте", activity.adapter.messages.get(0).body);
        assertEquals(0, activity.messageInput.length());
    }

    // Whitespace alone sends nothing.
    @Test
    public void blankMessageIsNotSent() throws Exception {
        SignedInCustomer.register("79161117002", "Вера");
        ChatActivity activity = open("m_7002");
        activity.messageInput.setText("   ");
        activity.sendButton.performClick();
        settle();
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(activity.viewModel.conversation == null);
    }
}
