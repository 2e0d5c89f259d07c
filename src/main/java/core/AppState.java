package core;

import android.app.Activity;

/**
 * Process-wide state: the notification editor keeps itself here while it is open.
 */
public final class AppState {
    public static final AppState instance = new AppState();

    public Activity activity;
}
