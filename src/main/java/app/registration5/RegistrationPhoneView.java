/*
 * Presenter for the confirmation-code screen. It shows the phone the code was sent to, enables
 * Continue only once more than three characters are typed, and shows the shared ResendTimer's
 * countdown until a new code may be requested. The phone comes from the flow activity's
 * registration model, or from the global master when the model has none. Continue, resend and help
 * taps go to listeners built with this presenter and an action number, and the help span opens the
 * help screen.
 */
package app.registration5;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.event.sections.ClickDispatcher;
import app.registration.RegistrationStepPresenter;
import models.RegistrationModel;
import app.ui.listeners2.MultiActionClickListener;

import utils.AppUtils;

import registration4.ResendTimer;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;

public final class RegistrationPhoneView extends RegistrationStepPresenter implements ResendTimer.ResendTimerListener {
    public View continueButton;
    public RegistrationModel registrationData;
    public RegistrationCountryPhoneView countryPhoneView;
    public EditText codeInput;
    public TextView resendView;
    public TextView sendHintView;

    public RegistrationPhoneView(Fragment fragment, ViewGroup container) {
        super(fragment, container);

        // The host must be a RegistrationFlowActivity and the fragment must be attached; otherwise
        // this cast or the model read throws.
        RegistrationFlowActivity flowActivity = (RegistrationFlowActivity) fragment.getActivity();
        registrationData = flowActivity.model;

        // the last 17 characters of the help text form the link
        TextView helpLink = (TextView) view.findViewById(R.id.help);
        SpannableString linkStyled = new SpannableString(helpLink.getText());
        // Both spans cover the same final 17 characters, so help text shorter than 17 characters
        // makes setSpan throw.
        linkStyled.setSpan(new HelpLinkSpan(fragment), linkStyled.length() - 17, linkStyled.length(), 0);
        linkStyled.setSpan(new ForegroundColorSpan(0xFFB0AEAE), linkStyled.length() - 17, linkStyled.length(), 0);
        helpLink.setText(linkStyled);
        // LinkMovementMethod is what lets the ClickableSpan react to taps.
        helpLink.setMovementMethod(LinkMovementMethod.getInstance());
        setContinueListener(R.id.btn_reg_continue, new ClickDispatcher(this, 20));
        countryPhoneView = (RegistrationCountryPhoneView) view.findViewById(R.id.country_phone);

        codeInput = (EditText) view.findViewById(R.id.code);
        resendView = (TextView) view.findViewById(R.id.resend_code);
        sendHintView = (TextView) view.findViewById(R.id.send_hint);

        continueButton = view.findViewById(R.id.btn_reg_continue);
        // Uses the same rule as the watcher below: "123" keeps Continue off and "1234" turns it
        // on.
        continueButton.setEnabled(codeInput.getText().length() > 3);

        countryPhoneView.setShowMode(RegistrationCountryPhoneView.ShowMode.COMPACT_DISABLED);

        Master master = GlobalData.getInstance().getMaster();

        // With no phone in the model, the master's phone and country code are used; with no master
        // either, the phone field and hint keep their layout defaults.
        if (TextUtils.isEmpty(registrationData.phone)) {
            if (master != null) {
                countryPhoneView.setPhone(master.phone, master.country_code);
                sendHintView.setText(fragment.getString(R.string.reg_confirmation_code_text, master.phone));
            }
        } else {
            countryPhoneView.setPhone(registrationData.phone, registrationData.countryCode);
            // The hint prefers the master's phone even when the model has its own, so the hint and
            // the phone field can show different numbers.
            sendHintView.setText(fragment.getString(R.string.reg_confirmation_code_text,
                    master != null ? master.phone : registrationData.phone));
        }

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                boolean enabled = codeInput.getText().length() > 3;
                continueButton.setEnabled(enabled);
            }
        });

        resendView.setOnClickListener(new MultiActionClickListener(this, 7));

        // The timer is a shared singleton, so this subscription lasts until the fragment's
        // onDetach removes it.
        ResendTimer.instance.startCountdown();
        ResendTimer.instance.subscribe(this);

        // This runs after setContinueListener on the same button, and a View keeps only one click
        // listener, so this is the one that runs if setContinueListener also set one.
        continueButton.setOnClickListener(new com.google.android.material.snackbar.ArgumentClickListener(this, fragment, 12));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_registration_3;
    }

    @Override
    public final void onStarted(int seconds) {
        // Shows the remaining seconds with the wait text; onTick uses the same text, and
        // onFinished swaps in the text without a count.
        resendView.setText(view.getContext().getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, seconds));
    }

    @Override
    public final void onTick(int seconds) {
        resendView.setText(view.getContext().getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, seconds));
    }

    @Override
    public final void onFinished() {
        resendView.setText(R.string.registration_customer_confirm_phone_bottom_subtitle);
    }

    /**
     * Keeps the fragment so the help screen opens from whatever activity the fragment is in at tap
     * time.
     */
    public static final class HelpLinkSpan extends ClickableSpan {
        public final Fragment fragment;

        public HelpLinkSpan(Fragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            AppUtils.openHelp(fragment.getActivity());
        }
    }
}
