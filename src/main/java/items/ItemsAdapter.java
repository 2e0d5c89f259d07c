package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners2.MultiActionClickListener;

/**
 * Rows of ListItems; a tap on a row goes to itemClickListener with the row's item in the view tag.
 */
public final class ItemsAdapter {

    public interface OnItemClickListener {
    }

    public OnItemClickListener itemClickListener;

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ItemsAdapter adapter;

        public ItemViewHolder(View view, ItemsAdapter adapter) {
            super(view);
            this.adapter = adapter;
            view.setOnClickListener(new MultiActionClickListener(this, 23));
        }
    }
}
