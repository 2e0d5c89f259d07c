/*
 * Retrofit callback for a marketplace recommendations request. On success it hands the result to
 * the fragment's error display and refreshes the status view; failures are ignored.
 */
package app.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MPRecommendations;

public final class RecommendationsCallback implements Callback {
    public final MarketplaceCatalogueFragment fragment;

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    public RecommendationsCallback(MarketplaceCatalogueFragment marketplaceCatalogueFragment) {
        this.fragment = marketplaceCatalogueFragment;
    }

    @Override
    public final void success(Object result, Response response) {
        MPRecommendations mPRecommendations = (MPRecommendations) result;
        // Results that arrive after the fragment lost its activity or was detached are dropped,
        // because there are no views left to update.
        if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
            MarketplaceCatalogueFragment marketplaceCatalogueFragment = this.fragment;
            int i = MarketplaceCatalogueFragment.defaultRequestCode;
            marketplaceCatalogueFragment.showErrors(null, mPRecommendations);
            this.fragment.updateStatusView();
        }
    }
}
