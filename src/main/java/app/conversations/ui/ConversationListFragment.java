/*
 * Shows the user's conversations in a RecyclerView and keeps them current. A single SortedList
 * backs both the ConversationAdapter and a ConversationLoader. reload refills the list from
 * EventRepository when online, or clears it and asks the loader to refresh when offline; it runs
 * on resume and on every EventMessage from the event bus. The add-action menu item opens contact
 * selection, and a chosen contact opens a chat with that person.
 */
package app.conversations.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;


import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.contacts.ContactSelectionActivity;

import chat.notify.EventMessage;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import conversationlist.ConversationAdapter;
import conversationlist.ConversationLoader;
import eventbus.EventBus;
import repository.EventRepository;

public class ConversationListFragment extends NetworkAwareActivity {

    public static final int DEFAULT_INDEX;

    public RecyclerView recyclerView;

    /**
     * Holds the ConversationLoader built over the same list as conversationAdapter.
     */
    public ConversationLoader adapter;

    public ConversationAdapter conversationAdapter;

    public SortedList<Conversation> conversations;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        this.conversationAdapter = new ConversationAdapter(this.getActivity());
        // The adapter and the ConversationLoader share one SortedList, so changes from the loader
        // reach the list.
        this.conversations = new SortedList<>(Conversation.class, new ConversationDiffCallback(this.conversationAdapter));
        this.conversationAdapter.items = conversations;
        this.adapter = new ConversationLoader(this.recyclerView, this.conversationAdapter, this.conversations);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), 1, false));
        this.recyclerView.addItemDecoration(new app.list.DividerItemDecoration(this.getActivity()));
        this.recyclerView.setAdapter(this.conversationAdapter);
        // The loader gets a listener only when this fragment is nested in NotificationsFragment;
        // otherwise it has none.
        if (this.getParentFragment() instanceof NotificationsFragment) {
            this.adapter.listener = new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(this, 23);
        }

        // Registration here is paired with the unregister in onDetach, and EventMessage posts
        // arrive at onEventMainThread.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_action) {
            int mode = ContactSelectionActivity.DEFAULT_MODE;
            // The same code 4035 is checked in onActivityResult to recognise the contact picker's
            // result.
            int requestCode = 4035;
            this.startActivityForResult(new Intent(this.getActivity(), ContactSelectionActivity.class), requestCode);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are kept, so a code delivered as 0x10FC3 is compared as 0xFC3,
        // which is 4035.
        int maskedRequestCode = requestCode & 0xffff;
        // -1 is Activity.RESULT_OK, so a cancelled pick is ignored.
        if (resultCode == -1) {
            if (maskedRequestCode == 4035) {
                // A missing extra gives 0 and only positive ids are looked up; an id with no
                // stored contact opens nothing.
                int contact = data.getIntExtra(ContactSelectionActivity.EXTRA_CONTACT_ID, 0);
                if (contact > 0) {
                    Contact contactInfo = EventRepository.findContact(contact);
                    if (contactInfo != null) {
                        ChatActivity.startChatAllowingCall(this.getActivity(), contactInfo.getChatUserId(), contactInfo.getName());
                    }
                }
            }
        }
        // The parent receives the masked code, not the raw one.
        super.onActivityResult(maskedRequestCode, resultCode, data);
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public final void reload() {
        if (ConnectivityMonitor.instance.isOnlineAvailable()) {
            // Batching turns the clear and the refill into one set of adapter notifications
            // instead of one per item.
            this.conversations.beginBatchedUpdates();
            this.conversations.clear();
            this.conversations.addAll(EventRepository.getConversations());
            this.conversations.endBatchedUpdates();
        } else {
            // Offline, the list is emptied and refreshing is left to the loader.
            this.conversations.clear();
            this.adapter.refresh();
        }

    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Every EventMessage rebuilds the list through reload.
     */
    public void onEventMainThread(EventMessage event) {
        this.reload();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.reload();
    }
}
