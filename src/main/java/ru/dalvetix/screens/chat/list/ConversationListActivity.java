/*
 * Shows the user's conversations in a vertical RecyclerView. Its ModelLoader is sorted through
 * ConversationDiffCallback and is shared as the items of a ConversationAdapter. onCreate wires the
 * adapter, the loader and a ConversationLoader together. The list is reloaded on every onResume
 * and on every EventMessage. When online it is rebuilt from EventRepository; offline it is left to
 * the ConversationLoader.
 */
package ru.dalvetix.screens.chat.list;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.list.DividerItemDecoration;

import base.AppSetup;
import base.BaseActivity;

import common.ModelLoader;

import app.connectivity.ConnectivityMonitor;
import chat.notify.EventMessage;
import repository.EventRepository;
import conversationlist.ConversationAdapter;
import conversationlist.ConversationLoader;

import ru.dalvetix.client.R;
import ru.dalvetix.model.chat.Conversation;

public class ConversationListActivity extends BaseActivity {

	public RecyclerView recyclerView;

	public ModelLoader<Conversation> conversations;

	public ConversationAdapter adapter;

	public ConversationLoader conversationController;

	public final void refreshList() {
		if (ConnectivityMonitor.instance.isOnlineAvailable()) {
			// The list is emptied before it is refilled, so repeated refreshes do not stack
			// copies. notifyChanged is then called once, after the whole batch has been added.
			conversations.clear();
			conversations.refresh();
			conversations.addAll(EventRepository.getConversations());
			conversations.notifyChanged();
		} else {
			// Offline, the ConversationLoader built in onCreate refreshes instead, using the same
			// adapter and loader.
			conversationController.refresh();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSetup.init();

		setContentView(R.layout.activity_conversation_list);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().show();
		setTitle(R.string.chats_title);

		recyclerView = findViewById(R.id.recycler);

		adapter = new ConversationAdapter(this);
		// The diff callback wraps the adapter and the loader is then set as the adapter's items.
		// The sorted list and the adapter therefore share one instance, and this order must hold
		// before the ConversationLoader receives them.
		conversations = new ModelLoader<>(Conversation.class, new ConversationDiffCallback(adapter));
		adapter.items = conversations;

		conversationController = new ConversationLoader(recyclerView, adapter, conversations);

		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerItemDecoration(this));
		recyclerView.setAdapter(adapter);

		o4.c.b().k(this);
	}

	@Override
	public final void onDestroy() {
		o4.c.b().n(this);
		super.onDestroy();
	}

	public void onEventMainThread(EventMessage event) {
		// refresh is called here and, when online, again inside refreshList.
		conversations.refresh();
		refreshList();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the foreground, so changes made on other
		// screens appear.
		refreshList();
	}
}
