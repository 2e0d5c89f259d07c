package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

import utils.AppUtils;

/**
 * Handles one photo's upload result, then either closes the progress dialog or starts the next
 * upload.
 */
public class PhotoUploadCallback implements Callback<Photo> {
    private final Photo photo;
    public final PhotoUploadTask task;

    @Override
    public void success(final Photo photo, final Response response) {
        // Removes the temporary photo; the server copy replaces it in the portfolio view.
        if (this.task.fragment.photos != null && !this.task.fragment.photos.isEmpty()) {
            this.task.fragment.photos.remove(this.photo);
        }
        if (((MasterProfileFragment.ProfileViews)this.task.fragment.binding).portfolioView != null) {
            ((MasterProfileFragment.ProfileViews)this.task.fragment.binding).portfolioView.replacePhoto(this.photo, photo);
        }
        // With 3 photos the count goes 2, 1, 0. The dialog closes at 0; before that it shows the
        // remaining count.
        this.task.latch.countDown();
        if (this.task.latch.getCount() == 0L) {
            this.task.dialog.dismiss();
        }
        else {
            this.task.dialog.setMessage(this.task.fragment.getString(R.string.profile_photos_loading_remains, new Object[] { this.task.latch.getCount() }));
            // Posts the fragment's current pendingUpload, which takes the next photo off its list.
            this.task.handler.post(this.task.fragment.pendingUpload);
        }
    }

    /**
     * A failed photo is dropped from the list and the view. The batch still continues with the
     * next one.
     */
    @Override
    public void failure(final RetrofitError retrofitError) {
        if (this.task.fragment.photos != null) {
            this.task.fragment.photos.remove(this.photo);
        }
        if (((MasterProfileFragment.ProfileViews)this.task.fragment.binding).portfolioView != null) {
            ((MasterProfileFragment.ProfileViews)this.task.fragment.binding).portfolioView.removePhoto(this.photo);
        }
        if (retrofitError == null && this.task.fragment.getActivity() != null) {
            AppUtils.showAlert(this.task.fragment.getActivity(), this.task.fragment.getString(R.string.profile_error_loading_photo_title), this.task.fragment.getString(R.string.profile_error_loading_photo_desc));
        }
        // The countdown runs on failure too, so the dialog still closes after the last photo.
        this.task.latch.countDown();
        if (this.task.latch.getCount() == 0L) {
            this.task.dialog.dismiss();
        }
        else {
            this.task.dialog.setMessage(this.task.fragment.getString(R.string.profile_photos_loading_remains, new Object[] { this.task.latch.getCount() }));
            this.task.handler.post(this.task.fragment.pendingUpload);
        }
    }

    public PhotoUploadCallback(final PhotoUploadTask task, final Photo photo) {
        this.task = task;
        this.photo = photo;
    }
}
