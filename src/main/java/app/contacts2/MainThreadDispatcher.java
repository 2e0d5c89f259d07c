/*
 * Runnable that completes a Retrofit callback with a fixed results list. act decides whether this
 * happens on the main thread or on the thread running it.
 */
package app.contacts2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import retrofit.Callback;

public final class MainThreadDispatcher implements Runnable {
    public final int act;
    public final Callback callback;
    public final ArrayList results;

    @Override
    public final void run() {
        switch (act) {
            case 0: {
                // act 0 hops to the main looper via ContactsResultDelivery, so callback code runs
                // there; any other value calls success directly.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ContactsResultDelivery(this.callback, this.results, 0));
                return;
            }
            default:
                this.callback.success(this.results, null);
                return;
        }
    }

    public MainThreadDispatcher(Callback callback, ArrayList results, int act) {
        this.act = act;
        this.callback = callback;
        this.results = results;
    }

}
