/*
 * Lists all of the master's reviews in a vertical list that loads further pages as the user nears
 * the end. The adapter, a SortedList ordered by ReviewDiffCallback and a ReviewPaginator share
 * that one list: the paginator requests pages from the API and hands the results to
 * PaginationLoader, and the adapter binds from the same list. One scroll listener triggers the
 * next page and another moves the header. When the server reports no reviews, the empty layout
 * with an invite view replaces the list.
 */
package app.reviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.CustomerApi;
import utils.AppUtils;
import androidx.recyclerview.widget.SortedList;
import app.kotlin.ViewUtils;
import app.list.LoadMoreAdapter;
import app.list.PaginationLoader;
import app.screens.InviteSender;
import app.ui.base.ToolbarActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.marketplace.Review;

import vaccination.TextStyler;

public final class ReviewListActivity extends ToolbarActivity {

    public RecyclerView recyclerView;

    public ViewGroup emptyLayout;

    public ReviewAdapter adapter;

    public ReviewPaginator paginator;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_review_list;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.reviews));

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        emptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        final RecyclerView.ItemDecoration itemDecoration = new ReviewSpacingDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter is created first because the SortedList callback needs it. Its items are set
        // to that same list before the paginator fills it on refresh.
        adapter = new ReviewAdapter(this);
        final SortedList<Review> itemsLoader = new SortedList<Review>(Review.class, new ReviewDiffCallback(adapter));
        adapter.items = itemsLoader;
        paginator = new ReviewPaginator(recyclerView, adapter, itemsLoader);
        recyclerView.setAdapter(adapter);
        paginator.refresh();

        final View btn_back = findViewById(R.id.back_button);
        final View topTitleView = findViewById(R.id.top_title);
        recyclerView.addOnScrollListener(new HeaderParallaxListener(topTitleView, btn_back));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // For example, 5 children on screen with the first visible at position 10 makes
                // 15, so with 15 items the next page is requested.
                final int visibleItemsCount = ReviewListActivity.this.recyclerView.getChildCount();
                final int totalItemsCount = adapter.getItemCount();
                final int lastVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();

                if (visibleItemsCount + lastVisibleItemIndex >= totalItemsCount) {
                    // Skips while a page is in flight or when the paginator reports no more pages,
                    // so one burst of scrolling does not start duplicate requests.
                    if (adapter.loading || !paginator.hasMore()) {
                        return;
                    }
                    paginator.loadNext();
                }
            }

            @Override
            public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Supplies pages to PaginationLoader. The recycler, adapter and list passed in go to the base
     * class.
     */
    public final class ReviewPaginator extends PaginationLoader<Review> {
        public ReviewPaginator(RecyclerView recyclerView, LoadMoreAdapter<Review> adapter, SortedList<Review> itemsLoader) {
            super(recyclerView, adapter, itemsLoader);
        }

        @Override
        public final void loadPage(final int offset, final int count) {
            // The footer is shown for the whole request and hidden again on both success and
            // failure.
            adapter.setFooterVisible(true);

            // Requests the page for the own master's id starting at the given offset. count is not
            // sent.
            CustomerApi.getInstance().getMasterReviews(ru.dalvetix.model.GlobalData.getInstance().getOwnMaster().id, offset, new Callback<ReviewPaginationResult>() {
                @Override
                public final void success(final ReviewPaginationResult reviewsResult, final Response response) {
                    // A total of zero swaps the list for the empty layout and adds the invite
                    // view, styled with the default styler.
                    if (reviewsResult.pagination.total_objects == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        new InviteSender((Activity) recyclerView.getContext()).addInviteView(emptyLayout);
                        ViewUtils.applyStyle(emptyLayout, TextStyler.defaultStyler);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // The page goes to PaginationLoader before the footer is hidden.
                    onPageLoaded(reviewsResult);
                    adapter.setFooterVisible(false);
                }

                @Override
                public final void failure(final RetrofitError retrofitError) {
                    adapter.setFooterVisible(false);
                }
            });
        }
    }

    /**
     * Binds each sorted review with RatingActivity's card holder. There is no header row, so
     * positions map directly to items.
     */
    public static final class ReviewAdapter extends LoadMoreAdapter<Review> {

        public ReviewAdapter(final Context context) {
            super(context);
        }

        @Override
        public final boolean hasHeader() {
            return false;
        }

        @Override
        public final RecyclerView.ViewHolder createItemHolder(final ViewGroup parent, final int itemType) {
            final View view = app.salon.ui.ViewUtils.inflate(parent, R.layout.item_review_list, parent, false);
            return new RatingActivity.ReviewViewHolder(view);
        }

        @Override
        public final void bindItem(final RecyclerView.ViewHolder holder, final int position) {
            final RatingActivity.ReviewViewHolder reviewHolder = (RatingActivity.ReviewViewHolder) holder;
            reviewHolder.bind(items.get(position));
        }
    }

    /**
     * Adds 16 dp on the left, right and bottom of each review, plus 54 dp above the first one. The
     * values are converted to pixels once.
     */
    public static final class ReviewSpacingDecoration extends RecyclerView.ItemDecoration {

        public int side_offset;

        public int top_offset;

        public ReviewSpacingDecoration(final Context context) {
            this.side_offset = AppUtils.dpToPx(16, context);
            this.top_offset = AppUtils.dpToPx(54.0f, context);

        }

        @Override
        public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            // Extra top space above the first item only
            final int pos = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition returns NO_POSITION (-1) for a view without a known
            // position, and such a view gets no top offset.
            if (pos == 0) {
                outRect.top = this.top_offset;
            }
            outRect.left = side_offset;
            outRect.right = side_offset;
            outRect.bottom = side_offset;
        }
    }

}
