package n5;

import kotlin.coroutines.CoroutineContext;

/**
 * Runs blocks of coroutine work somewhere (the app's copy of the coroutine dispatcher base).
 */
public abstract class Dispatcher {
    public abstract void dispatch(CoroutineContext context, Runnable block);
}
