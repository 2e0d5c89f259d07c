package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;

import utils.AppUtils;

/**
 * Handles one photo's upload result: for a session's photos it swaps the photo in place; for a
 * profile upload batch (task) it then either closes the progress dialog or starts the next upload.
 */
public final class PhotoUploadCallback implements Callback<Photo> {

    public final Photo photo;
    public final DoSessionFragment owner;
    public final PhotoUploadTask task;

    public PhotoUploadCallback(DoSessionFragment fragment, Photo portfolioPhoto) {
        owner = fragment;
        photo = portfolioPhoto;
        task = null;
    }

    public PhotoUploadCallback(final PhotoUploadTask task, final Photo photo) {
        this.owner = null;
        this.task = task;
        this.photo = photo;
    }

    @Override
    public void success(Photo newPhoto, Response response) {
        if (task != null) {
            // Removes the temporary photo; the server copy replaces it in the portfolio view.
            if (this.task.fragment.photos != null && !this.task.fragment.photos.isEmpty()) {
                this.task.fragment.photos.remove(this.photo);
            }
            if (this.task.fragment.binding.portfolioView != null) {
                this.task.fragment.binding.portfolioView.replacePicture(this.photo, newPhoto);
            }
            nextUpload();
            return;
        }
        // A null body leaves the list and the view untouched.
        if (newPhoto != null) {
            final int index = owner.photos.indexOf(photo);
            // Replaced only if the original photo is still in the list.
            if (index >= 0)
                owner.photos.set(index, newPhoto);
            if (owner.portfolioView != null) {
                owner.portfolioView.replacePicture(photo, newPhoto);
            }
        }
    }

    /**
     * With 3 photos the count goes 2, 1, 0. The dialog closes at 0; before that it shows the
     * remaining count and posts the fragment's current pendingUpload, which takes the next photo
     * off its list.
     */
    private void nextUpload() {
        this.task.latch.countDown();
        if (this.task.latch.getCount() == 0L) {
            this.task.dialog.dismiss();
        }
        else {
            this.task.dialog.setMessage(this.task.fragment.getString(R.string.profile_photos_loading_remains, new Object[] { this.task.latch.getCount() }));
            this.task.handler.post(this.task.fragment.pendingUpload);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (task != null) {
            // A failed photo is dropped from the list and the view. The batch still continues
            // with the next one, so the dialog still closes after the last photo.
            if (this.task.fragment.photos != null) {
                this.task.fragment.photos.remove(this.photo);
            }
            if (this.task.fragment.binding.portfolioView != null) {
                this.task.fragment.binding.portfolioView.removePicture(this.photo);
            }
            if (error == null && this.task.fragment.getActivity() != null) {
                AppUtils.showAlert(this.task.fragment.getActivity(), this.task.fragment.getString(R.string.profile_error_loading_photo_title), this.task.fragment.getString(R.string.profile_error_loading_photo_desc));
            }
            nextUpload();
            return;
        }
        // Without a portfolio view, the failed photo stays in the list.
        if (owner.portfolioView != null) {
            if (photo != null) {
                owner.photos.remove(photo);
                owner.portfolioView.removePicture(photo);
            }
        }
    }
}
