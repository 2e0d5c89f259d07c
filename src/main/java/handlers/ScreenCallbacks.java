package handlers;

import java.util.Objects;

import app.ui5.ScreenDelegate;
import rx.functions.Action1;

/**
 * Lifecycle steps that a screen passes on to each of its delegates.
 */
public final class ScreenCallbacks {
    /** The screen pauses. */
    public static final Action1<ScreenDelegate> transitionFinisher = delegate -> delegate.onPause2();
    /** The fragment leaves its activity: the delegate stops listening to the event bus. */
    public static final Action1<ScreenDelegate> transitionEnder = delegate -> delegate.unregisterEventBus();
    /** The screen starts: delegates have no start step, each is only checked to be there. */
    public static final Action1<ScreenDelegate> nonNullTransitionFinisher = Objects::requireNonNull;
}
