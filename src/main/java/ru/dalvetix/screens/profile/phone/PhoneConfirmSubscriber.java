package ru.dalvetix.screens.profile.phone;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.callbacks.CustomerApi;
import app.dialogs.ProgressSubscriber;
import retrofit.RetrofitError;
import ru.dalvetix.client.R;
import utils.AppUtils;

/**
 * Handles the reply to a code confirmation sent from PhoneConfirmFragment.
 */
public final class PhoneConfirmSubscriber extends ProgressSubscriber<Object> {
    public final PhoneConfirmFragment fragment;

    public PhoneConfirmSubscriber(PhoneConfirmFragment ownerFragment, Activity host) {
        super(host);
        this.fragment = ownerFragment;
    }

    @Override
    public final void onNext(Object result) {
        // The progress dialog is dismissed before notifying the host, since onCodeConfirmed
        // finishes the activity.
        dismissProgress();
        int index = PhoneConfirmFragment.CONFIRM_FRAGMENT_INDEX;
        fragment.host.onCodeConfirmed();
    }

    @Override
    public final void onError(Throwable e) {
        dismissProgress();
        try {

            // 401 and 422 both mean a wrong code and are shown as a toast. Other statuses and a
            // missing response go to the shared handler, which shows its dialog when no response
            // came. A non-Retrofit error ends in the catch and is only recorded.
            RetrofitError error = (RetrofitError) e;
            if (error.getResponse() != null && (error.getResponse().getStatus() == 401
                    || error.getResponse().getStatus() == 422)) {
                AppUtils.showToastRes(fragment.getActivity(), R.string.login_error_invalid_code);
            } else {
                CustomerApi.getInstance().handleError(error, error.getResponse() == null);
            }
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    @Override
    public final void onCompleted() {
        // not handled
    }

}
