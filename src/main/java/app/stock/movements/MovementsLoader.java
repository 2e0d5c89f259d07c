/*
 * Page loader for stock movements. Before pages are requested, the caller sets the date range and
 * the three filter IDs, which are read on every request, so changing them affects the pages loaded
 * after the change. Each page builds a MovementsRequestKey from the page, count and those filters.
 * The adapter's footer is shown while the request runs and hidden on success and on failure. Only
 * a successful response reaches onPageLoaded, wrapped in a MovementsPage with the response's
 * pagination copied over.
 */
package app.stock.movements;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.list.LoadMoreAdapter;
import app.list.PaginationLoader;


import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;

import stock.MovementsRequest;
import stock.MovementsRequestKey;

public final class MovementsLoader extends PaginationLoader<MovementItem> {
    public Date dateFrom;
    public Date dateTo;
    public Integer filterId1;
    public Integer filterId2;
    public Integer filterId3;
    public MovementsRequest requester = new MovementsRequest();

    public MovementsLoader(RecyclerView recyclerView, LoadMoreAdapter<MovementItem> loadMoreAdapter, SortedList<MovementItem> modelLoader) {
        super(recyclerView, loadMoreAdapter, modelLoader);
    }

    @Override
    public final void loadPage(int page, int count) {
        this.adapter.setFooterVisible(true);
        this.requester.get(new MovementsRequestKey(page, count, this.dateFrom, this.dateTo, this.filterId1, this.filterId2, this.filterId3), new Callback<MovementsItemResult>() {
            public final void success(MovementsItemResult movementsItemResult, Response response) {
                MovementsPage movementsPage = new MovementsPage(movementsItemResult);
                // The pagination must be copied onto the wrapper, because onPageLoaded reads it
                // from the page rather than from the raw result.
                movementsPage.pagination = movementsItemResult.pagination;
                MovementsLoader.this.adapter.setFooterVisible(false);
                MovementsLoader.this.onPageLoaded(movementsPage);
            }

            // A failed request only hides the footer; no page is passed on and nothing is
            // reported.
            public final void failure(RetrofitError retrofitError) {
                MovementsLoader.this.adapter.setFooterVisible(false);
            }
        });
    }
}
