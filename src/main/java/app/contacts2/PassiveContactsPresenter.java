/*
 * Fetches passive contacts for RemoteContactsPresenter.reload. When isOnline() is true it asks the
 * server through a wrapping callback. That callback first saves values mapped from the returned
 * contacts to shared preferences under a per-master key, then forwards the list. Otherwise it runs
 * a local task with an empty results list and a dispatcher that shares that list. Failures pass
 * straight through to the reload callback.
 */
package app.contacts2;

import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwner;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import strings.StringUtils;
import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.ListCallbackPlain;
import app.clientcard.ClientFunctions;
import app.sync.ActionFilters;

public final class PassiveContactsPresenter extends RemoteContactsPresenter {

    public PassiveContactsPresenter(LifecycleOwner lifecycleOwner, ProgressBar progressBar, ContactsPresenter.ContactsFilterCallback cb) {
        super(lifecycleOwner, cb, progressBar);
    }

    @Override
    public final void fetchContacts(final Callback<List<Contact>> callback) {
        if (isOnline()) {
            CustomerApi customerApi = CustomerApi.getInstance();
            Callback callbackWrapper = new Callback() {
                @Override
                public final void failure(RetrofitError retrofitError) {
                    callback.failure(retrofitError);
                }

                @Override
                public final void success(Object result, Response response) {

                    List<Contact> list = (List<Contact>) result;
                    // remember the ids of passive contacts for the current master
                    SalonApp.instance.getSharedPreferences("salon_preferences", 0).edit().putString(PassiveContactsPresenter.this.getPrefsKey(), AppUtils.join(AppUtils.map(list, ClientFunctions.CONTACT_ID_TEXT), ",")).apply();
                    callback.success(list, response);

                }
            };
            SalonsAPI api = ApiProvider.getApi();
            HashMap hashMap = new HashMap();
            hashMap.put("paginate", String.valueOf(false));
            hashMap.put("session_key", customerApi.getSessionKey());
            api.getPassiveContactsMaster(hashMap,new ListCallbackPlain(callbackWrapper));
            return;
        }
        final ArrayList results = new ArrayList();
        AppUtils.runInBackground(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeTask(this, results, 8),
                new com.google.firebase.crashlytics.internal.common.DispatchPairRunnable(callback, results, 16),
                ActionFilters.IGNORE_ERROR_ACTION);
    }

    /**
     * Appends the current master's id to the key, so id 42 gives "KEY_PASSIVE_CONTACTS.42". With
     * no master the bare key is used, which keeps that entry separate from the per-master ones.
     */
    public final String getPrefsKey() {
        Master master = GlobalData.getInstance().getMaster();
        if (master == null) return "KEY_PASSIVE_CONTACTS";
        return StringUtils.newBuilder("KEY_PASSIVE_CONTACTS.").append(master.id).toString();
    }
}
