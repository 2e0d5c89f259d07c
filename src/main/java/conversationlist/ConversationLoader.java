package conversationlist;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.api.callbacks.CustomerApi;
import app.list.PaginationLoader;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.list.ConversationPagination;
import rx.functions.Action1;

/**
 * Loads the conversations page by page into the list; the listener, when set, is told each page.
 */
public final class ConversationLoader extends PaginationLoader<Conversation> {
    public Action1 listener;

    public ConversationLoader(RecyclerView recyclerView, ConversationAdapter adapter, SortedList<Conversation> items) {
        super(recyclerView, adapter, items);
    }

    @Override
    public void loadPage(int page, int count) {
        // Another page may still be loading (a refresh on each chat event): one footer row only.
        if (!adapter.loading) adapter.setFooterVisible(true);
        CustomerApi.getInstance().getConversations(page, new Callback<ConversationPagination>() {
            @Override
            public void success(ConversationPagination result, Response response) {
                if (adapter.loading) adapter.setFooterVisible(false);
                pagination = result.pagination;
                items.addAll(result.conversations);
                // Ends the batch that the list screen's refresh began, so the page reaches the rows.
                items.endBatchedUpdates();
                if (listener != null) {
                    listener.call(result);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (adapter.loading) adapter.setFooterVisible(false);
                items.endBatchedUpdates();
            }
        });
    }
}
