package eventbus;

import o4.c;

/**
 * The app's event bus (o4.c) under the names its screens call: subscribers' public onEvent and
 * onEventMainThread methods receive the posted events.
 */
public final class EventBus {
    private static final EventBus DEFAULT = new EventBus(c.b());

    public final c bus;

    public EventBus(c bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.k(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.n(subscriber);
    }

    public void post(Object event) {
        bus.f(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return bus.c(eventType);
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return bus.l(eventType);
    }
}
