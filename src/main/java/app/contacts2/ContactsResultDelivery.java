/*
 * Runnable that reports a prepared contact list to a Retrofit callback as a success with a null
 * Response; MainThreadDispatcher posts it to the main looper.
 */
package app.contacts2;

import java.util.ArrayList;

import retrofit.Callback;

public final class ContactsResultDelivery implements Runnable {
    public final int act;
    public final Callback callback;
    public final ArrayList results;

    @Override
    public final void run() {
        switch (act) {
            case 0:
                callback.success(results, null);
                return;
            default:
                callback.success(results, null);
                return;
        }
    }

    public ContactsResultDelivery(Callback callback, ArrayList list, int act) {
        this.act = act;
        this.callback = callback;
        this.results = list;
    }

}
