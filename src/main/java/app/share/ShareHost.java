package app.share;

import android.content.Intent;

/**
 * A screen that shares the master's profile link: it reads its texts and starts the chooser.
 * Activities and fragments have these methods already.
 */
public interface ShareHost {
    int DEFAULT_MODE = 0;

    String getString(int resId);

    String getString(int resId, Object... formatArgs);

    void startActivity(Intent intent);
}
