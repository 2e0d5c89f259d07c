/*
 * Keeps a list of subscribers and a map of sticky events with one entry per concrete class, and
 * delivers each event by reflection to every registered subscriber. Posting copies the list under
 * the lock and delivers outside it, so a handler may call k or n while a post is under way without
 * changing the list being walked. Registering replays every current sticky event to the new
 * subscriber.
 */
package o4;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus (kept by the shrinker under this name). Subscribers are found by their public
 * one-argument methods onEvent and onEventMainThread; b() is the shared bus, k() registers, n()
 * unregisters, f() posts, i() posts and keeps the event as sticky, c() reads and l() removes a
 * sticky event.
 */
public class c {
    private static final c DEFAULT = new c();
    private final List<Object> subscribers = new ArrayList<>();
    /**
     * Keyed by the event's exact class, so a later sticky event of that class replaces the earlier
     * one, and c or l given a superclass will not find a subclass event.
     */
    private final Map<Class<?>, Object> sticky = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static c b() {
        return DEFAULT;
    }

    public synchronized void k(Object subscriber) {
        // Registering the same subscriber twice keeps one entry, but each call still replays the
        // sticky events to it again.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
        // The values are copied because a handler running on this thread can call i, which
        // reenters the lock and would change the map during the loop.
        for (Object event : new ArrayList<>(sticky.values())) {
            deliver(subscriber, event);
        }
    }

    public synchronized void n(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void f(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            deliver(subscriber, event);
        }
    }

    public void i(Object event) {
        synchronized (this) {
            sticky.put(event.getClass(), event);
        }
        f(event);
    }

    public synchronized <T> T c(Class<T> eventType) {
        return eventType.cast(sticky.get(eventType));
    }

    public synchronized <T> T l(Class<T> eventType) {
        return eventType.cast(sticky.remove(eventType));
    }

    private void deliver(final Object subscriber, final Object event) {
        for (final Method method : subscriber.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // Matching uses isInstance, so a handler declared for a supertype such as Object gets
            // every event; methods with other names are skipped.
            if (params.length != 1 || !params[0].isInstance(event)) {
                continue;
            }
            if (method.getName().equals("onEvent")) {
                invoke(method, subscriber, event);
            } else if (method.getName().equals("onEventMainThread")) {
                // On the main thread the handler runs at once; from any other thread it is queued
                // and runs after f has returned.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(method, subscriber, event);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(method, subscriber, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // A handler's exception is rethrown unwrapped from InvocationTargetException, which
            // ends delivery to the remaining methods and subscribers of that post.
            throw new RuntimeException(e.getCause());
        }
    }
}
