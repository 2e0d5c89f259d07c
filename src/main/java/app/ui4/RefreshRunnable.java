/*
 * Refreshes the given contact list fragment when run, and skips this once the fragment has no
 * activity.
 */
package app.ui4;

public final class RefreshRunnable implements Runnable {
    public final ContactListFragment fragment;

    public RefreshRunnable(ContactListFragment contactListFragment) {
        this.fragment = contactListFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.getActivity() != null) {
            this.fragment.refresh();
        }
    }
}
