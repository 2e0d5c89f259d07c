package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import repository.EventRepository;

/**
 * Drops a portfolio photo the server has deleted from the stored photos and redraws the portfolio.
 */
public final class RemovePhotoCallback implements Callback<Object> {
    public final MasterProfileFragment fragment;
    public final int photoId;

    public RemovePhotoCallback(MasterProfileFragment fragment, int photoId) {
        this.fragment = fragment;
        this.photoId = photoId;
    }

    @Override
    public void success(Object o, Response response) {
        EventRepository.deletePhotoLocally(photoId);
        if (fragment.isAdded() && fragment.binding != null) {
            MasterProfileFragment.populatePortfolio(fragment);
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
