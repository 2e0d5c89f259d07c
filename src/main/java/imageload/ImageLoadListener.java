/*
 * Callbacks for one image load on a view: started, cancelled, completed with a bitmap, or failed
 * with a reason.
 */
package imageload;

import android.graphics.Bitmap;
import android.view.View;

import imagefailure.ImageLoadFailReason;

public interface ImageLoadListener {
    void onLoadCancelled(View view);

    void onLoadComplete(String imageUri, View view, Bitmap bitmap);

    void onLoadFailed(String imageUri, View view, ImageLoadFailReason failReason);

    void onLoadStarted(View view);
}
