package ru.dalvetix.screens.chat.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.chat.ChatActivity;
import testing.AppTest;
import testing.SignedInCustomer;

public class ConversationListActivityTest extends AppTest {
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
}
