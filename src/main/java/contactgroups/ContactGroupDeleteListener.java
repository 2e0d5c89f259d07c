package contactgroups;

import android.app.Activity;
import android.content.DialogInterface;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * OK of the delete prompt: the group is deleted on the server; once it is gone the screen closes
 * with RESULT_OK. A failure leaves the screen open.
 */
public final class ContactGroupDeleteListener implements DialogInterface.OnClickListener {
    public final ContactGroupsActivity activity;

    public ContactGroupDeleteListener(ContactGroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomerApi.getInstance().deleteContactGroup2(activity.group.id, new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
