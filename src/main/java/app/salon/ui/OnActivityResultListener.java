package app.salon.ui;

import android.content.Intent;

/**
 * A screen that takes activity results handed on to it.
 */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
