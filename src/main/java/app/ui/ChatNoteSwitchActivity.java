/*
 * Switches a single container between three pages. Each page is a fresh fragment put in by show(),
 * which also marks just the matching tab as selected. The notifications page is opened on first
 * creation. refreshBadges counts unread chats and unread notifications and writes them into the
 * tab titles; onCreate calls it, and because it is public it can be called again when the counts
 * change.
 */
package app.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;

import app.conversations.ui.ConversationListFragment;
import app.listeners.ClickDispatcher;
import app.notify.NotificationsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.chat.Conversation;

/**
 * The master's messages on one screen: chats, notifications and WhatsApp reminders, one page at a
 * time, switched by the tabs on top. The chat and notification tabs show how many are unread.
 */
public class ChatNoteSwitchActivity extends AppCompatActivity {

    public TextView chatsTab;
    public TextView notificationsTab;
    public TextView remindersTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_note_switch);
        chatsTab = (TextView) findViewById(R.id.tab_chats);
        notificationsTab = (TextView) findViewById(R.id.tab_notifications);
        remindersTab = (TextView) findViewById(R.id.tab_reminders);
        chatsTab.setOnClickListener(new ClickRouter(this, 1));
        notificationsTab.setOnClickListener(v -> showNotifications());
        remindersTab.setOnClickListener(new ClickDispatcher(this, 3));
        // On recreation the fragment manager restores the page that was in the container, so a
        // page is put in only on first creation.
        if (savedInstanceState == null) {
            showNotifications();
        }
        refreshBadges();
    }

    /**
     * replace removes whatever page is in the container. Nothing is added to the back stack, so
     * Back leaves the activity instead of returning to the previous tab.
     */
    private void show(Fragment page, TextView tab) {
        chatsTab.setSelected(tab == chatsTab);
        notificationsTab.setSelected(tab == notificationsTab);
        remindersTab.setSelected(tab == remindersTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }

    public void openChatList() {
        show(new ConversationListFragment(), chatsTab);
    }

    public void showNotifications() {
        show(new NotificationsFragment(), notificationsTab);
    }

    /** The third tab: the WhatsApp reminders. */
    public void showThirdFragment() {
        show(new ReminderListFragment(), remindersTab);
    }

    /** Puts the unread counts of chats and notifications on their tabs. */
    public void refreshBadges() {
        int unreadChats = Conversation.countUnread();
        // A notification counts as unread while its IsRead column is 0.
        int unreadNotifications = new Select().from(Notification.class).where("IsRead = 0").count();
        chatsTab.setText(withCount(getString(R.string.chats_title), unreadChats));
        notificationsTab.setText(withCount(getString(R.string.dash_notifications_title), unreadNotifications));
    }

    /**
     * For a title "Chats" and 3 unread this gives "Chats (3)". A count of 0 or less leaves the
     * bare title.
     */
    private static String withCount(String title, int count) {
        return count > 0 ? title + " (" + count + ")" : title;
    }
}
