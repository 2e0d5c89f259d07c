/*
 * Sets the raw count text on the eight dashboard stat views. It is posted to a Handler by
 * EventsLoadCallback.call after the first counting pass over all events.
 */
package app.dashboard2;

public final class EventCountUpdater implements Runnable {
    public final EventFlags fragment;
    public final int allCount;
    public final int completedCount;
    public final int cancelledCount;
    public final int rejectedCount;
    public final int notCompletedCount;
    public final int clientCount;
    public final int newCount;
    public final int uniqueCount;

    /**
     * All counts are captured at construction, so later resets of the counter objects do not
     * change what is displayed.
     */
    public EventCountUpdater(EventFlags fragment, int allCount, int completedCount, int cancelledCount, int rejectedCount, int notCompletedCount, int clientCount, int newCount, int uniqueCount) {
        this.fragment = fragment;
        this.allCount = allCount;
        this.completedCount = completedCount;
        this.cancelledCount = cancelledCount;
        this.rejectedCount = rejectedCount;
        this.notCompletedCount = notCompletedCount;
        this.clientCount = clientCount;
        this.newCount = newCount;
        this.uniqueCount = uniqueCount;
    }

    @Override
    public void run() {
        // This runs on the handler's thread, so the view updates happen there rather than on the
        // counting thread.
        EventFlags fragment = this.fragment;
        int allCount = this.allCount;
        int completedCount = this.completedCount;
        int cancelledCount = this.cancelledCount;
        int rejectedCount = this.rejectedCount;
        int notCompletedCount = this.notCompletedCount;
        int clientCount = this.clientCount;
        int newCount = this.newCount;
        int uniqueCount = this.uniqueCount;
        // Only the value text is set here. The shares come later from EventCountsPoster, which is
        // posted to the same handler afterwards and so runs after this.
        fragment.allEventsView.setValue(Integer.toString(allCount));
        fragment.completedView.setValue(Integer.toString(completedCount));
        fragment.cancelledView.setValue(Integer.toString(cancelledCount));
        fragment.rejectedView.setValue(Integer.toString(rejectedCount));
        fragment.notCompletedView.setValue(Integer.toString(notCompletedCount));
        fragment.clientsView.setValue(Integer.toString(clientCount));
        fragment.newEventsView.setValue(Integer.toString(newCount));
        fragment.uniqueView.setValue(Integer.toString(uniqueCount));
    }
}
