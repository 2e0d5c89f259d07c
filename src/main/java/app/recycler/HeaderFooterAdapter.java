package app.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the data rows plus an optional footer row. An empty list shows exactly one row instead:
 * the footer if it is enabled, otherwise the header.
 */
public abstract class HeaderFooterAdapter<ItemType> extends RecyclerView.Adapter {

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) { super(v); }
    }

    public abstract static class ItemViewHolder<ItemType> extends RecyclerView.ViewHolder {
        public ItemViewHolder(View v) { super(v); }
    }

    public final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) { super(v); }
    }

    public boolean showFooter = false;

    /**
     * The footer slot is position getDataCount(), just after the last data row; with 5 items it is
     * position 5. Notifications fire only when visibility actually changes; with no data rows the
     * footer takes the header's single row, which changes in place.
     */
    public final void setFooterVisible(boolean show) {
        if (getDataCount() == 0 && showFooter != show) {
            notifyItemChanged(0);
        } else if (showFooter == true && show == false) {
            notifyItemRemoved(getDataCount());
        } else if (showFooter == false && show == true) {
            notifyItemInserted(getDataCount());
        }

        showFooter = show;
    }

    public abstract HeaderViewHolder createHeaderHolder(ViewGroup parent);
    public abstract ItemViewHolder createItemHolder(ViewGroup parent);
    public abstract FooterViewHolder createFooterHolder(ViewGroup parent);
    public abstract int getDataCount();

    @Override
    public int getItemCount() {
        // an empty list still shows a single header or footer row
        return (getDataCount() == 0) ? 1 : (getDataCount() + (showFooter ? 1 : 0));
    }

    @Override
    public int getItemViewType(int position) {
        // -2: header, -1: footer, 1: item
        if (getDataCount() == 0) {
            return showFooter ? -1 : -2;
        }

        // The footer takes the position equal to the data count, so positions 0 to count-1 stay
        // items.
        if (showFooter && position == getDataCount()) {
            return -1;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case -2:
                return createHeaderHolder(parent);
            case -1:
                return createFooterHolder(parent);
            case 1:
                return createItemHolder(parent);
            default:
                break;
        }

        return null;
    }
}
