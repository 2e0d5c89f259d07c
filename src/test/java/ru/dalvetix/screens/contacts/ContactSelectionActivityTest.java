package ru.dalvetix.screens.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.ui.ChatNoteTabsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.chat.ChatActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;
import testing.Views;

public class ContactSelectionActivityTest extends AppTest {
    // Job: the master adds a chat from the chats tab, picks a client who uses the app, and writes to her in the chat that opens.
    @Test
    public void picksClientForANewChat() throws Exception {
        Customer olga = SignedInCustomer.register("79160001102", "Ольга");
        TsvcMaster.login("contactpick@tpay.test");
        TsvcMaster.finishRegistration();
        TsvcMaster.client("Анна", "79160001101");
        TsvcMaster.client("Ольга", "79160001102");
        MainActivity main = MainActivityTest.launch();
        ChatNoteTabsFragment tabs = (ChatNoteTabsFragment) MainActivityTest.open(main, R.string.title_notifications);
        tabs.chatsTab.performClick();
        settle();
        ShadowActivity shadow = Shadows.shadowOf(main);
        shadow.clearNextStartedActivities(); // the dashboard's hint from the launch
        shadow.clickMenuItem(R.id.action_add_action);
        // Started for a result: receiveResult below finds its request code.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(ContactSelectionActivity.class.getName(), pick.getComponent().getClassName());

        ContactSelectionActivity chooser = Robolectric.buildActivity(ContactSelectionActivity.class, pick).setup().get();
        RecyclerView rows = chooser.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        rows.findContainingItemView(Views.withText(rows, "Ольга")).performClick();
        ShadowActivity chooserShadow = Shadows.shadowOf(chooser);
        shadow.receiveResult(pick, chooserShadow.getResultCode(), chooserShadow.getResultIntent());
        // The chat with the picked client opens; a message sent there reaches the server's conversation with her.
        assertTrue(settle(() -> shadow.peekNextStartedActivity() != null));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadow.getNextStartedActivity()).setup().get();
        assertTrue(settle(() -> chat.getTitle().toString().contains("Ольга")));
        chat.messageInput.setText("Запись на пятницу");
        chat.sendButton.performClick();
        assertTrue(settle(() -> chat.adapter.getItemCount() == 1));
        assertTrue(TsvcMaster.backendGet("/conversations/with/m_" + olga.id).contains("Запись на пятницу"));
    }
}
