package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * One runtime permission: tells whether it is held and asks the system for it under a request code.
 */
public final class PermissionChecker {
    public final Context context;
    public final String permission;
    public final int requestCode;

    public PermissionChecker(Context context, String permission, int requestCode) {
        this.context = context;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    public final boolean isGranted() {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final void request(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
