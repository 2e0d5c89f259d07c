package ru.dalvetix.screens.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import app.ui.ChatNoteTabsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import repository.EventRepository;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class ContactSelectionActivityTest extends AppTest {
    // Job: the master adds a chat from the chats tab and picks the second client (the chat that should then open is not reached yet).
    @Test
    public void picksClientForANewChat() throws Exception {
        TsvcMaster.login("contactpick@tpay.test");
        TsvcMaster.finishRegistration();
        TsvcMaster.client("Анна", "79160001101");
        Contact olga = new Contact();
        olga.name = "Ольга";
        olga.phone = "79160001102";
        olga.chat_user_id = "c_1102";
        TsvcMaster.<List<Contact>>ok(cb -> CustomerApi.getInstance().postContacts(Collections.singletonList(olga), cb));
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
        // The picked client comes back under the key ConversationListFragment reads.
        assertEquals(olga.phone, EventRepository.findContact(chooserShadow.getResultIntent().getIntExtra(ContactSelectionActivity.EXTRA_CONTACT_ID, 0)).phone);
    }
}
