/*
 * Handles the result of the login code check for the confirmation step, showing progress while it
 * runs. A success hands control to the host's onConfirmed and, when a referrer is stored, sends an
 * update of the current customer through SalonRepository. A 401 error shows an invalid-code
 * message instead of the default error handling.
 */
package ru.dalvetix.screens.login;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import utils.AppUtils;

import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;

import listeners.CustomerSubscriber;

import retrofit.RetrofitError;

import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.referrer.ReferrerReceiver;

public final class LoginCallback extends ProgressSubscriber<LoginResult> {

    public final CustomerConfirmFragment fragment;

    public LoginCallback(CustomerConfirmFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void onError(Throwable e) {
        dismissProgress();
        try {
            // A 401 response shows the invalid-code message and skips super.onError.
            if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null && ((RetrofitError) e).getResponse().getStatus() == 401) {
                // The fragment may have left its activity by the time the error arrives; then no
                // message is shown.
                if (fragment.getActivity() != null) {
                    AppUtils.showMessage(fragment.getActivity(), R.string.login_error_invalid_code);
                }
                return;
            }
            super.onError(e);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public final void onNext(LoginResult result) {
        dismissProgress();
        // Progress is hidden first, since the host's onConfirmed shows its own progress while the
        // profile loads.
        fragment.host.onConfirmed();

        if (ReferrerReceiver.getReferrer(fragment.getActivity()) != null) {
            SalonRepository.INSTANCE.updateCustomer(GlobalData.getInstance().getCustomer()).subscribe(new CustomerSubscriber());
        }
    }
}
