package app.ui4;

/**
 * Run after a node in the last visible row of the group list opens: scrolls the list so that the
 * node's newly shown rows come into view.
 */
public final class ExpandScrollRunnable implements Runnable {
    public final ServiceChooserFragment fragment;
    public final int index;
    public final int count;

    public ExpandScrollRunnable(ServiceChooserFragment fragment, int index, int count) {
        this.fragment = fragment;
        this.index = index;
        this.count = count;
    }

    @Override
    public void run() {
        fragment.recyclerView.smoothScrollToPosition(index + count);
    }
}
