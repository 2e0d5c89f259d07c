/*
 * Handles the result of sending the new phone number for PhoneInputFragment, with a progress
 * indicator tied to the host activity. On success it moves the host to the confirmation step and
 * starts the shared resend countdown that both fragments observe. A 401 or 422 failure shows the
 * server's message, and other Retrofit failures go to CustomerApi's shared handler.
 */
package ru.dalvetix.screens.profile.phone;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.callbacks.CustomerApi;
import app.dialogs.ProgressSubscriber;
import registration4.ResendTimer;
import retrofit.RetrofitError;
import utils.AppUtils;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.ErrorRetrofit;

public final class PhoneSendSubscriber extends ProgressSubscriber {
    public final PhoneInputFragment owner;

    public PhoneSendSubscriber(PhoneInputFragment ownerFragment, Activity host) {
        super(host);
        this.owner = ownerFragment;
    }

    @Override
    public final void onNext(Object result) {
        // The result must be a Customer, otherwise this cast throws.
        Customer customer = (Customer) result;
        dismissProgress();
        int index = PhoneInputFragment.PHONE_FRAGMENT_INDEX;
        owner.host.onPhoneEntered();
        // Starts the countdown, which disables the login button and shows the wait label on the
        // input step.
        ResendTimer.instance.startCountdown();
    }

    @Override
    public final void onError(Throwable e) {
        dismissProgress();
        try {

            // RetrofitError is handled by status; a missing response gets the shared handler's
            // dialog. Any other throwable is dropped without a message.
            if (e instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) e;
                if (error.getResponse() != null
                && (error.getResponse().getStatus() == 422
                || error.getResponse().getStatus() == 401)) {
                    // The error body is read as ErrorRetrofit and its message is shown as a toast.
                    // Any exception while parsing or showing it is caught below and recorded.
                    ErrorRetrofit errorRetrofit = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
                    AppUtils.showToast(owner.getActivity(), errorRetrofit.message);
                } else {
                    CustomerApi.getInstance().handleError(error, error.getResponse() == null);
                }
            }
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

}
