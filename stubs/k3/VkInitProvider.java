// Stand-in for the VK SDK's start-up hook (com.vk:android-sdk-core), which Maven Central does not
// serve: a content provider the system creates at app start, which sets the SDK up.
package k3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class VkInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        b_2.c(getContext());
        return true;
    }

    // It serves no data.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
