package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;

import app.conversations.ui.ConversationListFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.chat.Conversation;

/**
 * ChatNoteSwitchActivity's tabs as a page of the main screen: chats, notifications and WhatsApp
 * reminders, one at a time, with the unread counts of chats and notifications on their tabs and
 * the read-all action while the notifications are shown.
 */
public class ChatNoteTabsFragment extends Fragment {

    public TextView chatsTab;
    public TextView notificationsTab;
    public TextView remindersTab;
    /** The action of the page shown: reading all notifications, on the notifications tab. */
    public View actionView;
    public Fragment page;
    /** The page's views, set in onCreateView. */
    public o4.ChatNoteTabsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_chat_note_switch, container, false);
        binding = new o4.ChatNoteTabsBinding(root);
        chatsTab = (TextView) root.findViewById(R.id.tab_chats);
        notificationsTab = (TextView) root.findViewById(R.id.tab_notifications);
        remindersTab = (TextView) root.findViewById(R.id.tab_reminders);
        chatsTab.setOnClickListener(v -> show(new ConversationListFragment(), chatsTab));
        notificationsTab.setOnClickListener(v -> show(new NotificationListFragment(), notificationsTab));
        remindersTab.setOnClickListener(v -> showThirdFragment());
        actionView = root.findViewById(R.id.action_read_all_button);
        actionView.setOnClickListener(new ClickRouter(this, 2));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            show(new NotificationListFragment(), notificationsTab);
        }
        refreshBadges();
    }

    private void show(Fragment page, TextView tab) {
        this.page = page;
        actionView.setVisibility(page instanceof NotificationListFragment ? View.VISIBLE : View.GONE);
        chatsTab.setSelected(tab == chatsTab);
        notificationsTab.setSelected(tab == notificationsTab);
        remindersTab.setSelected(tab == remindersTab);
        getChildFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }

    /** The action of the page shown: on the notifications page, its list's question to read them all. */
    public void onActionClick() {
        if (page instanceof NotificationListFragment) {
            ((NotificationListFragment) page).reminderFragment.showReadAllDialog();
        }
    }

    /** The third tab: the WhatsApp reminders. */
    public void showThirdFragment() {
        show(new ReminderListFragment(), remindersTab);
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        o4.c.b().k(this);
    }

    @Override
    public void onDetach() {
        o4.c.b().n(this);
        super.onDetach();
    }

    /** Notifications were stored (or the counts changed): the tabs count them again. */
    public void onEventMainThread(chatevents.UnreadCountEvent event) {
        refreshBadges();
    }

    /** Puts the unread counts of chats and notifications on their tabs. */
    public void refreshBadges() {
        if (chatsTab == null) {
            return;
        }
        int unreadChats = Conversation.countUnread();
        int unreadNotifications = new Select().from(Notification.class).where("IsRead = 0").count();
        chatsTab.setText(unreadChats > 0 ? getString(R.string.chats_title) + " (" + unreadChats + ")" : getString(R.string.chats_title));
        notificationsTab.setText(unreadNotifications > 0
                ? getString(R.string.dash_notifications_title) + " (" + unreadNotifications + ")"
                : getString(R.string.dash_notifications_title));
    }
}
