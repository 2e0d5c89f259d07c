/*
 * Uploads a batch of picked portfolio photos one at a time, with one countdown latch and one
 * progress dialog shared by the whole batch. Each run takes the first pending photo off the list
 * and starts its upload. Whether the upload succeeds or fails, the callback updates the
 * controller's list and portfolio view and counts the latch down. At zero it dismisses the dialog.
 * Otherwise it refreshes the remaining-count message and posts the controller's listener, which
 * the caller set to this instance, so each post runs the next upload.
 */
package app.portfolio;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Photo;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;

public final class PhotoUploader2
        implements Runnable {
    public final PortfolioController owner;
    /**
     * Pending photos, taken from the front. ProfileFragment starts the latch at this list's size,
     * so the count reaches zero as the last upload finishes.
     */
    public final ArrayList photos;
    public final CountDownLatch latch;
    public final ProgressDialog dialog;
    public final Handler handler;

    @Override
    public final void run() {
        // The captured photo is the temporary entry already shown in the view, so both callbacks
        // can find it and replace or remove it.
        final Photo photo = (Photo) this.photos.remove(0);
        CustomerApi.getInstance().uploadGalleryPhoto(Uri.parse(photo.photo), new Callback<Photo>() {
            @Override
            public final void success(Photo photo2, Response response) {
                DBPortfolioNew dBPortfolioNew;
                if (PhotoUploader2.this.owner.photos != null && !PhotoUploader2.this.owner.photos.isEmpty()) {
                    PhotoUploader2.this.owner.photos.remove(photo);
                }
                if ((dBPortfolioNew = PhotoUploader2.this.owner.portfolio) != null) {
                    dBPortfolioNew.replacePicture(photo, photo2);
                }
                PhotoUploader2.this.latch.countDown();
                // With three photos, the first callback leaves a count of 2, so the dialog shows 2
                // remaining and the next upload is posted; after the third callback the count is 0
                // and the dialog closes.
                if (PhotoUploader2.this.latch.getCount() == 0L) {
                    PhotoUploader2.this.dialog.dismiss();
                    return;
                }
                PhotoUploader2.this.dialog.setMessage(PhotoUploader2.this.owner.fragment.getString(R.string.profile_photos_loading_remains, new Object[]{PhotoUploader2.this.latch.getCount()}));
                PhotoUploader2.this.handler.post(PhotoUploader2.this.owner.listener);
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                DBPortfolioNew dBPortfolioNew;
                if (PhotoUploader2.this.owner.photos != null) {
                    PhotoUploader2.this.owner.photos.remove(photo);
                }
                if ((dBPortfolioNew = PhotoUploader2.this.owner.portfolio) != null) {
                    dBPortfolioNew.removePicture(photo);
                }
                if (retrofitError == null && PhotoUploader2.this.owner.fragment.getActivity() != null) {
                    AppUtils.showAlert(PhotoUploader2.this.owner.fragment.getActivity(), PhotoUploader2.this.owner.fragment.getString(R.string.profile_error_loading_photo_title), PhotoUploader2.this.owner.fragment.getString(R.string.profile_error_loading_photo_desc));
                }
                PhotoUploader2.this.latch.countDown();
                if (PhotoUploader2.this.latch.getCount() == 0L) {
                    PhotoUploader2.this.dialog.dismiss();
                    return;
                }
                PhotoUploader2.this.dialog.setMessage(PhotoUploader2.this.owner.fragment.getString(R.string.profile_photos_loading_remains, new Object[]{PhotoUploader2.this.latch.getCount()}));
                PhotoUploader2.this.handler.post(PhotoUploader2.this.owner.listener);
            }
        });
    }

    public PhotoUploader2(PortfolioController portfolioController, ArrayList arrayList, CountDownLatch countDownLatch, ProgressDialog progressDialog, Handler handler) {
        this.owner = portfolioController;
        this.photos = arrayList;
        this.latch = countDownLatch;
        this.dialog = progressDialog;
        this.handler = handler;
    }
}
