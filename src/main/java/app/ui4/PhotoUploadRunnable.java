/*
 * Uploads a local photo to the gallery for the master profile fragment and shows the result there,
 * without any analytics tracking. Success removes the local photo from the fragment's photos list
 * and replaces it in the portfolio view with the uploaded photo. Failure removes it from both and
 * may raise an error alert.
 */
package app.ui4;

import android.net.Uri;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

import app.api.callbacks.CustomerApi;
import utils.AppUtils;

public final class PhotoUploadRunnable implements Runnable {
    public final MasterProfileFragment fragment;
    public final Photo photo;

    public PhotoUploadRunnable(MasterProfileFragment masterProfileFragment, Photo photo) {
        this.fragment = masterProfileFragment;
        this.photo = photo;
    }

    @Override
    public final void run() {
        // The URI to upload is parsed from the photo's photo string.
        CustomerApi.getInstance().uploadGalleryPhoto(Uri.parse(this.photo.photo), new Callback<Photo>() {
            @Override
            public final void success(Photo uploaded, Response response) {
                if (PhotoUploadRunnable.this.fragment.photos != null) {
                    PhotoUploadRunnable.this.fragment.photos.remove(PhotoUploadRunnable.this.photo);
                }
                if (PhotoUploadRunnable.this.fragment.binding.portfolioView != null) {
                    PhotoUploadRunnable.this.fragment.binding.portfolioView.replacePicture(PhotoUploadRunnable.this.photo, uploaded);
                }
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                // Either callback removes the local photo from the list whenever the list exists.
                if (PhotoUploadRunnable.this.fragment.photos != null) {
                    PhotoUploadRunnable.this.fragment.photos.remove(PhotoUploadRunnable.this.photo);
                }
                if (PhotoUploadRunnable.this.fragment.binding.portfolioView != null) {
                    PhotoUploadRunnable.this.fragment.binding.portfolioView.removePicture(PhotoUploadRunnable.this.photo);
                }
                // The alert needs an attached fragment for getString and an activity to show in,
                // and it appears only when the error argument is null.
                if (retrofitError == null && PhotoUploadRunnable.this.fragment.getActivity() != null) {
                    AppUtils.showAlert(PhotoUploadRunnable.this.fragment.getActivity(), PhotoUploadRunnable.this.fragment.getString(R.string.profile_error_loading_photo_title), PhotoUploadRunnable.this.fragment.getString(R.string.profile_error_loading_photo_desc));
                }
            }
        });
    }
}
