package app.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MPRecommendations;

/**
 * Redraws the catalogue screen once the master's catalogue status and recommendations are loaded
 * (the recommendations are stored before this runs, the status is taken into the master here), or
 * after a failed load with the last stored ones. A screen already detached is left alone.
 */
public final class StatusReloadCallback implements Callback<MPRecommendations> {
    public final MarketplaceCatalogueFragment fragment;

    public StatusReloadCallback(MarketplaceCatalogueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(MPRecommendations recommendations, Response response) {
        if (fragment.getMaster() != null && recommendations.marketplace_status != null) {
            fragment.getMaster().marketplace_status = recommendations.marketplace_status;
        }
        if (fragment.getActivity() != null) {
            fragment.updateStatusView();
        }
    }

    /** The error itself was already shown; the screen shows the last stored status. */
    @Override
    public void failure(RetrofitError error) {
        if (fragment.getActivity() != null) {
            fragment.updateStatusView();
        }
    }
}
