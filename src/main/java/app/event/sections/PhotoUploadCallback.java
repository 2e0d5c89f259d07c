/*
 * Finishes an upload started for a local Photo placeholder. On success the returned Photo replaces
 * the placeholder at the same index in the session list and in the portfolio view; on failure the
 * placeholder is dropped from both.
 */
package app.event.sections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback implements Callback<Photo> {

    public final PortfolioSection owner;
    public final Photo photo;

    public PhotoUploadCallback(PortfolioSection owner, Photo photo) {
        this.owner = owner;
        this.photo = photo;
    }

    @Override
    public final void success(Photo media, Response response) {
        int index = owner.getSession().photos.indexOf(photo);
        // A placeholder no longer in the list (index -1) is not re-added; only the view is
        // updated.
        if (index >= 0) {
            owner.getSession().photos.set(index, media);
        }

        owner.portfolio.replacePicture(photo, media);
    }

    @Override
    public final void failure(RetrofitError error) {
        if (owner.portfolio == null) return;

        owner.getSession().photos.remove(photo);
        owner.portfolio.removePicture(photo);
    }
}
