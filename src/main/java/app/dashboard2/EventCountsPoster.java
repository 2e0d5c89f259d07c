/*
 * Sets the share on each of the eight dashboard stat views and then hides the progress indicator.
 * It is posted to a Handler by EventsLoadCallback.call after the second counting pass. Each share
 * is computed from two numbers: the first-pass total over all events, and the second-pass count
 * over the filtered events.
 */
package app.dashboard2;

import android.view.View;

public final class EventCountsPoster implements Runnable {
    public final EventFlags fragment;
    public final int allCount;
    public final EventFlags.PredicateCounter allFilter;
    public final int completedCount;
    public final EventFlags.PredicateCounter completedFilter;
    public final int cancelledCount;
    public final EventFlags.PredicateCounter cancelledFilter;
    public final int rejectedCount;
    public final EventFlags.PredicateCounter rejectedFilter;
    public final int notCompletedCount;
    public final EventFlags.PredicateCounter notCompletedFilter;
    public final int clientCount;
    public final EventFlags.ClientCounter clientCounter;
    public final int newCount;
    public final EventFlags.PredicateCounter newFilter;
    public final int uniqueCount;
    public final EventFlags.UniqueCounter uniqueCounter;

    /**
     * The int arguments are first-pass totals copied before the counters were reset. The counter
     * objects are the same instances as in the first pass, but by the time this is posted they
     * hold the second-pass counts over filteredEvents.
     */
    public EventCountsPoster(EventFlags fragment, int allCount, EventFlags.PredicateCounter allFilter, int completedCount, EventFlags.PredicateCounter completedFilter, int cancelledCount, EventFlags.PredicateCounter cancelledFilter, int rejectedCount, EventFlags.PredicateCounter rejectedFilter, int notCompletedCount, EventFlags.PredicateCounter notCompletedFilter, int clientCount, EventFlags.ClientCounter clientCounter, int newCount, EventFlags.PredicateCounter newFilter, int uniqueCount, EventFlags.UniqueCounter uniqueCounter) {
        this.fragment = fragment;
        this.allCount = allCount;
        this.allFilter = allFilter;
        this.completedCount = completedCount;
        this.completedFilter = completedFilter;
        this.cancelledCount = cancelledCount;
        this.cancelledFilter = cancelledFilter;
        this.rejectedCount = rejectedCount;
        this.rejectedFilter = rejectedFilter;
        this.notCompletedCount = notCompletedCount;
        this.notCompletedFilter = notCompletedFilter;
        this.clientCount = clientCount;
        this.clientCounter = clientCounter;
        this.newCount = newCount;
        this.newFilter = newFilter;
        this.uniqueCount = uniqueCount;
        this.uniqueCounter = uniqueCounter;
    }

    @Override
    public void run() {
        EventFlags fragment = this.fragment;
        int allCount = this.allCount;
        EventFlags.PredicateCounter allFilter = this.allFilter;
        int completedCount = this.completedCount;
        EventFlags.PredicateCounter completedFilter = this.completedFilter;
        int cancelledCount = this.cancelledCount;
        EventFlags.PredicateCounter cancelledFilter = this.cancelledFilter;
        int rejectedCount = this.rejectedCount;
        EventFlags.PredicateCounter rejectedFilter = this.rejectedFilter;
        int notCompletedCount = this.notCompletedCount;
        EventFlags.PredicateCounter notCompletedFilter = this.notCompletedFilter;
        int clientCount = this.clientCount;
        EventFlags.ClientCounter clientCounter = this.clientCounter;
        int newCount = this.newCount;
        EventFlags.PredicateCounter newFilter = this.newFilter;
        int uniqueCount = this.uniqueCount;
        EventFlags.UniqueCounter uniqueCounter = this.uniqueCounter;
        // For example, 10 events overall and 4 after master filtering give computeShare(10, 4).
        fragment.allEventsView.setShare(fragment.computeShare(allCount, allFilter.count));
        fragment.completedView.setShare(fragment.computeShare(completedCount, completedFilter.count));
        fragment.cancelledView.setShare(fragment.computeShare(cancelledCount, cancelledFilter.count));
        fragment.rejectedView.setShare(fragment.computeShare(rejectedCount, rejectedFilter.count));
        fragment.notCompletedView.setShare(fragment.computeShare(notCompletedCount, notCompletedFilter.count));
        fragment.clientsView.setShare(fragment.computeShare(clientCount, clientCounter.count));
        fragment.newEventsView.setShare(fragment.computeShare(newCount, newFilter.count));
        // The unique counter exposes its value through getCount() rather than a count field.
        fragment.uniqueView.setShare(fragment.computeShare(uniqueCount, uniqueCounter.getCount()));
        // The progress indicator is hidden only after every share is set.
        fragment.progressView.setVisibility(View.GONE);
    }
}
