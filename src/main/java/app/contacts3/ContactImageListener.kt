/*
 * Shows a contact avatar placeholder when an image load fails or returns no bitmap, and otherwise
 * shows a drawable built from the loaded bitmap.
 */
package app.contacts3

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import util.BaseImageLoadListener
import utils.ImageUtils as DrawableUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.dalvetix.client.R

class ContactImageListener : BaseImageLoadListener() {

    /**
     * The view is cast to ImageView without a null check, and this path has no try block.
     */
    override fun onLoadFailed(imageUri: String?, view: View?, failReason: imagefailure.ImageLoadFailReason?) {
        super.onLoadFailed(imageUri, view, failReason)
        (view as ImageView).setImageResource(R.drawable.ic_db_contact_avatar_placeholder)
    }

    override fun onLoadComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        super.onLoadComplete(imageUri, view, bitmap)
        // A failure in the cast or in drawable creation is recorded to Crashlytics, and the view
        // keeps whatever it showed before.
        try {
            if (bitmap != null) {
                (view as ImageView).setImageDrawable(DrawableUtils.createDrawable(bitmap))
            } else {
                (view as ImageView).setImageResource(R.drawable.ic_db_contact_avatar_placeholder)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }
}
