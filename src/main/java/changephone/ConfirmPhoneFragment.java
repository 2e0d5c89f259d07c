/*
 * Shows the number a confirmation code was sent to, lets the user type the code and request it
 * again, and hands the code to the host activity. The resend button is driven by the shared
 * ResendTimer.instance: the fragment subscribes in onCreateView and unsubscribes in onDetach, and
 * the onStarted, onTick and onFinished callbacks switch the button between a disabled countdown
 * and an enabled state. The host must be a ChangePhoneActivity, which supplies resendClickListener
 * and submitConfirmCode.
 */
package changephone;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import app.kotlin.ViewUtils;

import registration4.ResendTimer;

import app.ui4.BaseScreenFragment;

import textstyle.StyleAction;

import ru.dalvetix.client.R;

public class ConfirmPhoneFragment extends BaseScreenFragment implements ResendTimer.ResendTimerListener {
    public TextView phoneLabel;
    public TextView codeInput;
    public TextView resendButton;
    public View.OnClickListener resendClickListener;
    public static final int INITIAL_TIMER = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_db_confirm_phone, null);
        ViewUtils.forEachTextView(view, StyleAction.STYLE_CODE);
        codeInput = view.findViewById(R.id.frag_edittv_code);
        phoneLabel = view.findViewById(R.id.code_phone);
        resendButton = (TextView) view.findViewById(R.id.tv_send_again);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during the countdown are ignored; a click after it ends notifies the
                // listener and starts a new countdown.
                if (ResendTimer.instance.isFinished()) {
                    logAnalyticsEvent("Ne_poluchen_kod", "Не получен код");
                    resendClickListener.onClick(v);
                    ResendTimer.instance.startCountdown();
                }
            }
        });
        // phone_number must be in the arguments; showConfirmPhone always puts it there.
        String phone = getArguments().getString("phone_number");
        phoneLabel.setText(getString(R.string.dash_profile_new_phone_sent, phone));
        ResendTimer.instance.startCountdown();
        ResendTimer.instance.subscribe(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits exactly when the text reaches four characters, so typing a fifth does
                // not resubmit but deleting back to four does; getActivity is null once detached,
                // which skips the call.
                if (s.length() == 4 && getActivity() != null) {
                    ((ChangePhoneActivity) getActivity()).submitConfirmCode();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        ResendTimer.instance.unsubscribe(this);
        super.onDetach();
    }

    @Override
    public void onStarted(int totalSeconds) {
        resendButton.setText(getString(R.string.dash_profile_new_phone_code_again_time, AppUtils.formatSeconds(totalSeconds)));
        resendButton.setTextColor(0xFFB4BCCF);
        // Stays disabled until onFinished so the resend request cannot be repeated mid-countdown.
        resendButton.setEnabled(false);
    }

    @Override
    public void onFinished() {
        resendButton.setText(R.string.dash_profile_new_phone_code_again);
        resendButton.setTextColor(0xFFFFFFFF);
        resendButton.setEnabled(true);
    }

    @Override
    public void onTick(int delta) {
        // Only the text changes on each tick; colour and enabled state stay as onStarted set them.
        resendButton.setText(getString(R.string.dash_profile_new_phone_code_again_time, AppUtils.formatSeconds(delta)));
    }

    @Override
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened for the code field when the fragment leaves the foreground.
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        super.onPause();
    }

    public Map<String, String> getCodeParams() {
        String token = codeInput.getText().toString();
        // An empty field shows a toast and returns null, which callers treat as nothing to send;
        // otherwise the text goes under token, so 1234 becomes {token=1234}.
        if (AppUtils.isEmpty(token)) {
            AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
            return null;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            return params;
        }
    }
}
