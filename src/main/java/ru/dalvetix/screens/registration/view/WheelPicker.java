package ru.dalvetix.screens.registration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A vertical snapping wheel of five visible rows. Two blank rows come before the items and two
 * after, so the first and last item can reach the middle row; the item in the middle row is the
 * selection. The listener hears of a new selection when the wheel comes to rest.
 */
public class WheelPicker extends FrameLayout {

    /** Rows drawn from a layout by id; bindView gets null for the blank rows. */
    public interface ItemAdapter {
        int getItemLayout();

        List<?> getItems();

        void bindView(View view, Object item);
    }

    public interface ItemBinder {
        int getLayoutRes();

        List<?> getItems();

        void bind(View view, Object item);
    }

    public interface Adapter {
        int getLayoutRes();

        List<?> getItems();

        void bind(View view, Object item);
    }

    public interface OnItemSelectedListener {
        void onItemSelected();
    }

    public RecyclerView wheelList;
    public LinearLayoutManager layoutManager;
    public OnItemSelectedListener listener;
    public int selection = 0;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelList = new RecyclerView(context);
        wheelList.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(wheelList);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        wheelList.setLayoutManager(layoutManager);
        new LinearSnapHelper().attachToRecyclerView(wheelList);
        // Rows are a fifth of the height, so they are rebuilt once the wheel's height is known.
        wheelList.addOnLayoutChangeListener(new PickerLayoutListener(this));
        wheelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && getSelectionIndex() != selection) {
                    selection = getSelectionIndex();
                    if (listener != null) {
                        listener.onItemSelected();
                    }
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The item in the middle row. With two blank rows first, the top visible row's position equals
     * the middle item's index.
     */
    public int getSelectionIndex() {
        int top = layoutManager.findFirstCompletelyVisibleItemPosition();
        return top < 0 ? selection : top;
    }

    public void setSelection(int index) {
        selection = index;
        layoutManager.scrollToPositionWithOffset(Math.max(index, 0), 0);
    }

    public void setData(final ItemAdapter adapter) {
        wheelList.setAdapter(new RowAdapter(adapter.getItemLayout(), adapter.getItems()) {
            @Override
            void bindRow(View view, Object item) {
                adapter.bindView(view, item);
            }
        });
    }

    public void setData(final ItemBinder binder) {
        wheelList.setAdapter(new RowAdapter(binder.getLayoutRes(), binder.getItems()) {
            @Override
            void bindRow(View view, Object item) {
                binder.bind(view, item);
            }
        });
    }

    public void setData(final Adapter adapter) {
        wheelList.setAdapter(new RowAdapter(adapter.getLayoutRes(), adapter.getItems()) {
            @Override
            void bindRow(View view, Object item) {
                adapter.bind(view, item);
            }
        });
    }

    /** The items between two blank rows on each side; each row is a fifth of the wheel's height. */
    abstract class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int layout;
        final List<?> items;

        RowAdapter(int layout, List<?> items) {
            this.layout = layout;
            this.items = items;
        }

        abstract void bindRow(View view, Object item);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = getHeight() / 5;
            view.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int index = position - 2;
            bindRow(holder.itemView, items != null && index >= 0 && index < items.size() ? items.get(index) : null);
        }

        @Override
        public int getItemCount() {
            return items == null ? 4 : items.size() + 4;
        }
    }
}
