package stockfilter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an ItemListFragment's list that can be drawn again on its own.
 */
public class ListItemHolder extends RecyclerView.ViewHolder {

    public ListItemHolder(View itemView) {
        super(itemView);
    }

    /** Binds the row again from its adapter's current data. */
    public void refresh() {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        int position = getBindingAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }
}
