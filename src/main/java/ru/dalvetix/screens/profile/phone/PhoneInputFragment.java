/*
 * Shows the first step of the phone change: a country-and-number phone view, a login button and a
 * resend-wait label. The login button is enabled only while the shared ResendTimer is finished.
 * During a countdown it is disabled and the label shows the remaining seconds. Initial phone and
 * country come from arguments on first creation only, and the host must implement
 * PhoneInputListener.
 */
package ru.dalvetix.screens.profile.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.dalvetix.ui.ClickHandler;
import listeners.TypedHostFragment;
import registration4.ResendTimer;
import ru.dalvetix.client.R;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

public class PhoneInputFragment extends TypedHostFragment<PhoneInputFragment.PhoneInputListener>
implements ResendTimer.ResendTimerListener {
    /**
     * Implemented by the host activity; PhoneSendSubscriber calls it after the phone is sent
     * successfully.
     */
    public interface PhoneInputListener {
        void onPhoneEntered();
    }
    /**
     * Argument keys filled by PhoneChangeActivity from its intent extras.
     */
    public static final String ARG_PHONE = "ARG_PHONE";
    public static final String ARG_COUNRTY ="ARG_COUNRTY";
    public static final int PHONE_FRAGMENT_INDEX = 0;

    public TextView sendRepeatView;

    public View loginButton;
    public CustomerCountryPhoneView phoneView;

    /**
     * sendRepeatView is null until onViewCreated. loginButton is bound earlier in the same method,
     * so it is set whenever this branch runs.
     */
    public final void updateResendState(int secondsLeft) {
        if (sendRepeatView != null) {
            if (ResendTimer.instance.isFinished()) {
                // Enable Button!
                loginButton.setEnabled(true);
                sendRepeatView.setVisibility(View.GONE);
            } else {
                loginButton.setEnabled(false);
                sendRepeatView.setVisibility(View.VISIBLE);
                // For example, with 30 seconds left the wait string is shown with 30 inserted and
                // the button stays disabled.
                sendRepeatView.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, secondsLeft));
            }

        }
    }

    @Override
    public final void onStarted(int totalSeconds) {
        updateResendState(totalSeconds);
    }

    @Override
    public final void onFinished() {
        updateResendState(0);
    }

    @Override
    public final void onTick(int count) {
        updateResendState(count);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_phone_chooser;
    }

    @Override
    public final int getLayoutId() {
        return R.string.phone_title;
    }

    @Override
    public final String getScreenName() {
        return "PhoneInputFragment";
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneView = (CustomerCountryPhoneView) view.findViewById(R.id.phone);
        loginButton = view.findViewById(R.id.customer_login_button);
        sendRepeatView = (TextView) view.findViewById(R.id.customer_code_send_repeat);
        bindClickWithName(loginButton, new ClickHandler(this, 0));

        // Applied only on first creation, so a restored view keeps what the user typed. A missing
        // or null value falls back to an empty number and "RU".
        if (savedInstanceState == null &&
                getArguments() != null) {
            phoneView.setPhoneNumber(getArguments().getString(ARG_PHONE, ""),
                    getArguments().getString(ARG_COUNRTY, "RU"));
        }
        // Registered after the bindings, so the first callback can update both the button and the
        // label.
        ResendTimer.instance.register(this);
    }

    @Override
    public final void onDetach() {
        ResendTimer.instance.unsubscribe(this);
        super.onDetach();
    }

    @Override
    public final Class<PhoneInputListener> hostClass() {
        return PhoneInputListener.class;
    }
}
