package app.screens;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * App-wide list of the calendar loads still awaited; clear() drops their answers, e.g. when the
 * calendar view goes away.
 */
public final class CalendarNotifier {
    private static CalendarNotifier instance;
    public final Context context;
    private final Set<Callback<?>> pending = new HashSet<>();

    private CalendarNotifier(Context context) {
        this.context = context;
    }

    public static synchronized CalendarNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarNotifier(context.getApplicationContext());
        }
        return instance;
    }

    /** Wraps a load's callback; its answer is passed on unless clear() ran in between. */
    public synchronized <T> Callback<T> track(final Callback<T> callback) {
        Callback<T> tracked = new Callback<T>() {
            @Override
            public void success(T data, Response response) {
                if (release(this)) {
                    callback.success(data, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (release(this)) {
                    callback.failure(error);
                }
            }
        };
        pending.add(tracked);
        return tracked;
    }

    private synchronized boolean release(Callback<?> tracked) {
        return pending.remove(tracked);
    }

    public synchronized void clear() {
        pending.clear();
    }
}
