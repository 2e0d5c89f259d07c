package com.google.firebase.crashlytics.internal.common;

import android.app.Activity;

/**
 * Posted when a page of the customer's web section has loaded (app code that the shrinker moved
 * into this package): the host screen rebuilds its options menu, so that the back item shows once
 * the web view has history.
 */
public final class MenuRefreshRunnable implements Runnable {
    public final Object client;
    public final Activity activity;
    public final String url;

    public MenuRefreshRunnable(Object client, Activity activity, String url) {
        this.client = client;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.invalidateOptionsMenu();
        }
    }
}
