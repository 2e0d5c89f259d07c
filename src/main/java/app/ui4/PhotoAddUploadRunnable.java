/*
 * Uploads a local photo to the gallery and updates the master profile fragment with the outcome.
 * On success it tracks the add-photo analytics event and drops the local photo from the fragment's
 * photos list. It then swaps that photo in the portfolio view for the photo the server returned.
 * On failure it drops the photo from both and may show an error alert.
 */
package app.ui4;

import android.net.Uri;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

import app.api.callbacks.CustomerApi;
import config.AppConfig;
import utils.AppUtils;

public final class PhotoAddUploadRunnable implements Runnable {
    public final MasterProfileFragment fragment;
    public final Photo photo;

    public PhotoAddUploadRunnable(MasterProfileFragment masterProfileFragment, Photo photo) {
        this.fragment = masterProfileFragment;
        this.photo = photo;
    }

    @Override
    public final void run() {
        // The local photo's photo field holds the URI string that gets uploaded.
        CustomerApi.getInstance().uploadGalleryPhoto(Uri.parse(this.photo.photo), new Callback<Photo>() {
            @Override
            public final void success(Photo uploaded, Response response) {
                AppConfig.AnalyticsEvents.AddPhoto.track();
                // The list and the portfolio view may each be absent, so both are checked before
                // use.
                if (PhotoAddUploadRunnable.this.fragment.photos != null) {
                    PhotoAddUploadRunnable.this.fragment.photos.remove(PhotoAddUploadRunnable.this.photo);
                }
                if (PhotoAddUploadRunnable.this.fragment.binding.portfolioView != null) {
                    PhotoAddUploadRunnable.this.fragment.binding.portfolioView.replacePicture(PhotoAddUploadRunnable.this.photo, uploaded);
                }
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                if (PhotoAddUploadRunnable.this.fragment.photos != null) {
                    PhotoAddUploadRunnable.this.fragment.photos.remove(PhotoAddUploadRunnable.this.photo);
                }
                if (PhotoAddUploadRunnable.this.fragment.binding.portfolioView != null) {
                    PhotoAddUploadRunnable.this.fragment.binding.portfolioView.removePicture(PhotoAddUploadRunnable.this.photo);
                }
                // The alert appears only when no error object arrives and the fragment still has
                // an activity, since getString and the dialog need it attached.
                if (retrofitError == null && PhotoAddUploadRunnable.this.fragment.getActivity() != null) {
                    AppUtils.showAlert(PhotoAddUploadRunnable.this.fragment.getActivity(), PhotoAddUploadRunnable.this.fragment.getString(R.string.profile_error_loading_photo_title), PhotoAddUploadRunnable.this.fragment.getString(R.string.profile_error_loading_photo_desc));
                }
            }
        });
    }
}
