/*
 * Image-load listener that, after the base handling, shows the loaded bitmap as a drawable in the
 * target view. Any failure there, including a target that is not an ImageView, is reported to
 * Crashlytics instead of thrown.
 */
package app.eventcard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.BaseImageLoadListener;
import utils.ImageUtils;

public final class ImageViewLoadListener extends BaseImageLoadListener
{
  public ImageViewLoadListener()
  {
    super();
  }

  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    super.onLoadingComplete(imageUri, view, loadedImage);

    try
    {
      ((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
    }
    catch (Exception e)
    {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
}
