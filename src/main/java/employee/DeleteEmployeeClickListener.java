/*
 * Dialog button handler that deletes the employee shown by a ProfilePresenter. It sends the
 * presenter's master id and the customer session key to the delete endpoint. The inner callback,
 * wrapped in a MasterDeleteCallback along with the API and id, finishes the presenter's activity
 * on success. Failure is ignored and the screen stays open. The pressed button (which) is not
 * checked, so any button given this listener starts the deletion.
 */
package employee;

import android.content.DialogInterface;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterDeleteCallback;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class DeleteEmployeeClickListener implements DialogInterface.OnClickListener {

    public final ProfilePresenter fragment;

    public DeleteEmployeeClickListener(ProfilePresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomerApi customerApi = CustomerApi.getInstance();
        int masterSalonId = fragment.master.id;

        final CustomerApi api = customerApi;
        final int id = masterSalonId;

        AppUtils.setLoading(false);
        ApiProvider.getApi().deleteEmployee(
                masterSalonId, customerApi.getSessionKey(), new MasterDeleteCallback(api, id, new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        // The reply can arrive after the presenter has left its activity, so
                        // finish is only called while it is still attached.
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) { }
        }));

    }
}
