/*
 * Retrofit callback for saving a customer group: only the success path acts, and it acts through
 * the fragment's host activity.
 */
package customergroup;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * A saved group closes its editor, reporting RESULT_OK to the screen that opened it.
 */
public final class CustomerGroupCallback implements Callback<CustomerGroup> {
    public final CustomerGroupFragment fragment;

    public CustomerGroupCallback(CustomerGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(CustomerGroup group, Response response) {
        Activity activity = fragment.getActivity();
        // The fragment may be detached by the time the answer arrives; then getActivity is null
        // and nothing happens.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
