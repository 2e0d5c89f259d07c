/*
 * A Runnable that uploads one queued gallery photo each time it runs.
 */
package app.ui4;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import ru.dalvetix.model.Photo;

import app.api.callbacks.CustomerApi;

public class PhotoUploadTask implements Runnable {
    public final ArrayList pendingPhotos;
    public final CountDownLatch latch;
    public final ProgressDialog dialog;
    public final Handler handler;
    public final MasterProfileFragment fragment;

    @Override
    public void run() {
        // Takes the first pending photo off the shared queue, so each run uploads one photo. An
        // empty list throws IndexOutOfBoundsException. The task passes itself to
        // PhotoUploadCallback along with the photo.
        Photo photo = (Photo)this.pendingPhotos.remove(0);
        CustomerApi.getInstance().uploadGalleryPhoto(Uri.parse(photo.photo), new PhotoUploadCallback(this, photo));
    }

    public PhotoUploadTask(final MasterProfileFragment masterProfileFragment, final ArrayList pendingPhotos, final CountDownLatch latch, final ProgressDialog dialog, final Handler handler) {
        this.fragment = masterProfileFragment;
        this.pendingPhotos = pendingPhotos;
        this.latch = latch;
        this.dialog = dialog;
        this.handler = handler;
    }
}
