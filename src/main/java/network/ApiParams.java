package network;

import app.mainthread.MainThreadScheduler;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * How a server request is run: on the IO threads, with its answer delivered on the main thread.
 */
public final class ApiParams {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Observable.Transformer TRANSFORMER = observable ->
            ((Observable) observable).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.get());
}
