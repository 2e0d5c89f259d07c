package common;

import androidx.recyclerview.widget.SortedList;

import java.util.Collection;

/**
 * A sorted list of models behind an adapter. Changes made between refresh and notifyChanged reach
 * the adapter as one batch; update swaps the whole content at once.
 */
public class ModelLoader<T> extends SortedList<T> {

    public ModelLoader(Class<T> klass, SortedList.Callback<T> callback) {
        super(klass, callback);
    }

    /** Holds back change notices until notifyChanged. */
    public void refresh() {
        beginBatchedUpdates();
    }

    /** Sends the changes held back since refresh. */
    public void notifyChanged() {
        endBatchedUpdates();
    }

    /** Replaces the content with items. */
    public void update(Collection<T> items) {
        replaceAll(items);
    }
}
