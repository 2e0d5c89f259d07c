/*
 * Shows a SortedList as adapter rows, with an optional header row first and an optional loading
 * row last, and leaves item holders and item binding to subclasses. Item positions shift by one
 * when hasHeader returns true, and the loading flag adds the final row. setFooterVisible flips
 * that flag and sends the matching insert or remove notice.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SortedList;

import ru.dalvetix.client.R;

/**
 * Адаптер с поддержкой пагинации:
 * в конце списка может показывать прогресс загрузки следующей страницы
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * context is used only to inflate layouts; items is not set in the constructor, so a subclass
     * must assign it before the adapter is counted or bound.
     */
    public Context context;
    public boolean loading = false;
    public SortedList<T> items;


    @Override
    public int getItemViewType(int position) {
        // With a header, 3 items and loading on: position 0 is the hint, 1 to 3 are items and 4 is
        // the loading row, which matches a getItemCount of 5.
        if (hasHeader()) {
            if (position == 0)
                return VIEW_HINT;
            else if (position == items.size() + 1 && loading)
                return VIEW_LOADING;
            else return VIEW_ITEM;
        } else {
            if (position == items.size() && loading)
                return VIEW_LOADING;
            else
                return VIEW_ITEM;
        }
    }


    /**
     * Нужно ли показать заголовок
     */
    public boolean hasHeader(){
        return false;
    }


    /**
     * Текст заголовка
     */
    public String getHintText(){
        return "";
    }


    /**
     * Количество элементов в списке
     */
    @Override
    public final int getItemCount() {
        int count = items.size() + (loading ? 1 : 0);
        return count + (hasHeader() ? 1 : 0);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // заголовок
            case VIEW_HINT:
                return createHintHolder(parent);

            // прогрессбар
            case VIEW_LOADING:
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_loading, parent, false);
                return new LoadingHolder(view);

            // список объектов
            case VIEW_ITEM:
                return createItemHolder(parent, viewType);
        }
        // Types above VIEW_ITEM, which an overriding getItemViewType may return, also go to
        // createItemHolder; any other type yields null.
        if(viewType > VIEW_ITEM){
            return createItemHolder(parent, viewType);
        }
        return null;
    }


    /**
     * Обработчик для хедера
     * @param parent родительский блок
     */
    public RecyclerView.ViewHolder createHintHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_text_hint, parent, false);
        // The height is forced to MATCH_PARENT so the hint row fills the list's height.
        view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        return new HintHolder(view);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and loading rows are never bound. bindItem receives the raw adapter position, so
        // with a header the first item arrives at position 1.
        if (getItemViewType(position) >= VIEW_ITEM) {
            this.bindItem(holder, position);
        }
    }


    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);


    /**
     * Скрыть/показать прогресс бар для загрузки очередной страницы
     */
    public final void setFooterVisible(boolean visible) {
        loading = visible;
        // The footer sits in the row after the last item: 10 items plus a header give position 11.
        // The notice is sent every time, so call this only when visibility actually changes;
        // otherwise the notices and getItemCount disagree.
        int footer = items.size() + (hasHeader() ? 1 : 0);
        if (visible) notifyItemInserted(footer); else notifyItemRemoved(footer);
    }

    private static final int VIEW_HINT = 2;
    private static final int VIEW_LOADING = 1;
    protected static final int VIEW_ITEM = 3;


    // viewholder прогрессбара
    public static final class LoadingHolder extends RecyclerView.ViewHolder{
        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }


    // viewholder для хинта (заголовка)
    public final class HintHolder extends RecyclerView.ViewHolder{
        /**
         * HintHolder is an inner class because it reads getHintText from the adapter. The text is
         * set once, when the holder is created, because binding skips this row.
         */
        public HintHolder(View itemView) {
            super(itemView);
            ((TextView) (itemView instanceof TextView ? itemView : itemView.findViewById(R.id.hint))).setText(getHintText());
        }
    }

    public LoadMoreAdapter(Context context){
        this.context = context;
    }
}
