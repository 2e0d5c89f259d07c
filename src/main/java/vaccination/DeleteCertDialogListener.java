/*
 * Deletes the certificate being edited when the user confirms the dialog, and closes the edit
 * screen with RESULT_OK on success. The endpoint depends on whose certificate it is: the logged-in
 * master's own, or that of an employee selected in GlobalData.
 */
package vaccination;

import android.app.Activity;
import android.content.DialogInterface;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.ObjectDeferredCallback;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class DeleteCertDialogListener implements DialogInterface.OnClickListener {
    public final VaccCertEditActivity activity;

    public DeleteCertDialogListener(VaccCertEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Registered only as the dialog's positive button, so the which argument is not checked.
        final CustomerApi api = CustomerApi.getInstance();
        // The certificate belongs to the selected master, who may differ from the logged-in one.
        final int userId = GlobalData.getInstance().getSelectedMaster().id;

        VaccinationCert cert = activity.cert;
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                DeleteCertDialogListener.this.activity.setResult(Activity.RESULT_OK);
                DeleteCertDialogListener.this.activity.finish();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        };

        AppUtils.showProgress(false);
        SalonsAPI salonsApi = ApiProvider.getApi();
        // The plain callback is wrapped so the API call receives an ObjectDeferredCallback.
        ObjectDeferredCallback deferredCallback = new ObjectDeferredCallback(callback);

        // A selected user other than the logged-in master means an employee's certificate, and
        // that user's id must be sent with the request.
        if (GlobalData.getInstance().getMaster().id != userId)
        {
            salonsApi.deleteEmployeeSert(api.getSessionKey(), userId, cert.id, deferredCallback);
        }
        else
        {
            salonsApi.deleteMasterSert(api.getSessionKey(), cert.id, deferredCallback);
        }

    }
}
