/*
 * Retrofit callback for a User request that, on success, dismisses the paywall confirm fragment
 * and finishes its host activity; failure does nothing, so both stay open.
 */
package app.paywall;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.User;

public final class PaywallConfirmDismissCallback implements Callback<User> {

    public final PaywallConfirmFragment fragment;

    public PaywallConfirmDismissCallback(PaywallConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(User element, Response response) {
        fragment.dismiss();

        // getActivity() is null once the fragment is detached, and the finish is then skipped.
        Activity activity = fragment.getActivity();

        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
