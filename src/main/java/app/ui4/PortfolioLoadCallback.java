package app.ui4;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

/**
 * Redraws the profile's portfolio from the stored photos once the master's gallery has loaded.
 */
public final class PortfolioLoadCallback implements Callback<ArrayList<Photo>> {
    public final MasterProfileFragment fragment;

    public PortfolioLoadCallback(MasterProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(ArrayList<Photo> photos, Response response) {
        // The fragment may have lost its views by the time the gallery arrives.
        if (fragment.isAdded() && fragment.binding != null) {
            MasterProfileFragment.populatePortfolio(fragment);
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
