/*
 * Runs when the user confirms in a dialog. It reads the ServiceRow tagged on the clicked view and,
 * for a service with a positive id, sends a delete request carrying the session key. When the
 * request succeeds it refreshes the list, but only while the fragment still has its activity.
 */
package registration2;

import android.content.DialogInterface;
import android.view.View;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.ObjectCallback;
import app.api.ApiProvider;
import utils.AppUtils;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Service;

public final class ServiceDeleteClickListener implements DialogInterface.OnClickListener {
    public final MasterServicesView.ServiceListAdapter adapter;
    public final View view;

    public ServiceDeleteClickListener(MasterServicesView.ServiceListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes first, so it is gone even when no request is sent.
        dialog.dismiss();

        MasterServicesView.ServiceListAdapter.ServiceRow serviceRow = (MasterServicesView.ServiceListAdapter.ServiceRow) view.getTag();
        Service service = serviceRow.service;

        // Rows without a service, or with an id of zero or less, send no request.
        if (service == null || service.id <= 0) {
            return; // Nothing to do here
        }

        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                if (adapter.servicesView.fragment.getActivity() != null) {
                    adapter.servicesView.refreshServices(); // Refresh whole list on any deletion
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        CustomerApi api = CustomerApi.getInstance();
        // The wrapper deletes the local service before the inner callback refreshes the list.
        ServiceDeleteCallback deleteCallback = new ServiceDeleteCallback(service, callback);
        AppUtils.showProgress(false);
        HashMap<String, String> params = new HashMap<>();
        // The session key goes in the request parameters and is read at click time.
        params.put("session_key", api.getSessionKey());
        ApiProvider.getApi().deleteServices(service.id, params, new ObjectCallback(deleteCallback));
    }
}
