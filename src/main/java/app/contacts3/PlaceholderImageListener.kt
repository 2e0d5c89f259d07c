package app.contacts3

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.util.BaseImageListener
import utils.ImageUtils as DrawableUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.dalvetix.client.R

class PlaceholderImageListener : BaseImageListener() {

    /**
     * Any load failure shows the contact placeholder. The view must be an ImageView or the cast
     * throws.
     */
    override fun b(imageUri: String?, view: View?, failReason: t2.b_2?) {
        super.b(imageUri, view, failReason)
        (view as ImageView).setImageResource(R.drawable.ic_db_contact_avatar_placeholder)
    }

    override fun c(imageUri: String?, view: View?, bitmap: Bitmap?) {
        super.c(imageUri, view, bitmap)
        // A null bitmap also shows the placeholder. Exceptions here are recorded to Crashlytics
        // and not rethrown.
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
