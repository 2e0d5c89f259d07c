package app.sms;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.events.EventsListener;

/**
 * The call panel's on/off state, kept beside the panel and notification switches in the app's
 * preferences. A change is being sent until it is written; runnables waiting for it run then.
 */
public final class SmsFeatureController {

    public EventsListener store;

    public final SharedPreferences preferences;

    public boolean sending;

    public final ArrayList<Runnable> waiting = new ArrayList<>();

    public SmsFeatureController(Context context) {
        preferences = context.getSharedPreferences("salon_preferences", 0);
    }

    public final boolean isReady() {
        return !sending;
    }

    public final boolean isSending() {
        return sending;
    }

    public final boolean isEnabled() {
        return preferences.getBoolean("SmsAppSettings.KEY_IS_CALL_WIDGET_ENABLED", false);
    }

    public final void setSending(boolean sending) {
        this.sending = true;
        preferences.edit().putBoolean("SmsAppSettings.KEY_IS_CALL_WIDGET_ENABLED", sending).commit();
        this.sending = false;
        ArrayList<Runnable> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (Runnable runnable : ready) {
            runnable.run();
        }
    }

    public final void runWhenReady(Runnable runnable) {
        if (isReady()) {
            runnable.run();
        } else {
            waiting.add(runnable);
        }
    }

    /** The screen is going away: nothing waits for it any more. */
    public final void reset() {
        waiting.clear();
    }

}
