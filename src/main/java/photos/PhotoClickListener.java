package photos;

import android.view.View;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

/**
 * A tap on the photo of the about step opens the image picker; the pick comes back to the
 * fragment under request code 2214 and goes on to cropping.
 */
public final class PhotoClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public PhotoClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openImagePicker(fragment, 2214);
    }
}
