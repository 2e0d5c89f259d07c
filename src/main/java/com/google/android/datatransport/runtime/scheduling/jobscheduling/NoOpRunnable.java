package com.google.android.datatransport.runtime.scheduling.jobscheduling;

/**
 * Shared steps that hold no state (app code that the shrinker moved into this package). Having no
 * screen or value to act on, each one does nothing when run: SCROLL_STOPPED is what the master
 * header posts once scrolling stops, BONUSES_OFF is the bonus step's fallback when bonuses are off.
 */
public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable SCROLL_STOPPED = new NoOpRunnable();
    public static final NoOpRunnable BONUSES_OFF = new NoOpRunnable();

    @Override
    public void run() {
    }
}
