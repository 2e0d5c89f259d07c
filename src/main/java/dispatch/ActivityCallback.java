package dispatch;

import android.net.Uri;

import app.screens.ImageCropper;
import ru.dalvetix.screens.discount.EditActionActivity;

/**
 * Crop result of a screen; kind picks the screen that takes the picture.
 */
public final class ActivityCallback implements ImageCropper.CropCallback {
    public final Object target;
    public final int kind;

    public ActivityCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCropped(Uri imageUri) {
        switch (kind) {
            case 21: {
                // The cropped file becomes the discount's new cover.
                EditActionActivity activity = (EditActionActivity) target;
                activity.imagePath = imageUri.getPath();
                activity.refreshViews();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind + " takes no picture");
        }
    }
}
