package tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    public RecyclerTreeAdapter(RecyclerView recyclerView, ClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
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
