/*
 * Wraps an input connection so committed IME content is first offered to a listener, which must be
 * a CallbackAdapter. Only when the listener refuses does the wrapped connection handle it.
 */
package ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final CommitListener listener;

    public ContentInputConnection(InputConnection target, CommitListener listener) {
        super(target, false);
        this.listener = listener;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        CommitListener commitListener = this.listener;
        // The compat wrapper exists only on API 25 and up with non-null content. Otherwise null is
        // passed on.
        ContentInfo inputContentInfoCompat = inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? new ContentInfo(new ContentInfo.Api25Impl(inputContentInfo)) : null;
        if (((CallbackAdapter) commitListener).commitContent(inputContentInfoCompat, flags, opts)) {
            return true;
        } else {
            return super.commitContent(inputContentInfo, flags, opts);
        }
    }
}
