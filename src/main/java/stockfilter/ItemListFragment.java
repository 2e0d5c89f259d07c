package stockfilter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fragment with a list whose rows have stable ids, so that one row can be found by its item id
 * and refreshed (ActionRunnable 7).
 */
public abstract class ItemListFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;

    public ItemListAdapter listAdapter;

    /** The list's adapter; it knows the list it is attached to. */
    public abstract static class ItemListAdapter extends RecyclerView.Adapter<ListItemHolder> {
        public RecyclerView recyclerView;

        public ItemListAdapter() {
            setHasStableIds(true);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            this.recyclerView = null;
        }

        /** The shown row of the item with this id, or null when the row is not on screen. */
        public ListItemHolder findHolder(long itemId) {
            return recyclerView == null ? null : (ListItemHolder) recyclerView.findViewHolderForItemId(itemId);
        }
    }
}
