/*
 * Uploads one portfolio photo from the local URI held in its photo field, then brings the
 * controller's state in line with the outcome. The same Photo object is the key in both places. On
 * success it is dropped from the controller's photos list and swapped in the portfolio view for
 * the Photo the server returned. On failure it is dropped from the list and removed from the view.
 */
package app.portfolio;

import android.net.Uri;

import utils.AppUtils;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;

public final class PhotoLoader
        implements Runnable {
    public final PortfolioController owner;
    public final Photo photo;

    @Override
    public final void run() {
        CustomerApi.getInstance().uploadGalleryPhoto(Uri.parse(this.photo.photo), new Callback<Photo>() {
            @Override
            public final void success(Photo photo, Response response) {
                DBPortfolioNew dBPortfolioNew;
                // The list and the portfolio view may each be null, so each is checked and a
                // missing one is just skipped.
                if (PhotoLoader.this.owner.photos != null) {
                    PhotoLoader.this.owner.photos.remove(PhotoLoader.this.photo);
                }
                if ((dBPortfolioNew = PhotoLoader.this.owner.portfolio) != null) {
                    dBPortfolioNew.replacePicture(PhotoLoader.this.photo, photo);
                }
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                DBPortfolioNew dBPortfolioNew;
                if (PhotoLoader.this.owner.photos != null) {
                    PhotoLoader.this.owner.photos.remove(PhotoLoader.this.photo);
                }
                if ((dBPortfolioNew = PhotoLoader.this.owner.portfolio) != null) {
                    dBPortfolioNew.removePicture(PhotoLoader.this.photo);
                }
                // The alert needs a live activity, so it is shown only when the fragment still has
                // one and the error passed in is null.
                if (retrofitError == null && PhotoLoader.this.owner.fragment.getActivity() != null) {
                    AppUtils.showAlert(PhotoLoader.this.owner.fragment.getActivity(), PhotoLoader.this.owner.fragment.getString(R.string.profile_error_loading_photo_title), PhotoLoader.this.owner.fragment.getString(R.string.profile_error_loading_photo_desc));
                }
            }
        });
    }

    public PhotoLoader(PortfolioController portfolioController, Photo photo) {
        this.owner = portfolioController;
        this.photo = photo;
    }
}
