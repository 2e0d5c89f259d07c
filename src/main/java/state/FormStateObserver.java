package state;

import app.ui4.SessionEditFragment;

/**
 * Keeps the session form's save action in step with its content: the action shows only while
 * the form differs from the stored session.
 */
public final class FormStateObserver {
    public final SessionEditFragment fragment;

    public FormStateObserver(SessionEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void update() {
        fragment.menuHidden = !fragment.hasChanges();
        if (fragment.getActivity() != null) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
