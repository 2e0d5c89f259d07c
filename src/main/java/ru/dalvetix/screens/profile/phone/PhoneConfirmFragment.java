/*
 * Shows the second step of the phone change: code entry plus a resend control whose text follows
 * the shared ResendTimer countdown. The fragment registers with the timer once its views are bound
 * and unsubscribes on detach. Timer callbacks update the label only while attached to an activity.
 * The host must implement PhoneConfirmListener, the class returned by hostClass.
 */
package ru.dalvetix.screens.profile.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.rejectreason.DispatchClickListener;
import app.event.sections.ClickDispatcher;
import listeners.TypedHostFragment;
import registration4.ResendTimer;
import ru.dalvetix.client.R;

public class PhoneConfirmFragment extends TypedHostFragment<PhoneConfirmFragment.PhoneConfirmListener> implements ResendTimer.ResendTimerListener {
    /**
     * Implemented by the hosting activity and called once the entered code is accepted.
     */
    public interface PhoneConfirmListener {
        void onCodeConfirmed();

    }
    public static final int CONFIRM_FRAGMENT_INDEX = 0;

    public TextView phoneCodeView;
    public TextView resendButton;
    public View checkCodeButton;

    /**
     * The null check covers timer callbacks that arrive before onViewCreated binds the button. A
     * finished timer shows the plain resend text. Otherwise the wait text is formatted with
     * countdown, so 42 gives the wait string with 42 inserted.
     */
    public final void updateResendState(int countdown) {
        if (resendButton == null) {
            return;
        }
        if (ResendTimer.instance.isFinished()) {
            resendButton.setText(R.string.registration_customer_confirm_phone_bottom_subtitle);
        } else {
            resendButton.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, countdown));
        }
    }

    @Override
    public final void onStarted(int totalSeconds) {
        // Skipped while detached, because getString needs the fragment to have a context.
        if (getActivity() != null) {
            updateResendState(totalSeconds);
        }
    }

    @Override
    public final void onFinished() {
        if (getActivity() != null) {
            // Passes 0, although the finished branch does not use the number.
            updateResendState(0);
        }
    }

    @Override
    public final void onTick(int count) {
        if (getActivity() != null) {
            updateResendState(count);
        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_confirm_phone_customer;
    }

    @Override
    public final int getLayoutId() {
        // This title string resource is what the host passes to setTitle.
        return R.string.login_customer_confirm_title;
    }

    @Override
    public final String getScreenName() {
        return "PhoneConfirmFragment";
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkCodeButton = view.findViewById(R.id.customer_check_code);
        bindClickWithName(checkCodeButton, new DispatchClickListener(this, 6));
        resendButton = (TextView) view.findViewById(R.id.customer_code_send_repeat);
        bindClickWithName(resendButton, new ClickDispatcher(this, 11));
        phoneCodeView = (TextView) view.findViewById(R.id.customer_phone_code);
        // Registered after the views are bound, so updateResendState finds resendButton.
        ResendTimer.instance.register(this);
    }

    @Override
    public final void onDetach() {
        // Pairs with the register call in onViewCreated, so a detached fragment gets no more timer
        // callbacks.
        ResendTimer.instance.unsubscribe(this);
        super.onDetach();
    }

    @Override
    public final Class<PhoneConfirmListener> hostClass() {
        return PhoneConfirmListener.class;
    }
}
