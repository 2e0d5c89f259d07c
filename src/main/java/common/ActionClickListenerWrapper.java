package common;

import android.view.View;

/**
 * Click listener set on views in place of the wrapped one; every click is passed on to it.
 */
public final class ActionClickListenerWrapper implements View.OnClickListener {

    public final View.OnClickListener listener;

    public ActionClickListenerWrapper(final View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        listener.onClick(view);
    }
}
