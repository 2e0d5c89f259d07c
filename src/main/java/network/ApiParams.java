package network;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * How a server request is run: on the IO threads, with its answer delivered on the main thread.
 */
public final class ApiParams {
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Observable.Transformer TRANSFORMER = observable ->
            ((Observable) observable).subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
}
