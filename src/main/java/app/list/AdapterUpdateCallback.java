package app.list;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SortedList;

/**
 * Passes SortedList change events to the adapter as range notifications, with positions
 * unchanged. Model positions must therefore equal adapter positions.
 */
public abstract class AdapterUpdateCallback<T> extends SortedList.Callback<T> {

    public RecyclerView.Adapter adapter;

    public AdapterUpdateCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onMoved(int from, int to) {
        adapter.notifyItemMoved(from, to);
    }

    @Override
    public final void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public final void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public final void onChanged(int position, int count) {
        adapter.notifyItemRangeChanged(position, count);
    }
}
