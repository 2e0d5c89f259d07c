/*
 * Handles the server's answer for a photo a SessionEditFragment is uploading: on success the local
 * photo object is swapped for the returned one in both the fragment's newPhotos list and its
 * portfolio view; on failure the photo is removed from both.
 */
package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class PhotoUpdateCallback implements Callback<Photo> {
    public final SessionEditFragment fragment;
    public final Photo photo;


    public PhotoUpdateCallback(SessionEditFragment fragment, Photo photo) {
        this.fragment = fragment;
        this.photo = photo;
    }


    @Override
    public void success(Photo newPhoto, Response response) {
        // The swap is skipped when the portfolio or the list is gone or the fragment has no
        // activity.
        if (fragment.portfolio == null || fragment.newPhotos == null || fragment.getActivity() == null) {
            return;
        }


        // indexOf relies on Photo.equals; a photo no longer in the list is still replaced in the
        // portfolio.
        int pos = fragment.newPhotos.indexOf(photo);
        if (pos >= 0) {
            fragment.newPhotos.set(pos, newPhoto);
        }

        fragment.portfolio.replacePicture(photo, newPhoto);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (fragment.portfolio == null) {
            return;
        }

        //delete from list
        fragment.newPhotos.remove(photo);

        //delete from view
        fragment.portfolio.removePicture(photo);
    }
}
