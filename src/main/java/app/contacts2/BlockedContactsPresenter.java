/*
 * Fetches blocked contacts for RemoteContactsPresenter.reload. When isOnline() is true it requests
 * them from the server; otherwise it gathers them locally and returns them through the callback on
 * the main thread.
 */
package app.contacts2;

import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwner;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.ListForwardCallback;
import app.clientcard.ClientFunctions;
import dalveno.ReportClientsCollector;

public final class BlockedContactsPresenter extends RemoteContactsPresenter {

    public BlockedContactsPresenter(LifecycleOwner lifecycleOwner, ProgressBar progressBar, ContactsPresenter.ContactsFilterCallback cb) {
        super(lifecycleOwner, cb, progressBar);
    }

    @Override
    public final void fetchContacts(Callback<List<Contact>> callback) {
        final ArrayList results = new ArrayList();
        if (isOnline()) {
            CustomerApi customerApi = CustomerApi.getInstance();
            SalonsAPI api = ApiProvider.getApi();
            HashMap hashMap = new HashMap();
            // paginate is sent as the string "false", together with the session key taken from
            // CustomerApi.
            hashMap.put("paginate", String.valueOf(false));
            hashMap.put("session_key", customerApi.getSessionKey());
            api.getBlockedContactsMaster(hashMap, new ListForwardCallback(callback));
            return;
        }
        // The same results list goes to the collector and to MainThreadDispatcher with act 0,
        // which posts callback.success(results, null) to the main looper, so the callback receives
        // whatever the collector put into that list.
        AppUtils.runInBackground(new ReportClientsCollector(results), new MainThreadDispatcher(callback, results, 0), ClientFunctions.IGNORE_THROWABLE);
    }
}
