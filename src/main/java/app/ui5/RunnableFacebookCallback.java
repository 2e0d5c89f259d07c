/*
 * Adapts a Runnable to the Facebook SDK callback: the runnable runs only on success, while cancel
 * and error do nothing. A null runnable makes onSuccess throw.
 */
package app.ui5;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class RunnableFacebookCallback implements FacebookCallback {
    public final Runnable runnable;

    public RunnableFacebookCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.runnable.run();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(FacebookException facebookException) {
    }
}
