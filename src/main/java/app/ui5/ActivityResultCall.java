/*
 * Wraps an activity result as an action that a host's dispatch applies to each ScreenDelegate,
 * calling handleActivityResult with the request code, result code and intent. BaseActivity2 builds
 * it with type 0 and BaseFragment with type 1; both switch branches make the same call.
 */
package app.ui5;

import android.content.Intent;

import rx.functions.Action1;

public final class ActivityResultCall implements Action1 {
    public final int type;
    public final Intent data;
    public final int requestCode;
    public final int resultCode;

    @Override
    public final void call(Object delegate) {
        switch (this.type) {
            case 0:
                ((ScreenDelegate) delegate).handleActivityResult(this.requestCode, this.resultCode, this.data);
                return;
            default:
                ((ScreenDelegate) delegate).handleActivityResult(this.requestCode, this.resultCode, this.data);
                return;
        }
    }

    /**
     * The type only selects a switch branch and does not change the arguments passed on.
     */
    public ActivityResultCall(int requestCode, int resultCode, Intent data, int type) {
        this.type = type;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
