/*
 * Runs the customer phone-login screen, setting up its phone input, login button, resend-countdown
 * label and policy text once the view exists. The policy text gets a coloured, clickable span that
 * opens a web page. The resend label follows the ResendTimer singleton through one listener, which
 * is unsubscribed before any re-registration and again in onDetach. The logo and header text
 * depend on whether the host LoginActivity was opened from an edit session. The close menu item
 * appears only when the host intent has the required extra, and choosing it logs an event and
 * finishes the host.
 */
package ru.dalvetix.screens.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppUtils;

import app.click.ClickDispatcher;
import app.clicks.SelectorFunction;
import app.function.Optional;
import app.ui4.SwitchFunction;
import app.ui5.BaseActivity2;

import listeners.LoginFormLayoutListener;
import listeners.TypedHostFragment;

import registration4.ResendTimer;

import ru.dalvetix.client.R;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

/**
 * The generic argument and hostClass() both name Presenter as the type the host is expected to
 * implement.
 */
public class CustomerLoginFragment extends TypedHostFragment<CustomerLoginFragment.Presenter> {

    public interface Presenter {
        void onCloseRequested();
    }

    /**
     * These view fields stay null until onViewCreated assigns them from the inflated layout.
     */
    public CustomerCountryPhoneView phoneView;
    public View loginButton;
    public TextView codeRepeatView;
    public TextView policyView;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneView = (CustomerCountryPhoneView) view.findViewById(R.id.phone);
        loginButton = view.findViewById(R.id.customer_login_button);
        codeRepeatView = (TextView) view.findViewById(R.id.customer_code_send_repeat);
        policyView = (TextView) view.findViewById(R.id.login_policy);

        // The layout's policy text is copied into a SpannableString because spans can only be
        // attached to spannable text.
        SpannableString policySpannableString = new SpannableString(policyView.getText());
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://salon-app.example/user_agreement/")));
            }
        };

        // the link covers the 28 characters that precede the last character of the policy text
        int startIndex = policySpannableString.length() - 29;
        // For a 100-character text, startIndex is 71 and the span covers indices 71 to 98, leaving
        // index 99 outside it; setSpan rejects a negative start, so the text needs at least 29
        // characters.
        policySpannableString.setSpan(linkSpan, startIndex, startIndex + 28, 0);
        // The colour span uses exactly the same range as the link span, so only the clickable part
        // is drawn in main_green.
        policySpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), startIndex, startIndex + 28, 0);

        policyView.setText(policySpannableString);
        // Without LinkMovementMethod, taps on the TextView are not routed to the ClickableSpan and
        // the link never fires.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());

        // The initial visibility comes from the timer's current state, so the label shows only
        // while a countdown is still running.
        codeRepeatView.setVisibility(ResendTimer.instance.isFinished() ? View.GONE : View.VISIBLE);
        // A listener left over from an earlier view creation is removed before being replaced, so
        // this fragment never has two listeners on the timer at once.
        if (countdownListener != null) {
            ResendTimer.instance.unsubscribe(countdownListener);
        }
        countdownListener = new ResendTimer.ResendTimerListener() {
            @Override
            public final void onTick(int secondsDiff) {
                codeRepeatView.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, secondsDiff));
            }

            @Override
            public final void onFinished() {
                codeRepeatView.setVisibility(View.GONE);
            }

            @Override
            public final void onStarted(int secondsDiff) {
                // onStarted sets the text and makes the label visible again, because an earlier
                // onFinished may have hidden it.
                codeRepeatView.setText(getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, secondsDiff));
                codeRepeatView.setVisibility(View.VISIBLE);
            }
        };
        ResendTimer.instance.register(countdownListener);

        bindClickWithName(loginButton, new com.google.android.material.datepicker.MultiPurposeClickListener(this, 12));
        bindClickWithName(view.findViewById(R.id.customer_login_help), new ClickDispatcher(this, 12));

        ViewTreeObserver observer = view.getViewTreeObserver();
        // LoginFormLayoutListener receives every global layout pass of this fragment's root view.
        observer.addOnGlobalLayoutListener(new LoginFormLayoutListener(this, view));

        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here and again a few lines below.
        view.findViewById(R.id.logo).setVisibility(((LoginActivity) getHostActivity()).isCalledFromEditSession() ? View.GONE : View.VISIBLE);

        TextView logoTextView = (TextView) view.findViewById(R.id.logo_text);
        // In the edit-session branch the header shows the marketplace hint at 16sp with 32dp
        // margins on all four sides, converted to pixels for this activity.
        if (((LoginActivity) getHostActivity()).isCalledFromEditSession()) {
            logoTextView.setText(R.string.login_customer_phone_hint_marketplace);
            int paddingPx = AppUtils.dpToPx(32f, getActivity());
            logoTextView.setTextSize(16);
            LinearLayout.LayoutParams logoTextLayoutParams = (LinearLayout.LayoutParams) logoTextView.getLayoutParams();
            logoTextLayoutParams.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
        } else {
            // A first-run marker is kept in "salon_preferences"; the key's presence marks it, and
            // its stored value is never read.
            SharedPreferences preferences = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            String KEY = "CustomerLoginFragment.KEY_ALREADY_SHOWN";
            boolean alreadyShown = true;
            if (!preferences.contains(KEY)) {
                alreadyShown = false;
                // commit() writes the marker synchronously, so the next onViewCreated sees
                // alreadyShown as true.
                preferences.edit().putBoolean(KEY, true).commit();
            }

            if (!alreadyShown)
                logoTextView.setText(getString(R.string.login_customer_phone_hint));
            else {
                logoTextView.setText(R.string.login_customer_phone_hint);
            }
        }

        // The fragment must opt in with setHasOptionsMenu, or onCreateOptionsMenu and
        // onOptionsItemSelected are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public final int getLayoutId() {
        return R.string.login_customer_title;
    }

    @Override
    public final String getScreenName() {
        return "CustomerLoginFragment";
    }

    @Override
    public final Class<Presenter> hostClass() {
        return Presenter.class;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_login_customer;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // the close item is shown only when the host intent carries the expected extra
        BaseActivity2 hostActivity = getHostActivity();
        // With no host activity the Optional is EMPTY, so the mapping below yields no value and
        // the menu stays uninflated.
        Optional hostIntent;
        if (hostActivity == null) {
            hostIntent = Optional.EMPTY;
        } else {
            hostIntent = new Optional<>(SwitchFunction.INTENT_GETTER.transform(hostActivity));
        }
        Object hasExtra = hostIntent.map(SelectorFunction.intentHasExtraFunction).value;
        // A null result, whether from an empty Optional or from the mapping, is treated as false.
        if ((Boolean) (hasExtra != null ? hasExtra : Boolean.FALSE))
            inflater.inflate(R.menu.menu_login, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            // The event is logged before the host finishes, and the item is still passed to super.
            logAppsFlyerEvent("sbosem");
            getHostActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds the listener currently registered with ResendTimer; it is null until the first
     * onViewCreated.
     */
    public ResendTimer.ResendTimerListener countdownListener;

    @Override
    public final void onDetach() {
        // Unsubscribing on detach stops the timer callbacks from touching codeRepeatView after the
        // fragment leaves its host.
        ResendTimer.instance.unsubscribe(countdownListener);
        super.onDetach();
    }
}
