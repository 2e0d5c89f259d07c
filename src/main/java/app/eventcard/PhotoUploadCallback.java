/*
 * Matches a photo that was shown before its upload finished with the server's answer, updating
 * both the holder's photos list and its portfolio view.
 */
package app.eventcard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback implements Callback {

    public final Photo photo;
    public final PortfolioHolder portfolioHolder;

    public PhotoUploadCallback(PortfolioHolder portfolioHolder, Photo photo) {
        this.portfolioHolder = portfolioHolder;
        this.photo = photo;
    }

    @Override
    public final void failure(RetrofitError error) {
        // Without a view there is nothing to update.
        if (portfolioHolder.portfolio == null) {
            return;
        }

        // On failure the local photo is dropped from both the list and the view.
        portfolioHolder.photos.remove(photo);
        portfolioHolder.portfolio.removePicture(photo);
    }

    @Override
    public final void success(Object response, Response response2) {
        final Photo uploaded = (Photo) response;

        if (portfolioHolder.portfolio == null || portfolioHolder.photos == null || !portfolioHolder.portfolio.isAttachedToWindow()) {
            return;
        }

        // The uploaded photo takes the same index, so the list keeps its order; a photo already
        // removed from the list is only replaced in the view.
        int index = portfolioHolder.photos.indexOf(photo);
        if (index >= 0) {
            portfolioHolder.photos.set(index, uploaded);
        }

        portfolioHolder.portfolio.replacePicture(photo, uploaded);
    }
}
