/*
 * Confirmation step of the phone login: it binds click handlers to the check-code view and the
 * resend button and keeps the resend button's text in step with the shared ResendTimer. The timer
 * listener is unsubscribed before a new one is registered whenever the view is built, and again on
 * detach. The host must implement CustomerConfirmListener, which supplies the phone and is told
 * when the code is confirmed; LoginCallback calls onConfirmed after a successful login.
 */
package ru.dalvetix.screens.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners2.ClickDispatcher;
import listeners.LoginFragmentLayoutListener;
import listeners.TypedHostFragment;
import registration4.ResendTimer;
import ru.dalvetix.client.R;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;
import smsstatus.ClickHandler;

public class CustomerConfirmFragment extends TypedHostFragment<CustomerConfirmFragment.CustomerConfirmListener> {

    public interface CustomerConfirmListener {
        CustomerCountryPhoneView.FullPhone getPhone();
        void onConfirmed();
    }

    public static final int DEFAULT_INDEX = 0;

    public TextView repeatButton;
    public TextView phoneCodeView;
    public ResendTimer.ResendTimerListener codeTimerListener;
    public View checkCodeView;

    @Override
    public final int getLayoutId() {
        // Returns the title string resource, not a layout; LoginActivity passes it to setTitle.
        return R.string.login_customer_confirm_title;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_confirm_phone_customer;
    }

    @Override
    public final Class<CustomerConfirmListener> hostClass() {
        return CustomerConfirmListener.class;
    }

    @Override
    public final String getScreenName() {
        return "CustomerConfirmFragment";
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkCodeView = view.findViewById(R.id.customer_check_code);
        bindClickWithName(checkCodeView, new ClickDispatcher(this, 8));

        repeatButton = (TextView) view.findViewById(R.id.customer_code_send_repeat);
        bindClickWithName(repeatButton, new ClickHandler(this, 5));

        phoneCodeView = (TextView) view.findViewById(R.id.customer_phone_code);

        // Drops the listener made for an earlier view before a new one is created.
        if (codeTimerListener != null) {
            ResendTimer.instance.unsubscribe(codeTimerListener);
        }
        codeTimerListener = new ResendTimer.ResendTimerListener() {
            @Override
            public final void onStarted(int delayInSeconds) {
                // Shows the wait text with the delay in seconds; onTick rewrites the same text
                // with the seconds left.
                repeatButton.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, delayInSeconds));
            }

            @Override
            public final void onTick(int secondsLeft) {
                repeatButton.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, secondsLeft));
            }

            @Override
            public final void onFinished() {
                // Back to the plain resend text once the countdown ends.
                repeatButton.setText(R.string.registration_customer_confirm_phone_bottom_subtitle);
            }
        };
        ResendTimer.instance.register(codeTimerListener);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new LoginFragmentLayoutListener(this, view));
    }

    @Override
    public final void onDetach() {
        // Unsubscribed before super.onDetach so the timer no longer calls into this fragment.
        ResendTimer.instance.unsubscribe(codeTimerListener);
        super.onDetach();
    }
}
