package com.google.android.datatransport.runtime.scheduling.jobscheduling;

/**
 * Shared steps that hold no state (app code that the shrinker moved into this package). Having no
 * screen or value to act on, each one does nothing when run: h is what the master header posts
 * once scrolling stops, i is the bonus step's fallback when bonuses are off.
 */
public final class a_2 implements Runnable {
    public static final a_2 h = new a_2();
    public static final a_2 i = new a_2();

    @Override
    public void run() {
    }
}
