/*
 * Adapts a QuickTourFragment to Runnable: running it calls the fragment's markShown.
 */
package app.ui5;

import app.ui4.QuickTourFragment;

public final class DelegatingRunnable implements Runnable {
    private final QuickTourFragment owner;

    public DelegatingRunnable(QuickTourFragment owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.markShown();
    }
}
