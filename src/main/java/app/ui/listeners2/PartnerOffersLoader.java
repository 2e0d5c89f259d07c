/*
 * Loads partner offers page by page from the API and keeps a copy in the local database for
 * offline use. loadPage shows the adapter's footer and requests one page with the session key. On
 * success it passes the result to the base class through onPageLoaded, syncs the store with the
 * items now listed, and hides the footer; a failed request only hides the footer. refresh starts
 * over by clearing loadedOffers, and when the device is offline it feeds the stored offers through
 * onPageLoaded instead of asking the server.
 */
package app.ui.listeners2;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.PartnerOfferPaginationCallback;
import app.booking.ActionDispatcher2;
import app.connectivity.ConnectivityMonitor;
import app.list.LoadMoreAdapter;
import app.list.PaginationLoader;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;

import utils.AppUtils;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PartnerOfferPagination;

import repository.EventRepository;

public final class PartnerOffersLoader extends PaginationLoader<PartnerOffer> {
    public PartnerOffersCallbacks callbacks;
    /**
     * Collects every offer received since the last refresh, in arrival order; refresh clears it.
     */
    public ArrayList<PartnerOffer> loadedOffers = new ArrayList<>();

    public interface PartnerOffersCallbacks {
    }

    public PartnerOffersLoader(RecyclerView recyclerView, LoadMoreAdapter<PartnerOffer> loadMoreAdapter, SortedList<PartnerOffer> modelLoader) {
        super(recyclerView, loadMoreAdapter, modelLoader);
    }

    /**
     * page is sent as the page number, and the request is tied to the current session key.
     */
    @Override
    public final void loadPage(int page, int count) {
        // The footer stays visible until the request ends in either callback.
        this.adapter.setFooterVisible(true);
        SalonsAPI api = ApiProvider.getApi();
        final HashMap<String, String> params = new HashMap<>();
        params.put("session_key", CustomerApi.getInstance().getSessionKey());
        params.put("page", Integer.toString(page));
        params.put("paginate", "true");
        api.getPartnerOffersPagination(params, new PartnerOfferPaginationCallback(new Callback<PartnerOfferPagination>() {
            @Override
            public final void failure(RetrofitError retrofitError) {
                PartnerOffersLoader.this.adapter.setFooterVisible(false);
            }

            @Override
            public final void success(PartnerOfferPagination partnerOfferPagination, Response response) {
                PartnerOffersLoader.this.loadedOffers.addAll(partnerOfferPagination.partner_offers);
                PartnerOffersLoader.this.onPageLoaded(partnerOfferPagination);
                // The items list is copied after onPageLoaded has handled the page, so the
                // snapshot that gets saved is what the list holds at that point.
                ArrayList shownOffers = new ArrayList();
                for (int i = 0; i < PartnerOffersLoader.this.items.size(); i++) {
                    shownOffers.add(PartnerOffersLoader.this.items.get(i));
                }
                // Stored offers that are no longer listed get deleted, the listed ones are saved.
                List listE = EventRepository.loadOffers();
                // Each listed offer that has a match in the stored list removes that match,
                // leaving listE with only the stored offers that have no listed counterpart.
                Iterator it = shownOffers.iterator();
                while (it.hasNext()) {
                    PartnerOffer partnerOffer = (PartnerOffer) it.next();
                    PartnerOffer partnerOffer2 = (PartnerOffer) AppUtils.findFirst(listE, new ActionDispatcher2(partnerOffer, 7));
                    if (partnerOffer2 != null) {
                        listE.remove(partnerOffer2);
                    }
                }
                // The deletes and the save run in one transaction, marked successful before it
                // ends, so they are committed together.
                ActiveAndroid.beginTransaction();
                Iterator it2 = listE.iterator();
                while (it2.hasNext()) {
                    ((PartnerOffer) it2.next()).delete();
                }
                EventRepository.saveOffers(shownOffers);
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();
                PartnerOffersLoader.this.adapter.setFooterVisible(false);
            }
        }));
    }

    @Override
    public final void refresh() {
        this.loadedOffers.clear();
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            // Offline: show the stored offers as a single page.
            PartnerOfferPagination partnerOfferPagination = new PartnerOfferPagination();
            partnerOfferPagination.partner_offers = (ArrayList) EventRepository.loadOffers();
            PaginationResult.Pagination pagination = new PaginationResult.Pagination();
            partnerOfferPagination.pagination = pagination;
            // Total and current page are both set to 0 for this offline result.
            pagination.total_pages = 0;
            pagination.current_page = 0;
            onPageLoaded(partnerOfferPagination);
            return;
        }
        // Only the online path reaches the base refresh; the offline path returns before it.
        super.refresh();
    }
}
