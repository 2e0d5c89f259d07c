/*
 * Tells a SortedList how to order and compare reviews while forwarding its updates to the adapter
 * given to the base class. Two reviews are the same item when their ids match. A review with a
 * matching id whose equals check fails is reported as changed.
 */
package app.reviews;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterUpdateCallback;

import ru.dalvetix.model.marketplace.Review;

public final class ReviewDiffCallback extends AdapterUpdateCallback {
    public ReviewDiffCallback(final RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public final boolean areContentsTheSame(final Object oldItem, final Object newItem) {
        return ((Review) oldItem).equals((Review) newItem);
    }

    @Override
    public final boolean areItemsTheSame(final Object oldItem, final Object newItem) {
        final Review oldReview = (Review) oldItem;
        final Review newReview = (Review) newItem;
        return oldReview.id == newReview.id;
    }

    // Newest reviews first
    @Override
    public final int compare(final Object model1, final Object model2) {
        final Review review1 = (Review) model1;
        return ((Review) model2).created_at.compareTo(review1.created_at);
    }
}
