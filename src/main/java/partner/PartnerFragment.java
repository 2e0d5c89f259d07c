/*
 * Builds the partner offers list. A SortedList ordered by descending id feeds
 * PartnerOffersAdapter, PartnerOffersLoader fills that list, and a scroll listener asks the loader
 * for the next page. The fragment is the adapter's offer-click listener, and the loader's first
 * refresh starts before the view is returned.
 */
package partner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.list.AdapterUpdateCallback;
import app.ui.listeners2.PartnerOffersAdapter;
import app.ui.listeners2.PartnerOffersLoader;
import ru.dalvetix.client.R;
import ru.dalvetix.model.PartnerOffer;

/**
 * The partner programme screen of the main menu: the partners' offers, newest first, a page at a
 * time; the next page loads when the list is scrolled to its end.
 */
public final class PartnerFragment extends Fragment implements PartnerOffersAdapter.PartnerOfferClickListener {
    public RecyclerView list;
    public PartnerOffersAdapter adapter;
    public PartnerOffersLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner, container, false);
        list = view.findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new PartnerOffersAdapter(getActivity(), this);
        SortedList<PartnerOffer> offers = new SortedList<>(PartnerOffer.class, new AdapterUpdateCallback<PartnerOffer>(adapter) {
            @Override
            public int compare(PartnerOffer first, PartnerOffer second) {
                // The arguments are reversed so higher ids come first: for ids 7 and 3, compare(7,
                // 3) returns Integer.compare(3, 7), which is -1, so 7 sits above 3.
                return Integer.compare(second.id, first.id);
            }

            @Override
            public boolean areContentsTheSame(PartnerOffer oldItem, PartnerOffer newItem) {
                // A change in is_read alone is enough to redraw the row; changes to other fields
                // leave the row as it is.
                return oldItem.is_read == newItem.is_read && oldItem.id == newItem.id;
            }

            @Override
            public boolean areItemsTheSame(PartnerOffer first, PartnerOffer second) {
                // Identity by id, so adding an offer whose id is already present replaces that row
                // instead of adding a second one.
                return first.id == second.id;
            }
        });
        adapter.items = offers;
        loader = new PartnerOffersLoader(list, adapter, offers);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only when no load is running, more pages remain and the last visible row
                // is the adapter's last item; the loading check stops repeated scroll events from
                // starting loads that overlap.
                if (!adapter.loading && loader.hasMore()
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loader.loadNext();
                }
            }
        });
        loader.refresh();
        return view;
    }
}
