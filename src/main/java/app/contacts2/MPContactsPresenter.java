/*
 * Fetches contacts from the getFromMPContactsMaster endpoint for RemoteContactsPresenter.reload
 * when isOnline() is true. Otherwise it gathers them through a local collector task.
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
import ru.dalvetix.model.ResultCollector;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.ListResultCallback;
import app.contacts.invite.ContactFunctions;

public final class MPContactsPresenter extends RemoteContactsPresenter {
    public MPContactsPresenter(LifecycleOwner lifecycleOwner, ProgressBar progressBar, ContactsPresenter.ContactsFilterCallback cb) {
        super(lifecycleOwner, cb, progressBar);
    }

    @Override
    public final void fetchContacts(Callback<List<Contact>> callback) {
        final ArrayList results = new ArrayList();
        if (isOnline()) {
            CustomerApi api = CustomerApi.getInstance();
            SalonsAPI api2 = ApiProvider.getApi();
            HashMap hashMap = new HashMap();
            // This is a non-paginated request keyed by the session key; ListResultCallback wraps
            // the reload callback so that the response reaches it.
            hashMap.put("paginate", String.valueOf(false));
            hashMap.put("session_key", api.getSessionKey());
            api2.getFromMPContactsMaster(hashMap, new ListResultCallback(callback));
            return;
        }
        // ResultCollector and MainThreadStep share one results list object, so whatever the
        // collector adds is what the step passes on to the callback.
        AppUtils.runInBackground(new ResultCollector(results, 4),
                new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(callback, results, 18),
                ContactFunctions.ERROR_HANDLER);
    }
}
