package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback implements Callback<Photo> {

    public final Photo photo;
    public final DoSessionFragment owner;

    public PhotoUploadCallback(DoSessionFragment fragment, Photo portfolioPhoto) {
        owner = fragment;
        photo = portfolioPhoto;
    }

    @Override
    public void success(Photo newPhoto, Response response) {
        // A null body leaves the list and the view untouched.
        if (newPhoto != null) {
            final int index = owner.photos.indexOf(photo);
            // Replaced only if the original photo is still in the list.
            if (index >= 0)
                owner.photos.set(index, newPhoto);
            if (owner.portfolioView != null) {
                owner.portfolioView.d(photo, newPhoto);
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Without a portfolio view, the failed photo stays in the list.
        if (owner.portfolioView != null) {
            if (photo != null) {
                owner.photos.remove(photo);
                owner.portfolioView.c(photo);
            }
        }
    }
}
