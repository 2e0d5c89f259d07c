/*
 * Wraps a permission result so that BaseActivity2.dispatch can give the request code, permission
 * names and grant results to each ScreenDelegate's handlePermissionResult. Every delegate receives
 * the same array references.
 */
package app.ui5;

import rx.functions.Action1;

public final class PermissionResultCall implements Action1 {
    public final int[] grantResults;
    public final String[] permissions;
    public final int requestCode;

    public PermissionResultCall(int i, String[] strArr, int[] iArr) {
        this.requestCode = i;
        this.permissions = strArr;
        this.grantResults = iArr;
    }

    @Override
    public final void call(Object obj) {
        ((ScreenDelegate) obj).handlePermissionResult(this.requestCode, this.permissions, this.grantResults);
    }
}
