package runnables;

import app.customers.ui.ContactsFragment;

/**
 * Run when the paid group filter is refused: the client list goes back to the filter chosen
 * before, both in the fragment and in the filter row.
 */
public final class activityLaunchRunnable2 implements Runnable {
    public final ContactsFragment fragment;
    public final int previousIndex;
    public final int kind;

    public activityLaunchRunnable2(ContactsFragment fragment, int previousIndex, int kind) {
        this.fragment = fragment;
        this.previousIndex = previousIndex;
        this.kind = kind;
    }

    @Override
    public void run() {
        fragment.selectedFilterIndex = previousIndex;
        if (fragment.getView() != null) {
            fragment.getBinding().filterType.setSelection(previousIndex);
        }
    }
}
