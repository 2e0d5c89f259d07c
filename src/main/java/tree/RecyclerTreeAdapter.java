package tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.dalvetix.client.R;

/**
 * Shows a TreeBuilder tree as a flat list: the root's children, and under each expanded node its
 * children, indented by level. A tap on a node with children opens or closes it; taps and long
 * taps on any row are passed to the listener with the row's value.
 */
public abstract class RecyclerTreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Receives the value of the tapped row. */
    public interface ClickListener<T> {
        void onClick(T value);

        boolean onLongClick(T value);
    }

    /** A row: the node's value as text, indented by its level. */
    public static class TreeViewHolder<T> extends RecyclerView.ViewHolder {
        public final ClickListener<T> listener;
        public final RecyclerTreeAdapter owner;
        public TreeBuilder node;
        /** The row's text, its premium mark and its add-notification icon (the last two may be absent). */
        public TextView titleView;
        public ImageView premiumIconView;
        public ImageView addNotificationIcon;

        /** A row whose taps and long taps go to the adapter's row listeners. */
        public TreeViewHolder(View itemView, View.OnClickListener clickListener, View.OnClickListener longClickListener) {
            super(itemView);
            this.listener = null;
            this.owner = null;
            titleView = (TextView) itemView.findViewById(R.id.text);
            premiumIconView = (ImageView) itemView.findViewById(R.id.premium);
            addNotificationIcon = (ImageView) itemView.findViewById(R.id.add_notification);
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener((View.OnLongClickListener) longClickListener);
        }

        public TreeViewHolder(View itemView, ClickListener<T> listener, RecyclerTreeAdapter owner) {
            super(itemView);
            this.listener = listener;
            this.owner = owner;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (node == null) {
                        return;
                    }
                    if (!node.children.isEmpty()) {
                        node.expanded = !node.expanded;
                        TreeViewHolder.this.owner.refresh();
                    }
                    TreeViewHolder.this.listener.onClick((T) node.data);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return node != null && TreeViewHolder.this.listener.onLongClick((T) node.data);
                }
            });
        }

        public void bind(TreeBuilder node) {
            this.node = node;
            TextView textView = (TextView) itemView.findViewById(R.id.text);
            textView.setText(String.valueOf(node.data));
            int indent = (int) (16 * (node.level + 1) * itemView.getResources().getDisplayMetrics().density);
            itemView.setPadding(indent, itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }

    public final RecyclerView recyclerView;
    public final ClickListener listener;
    public final RecyclerTreeAdapter owner = this;
    /** The rows shown: the visible nodes in tree order. */
    public ArrayList items = new ArrayList();
    public TreeBuilder root;
    /** Row taps and long taps, found by the row's position in the list. */
    public final RowListener clickListener = new RowListener();
    public final RowListener longClickListener = clickListener;

    public RecyclerTreeAdapter(RecyclerView recyclerView, ClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /** A tap on a row opens or closes its node and passes its value on; a long tap passes it on. */
    public final class RowListener implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (position < 0) {
                return;
            }
            TreeBuilder node = (TreeBuilder) items.get(position);
            if (!node.children.isEmpty()) {
                node.expanded = !node.expanded;
                refresh();
            }
            listener.onClick(node.data);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            return position >= 0 && listener.onLongClick(((TreeBuilder) items.get(position)).data);
        }
    }

    public View createView(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public TreeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tree_node, parent, false);
    }

    public TreeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TreeViewHolder(createItemView(parent, viewType), listener, owner);
    }

    public void setTree(TreeBuilder root) {
        this.root = root;
        refresh();
    }

    public void setRoot(TreeBuilder root) {
        setTree(root);
    }

    /** Lists the visible nodes again after a node was opened or closed. */
    public void refresh() {
        items = new ArrayList();
        if (root != null) {
            addVisible(root);
        }
        notifyDataSetChanged();
    }

    private void addVisible(TreeBuilder parent) {
        for (Object child : parent.children) {
            TreeBuilder node = (TreeBuilder) child;
            items.add(node);
            if (node.expanded) {
                addVisible(node);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TreeViewHolder) holder, position);
    }

    public void onBindViewHolder(TreeViewHolder holder, int position) {
        holder.bind((TreeBuilder) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
