package images;

import android.content.Context;

import java.util.ArrayList;

import ru.dalvetix.model.Photo;

/**
 * Photos picked in the session form that wait for the session to be saved before they upload.
 * Non-working time takes no photos, so the form turns the manager off while it edits one.
 */
public final class PhotoUploadManager {
    public static PhotoUploadManager instance;

    public final ArrayList<Photo> pending = new ArrayList<>();
    public boolean enabled = true;

    public static synchronized PhotoUploadManager get(Context context) {
        if (instance == null) {
            instance = new PhotoUploadManager();
        }
        return instance;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            pending.clear();
        }
    }

    public final void clear() {
        pending.clear();
        enabled = true;
    }
}
